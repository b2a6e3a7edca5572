/*
 * Shows a popup next to a long-pressed chat message with copy, delete and withdraw actions,
 * looking up the message in ChatActivity's adapter by position. Copy appears for text messages;
 * withdraw appears for sent messages for which TimeFormat.getDetailTime returns true. Delete
 * removes the message from the conversation and the adapter, and withdraw asks the conversation to
 * retract it.
 */
package com.example.villageline.Activity.Home.Chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import cn.jpush.im.api.BasicCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;

import com.example.villageline.Activity.Home.Chat.utils.TimeFormat;
import com.example.villageline.Base.EasyPopup;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.PublicMethods;

/**
 * Reads the activity's package-visible fields at click time, so an adapter replaced in onRestart
 * is the one used.
 */
class MessageLongClickListener extends MsgListAdapter.ContentLongClickListener {
    final ChatActivity chatActivity;

    MessageLongClickListener(ChatActivity chatActivity) {
        super();
        this.chatActivity = chatActivity;
    }

    @Override
    public void onContentLongClick(final int position, View view) {
        final Message msg = chatActivity.mChatAdapter.getMessage(position);

        final EasyPopup popup = EasyPopup.create()
                .setContentView(chatActivity.mContext, R.layout.jmui_dialog_msg_alert)
                .setFocusAndOutsideEnable(true)
                .setOnDismissListener(() -> {

                })
                .apply();
        popup.showAtAnchorView(view, 1, 0);
        TextView copyBtn = (TextView) popup.findViewById(R.id.jmui_copy_msg_btn);
        TextView deleteBtn = (TextView) popup.findViewById(R.id.jmui_delete_msg_btn);
        View deleteSplitLine = popup.findViewById(R.id.jmui_delete_split_line);
        TextView withdrawBtn = (TextView) popup.findViewById(R.id.jmui_withdraw_msg_btn);
        View withdrawSplitLine = popup.findViewById(R.id.jmui_withdraw_split_line);
        // For messages that are not text, copy and its divider are hidden.
        if (!msg.getContentType().equals(ContentType.text)) {
            copyBtn.setVisibility(View.GONE);
            deleteSplitLine.setVisibility(View.GONE);
        } else {
            copyBtn.setVisibility(View.VISIBLE);
            deleteSplitLine.setVisibility(View.VISIBLE);
        }

        // Incoming messages never get withdraw; sent ones get it only when
        // TimeFormat.getDetailTime returns true for their creation time.
        if (msg.getDirect() == MessageDirect.send) {
            TimeFormat timeFormat = new TimeFormat(chatActivity.mContext, msg.getCreateTime());
            boolean ifShowTime = timeFormat.getDetailTime();
            if (ifShowTime) {
                withdrawBtn.setVisibility(View.VISIBLE);
                withdrawSplitLine.setVisibility(View.VISIBLE);
            } else {
                withdrawBtn.setVisibility(View.GONE);
                withdrawSplitLine.setVisibility(View.GONE);
            }
        } else {
            withdrawBtn.setVisibility(View.GONE);
            withdrawSplitLine.setVisibility(View.GONE);
        }
        // Copy places the text on the clipboard as a plain-text clip labelled "Simple text" on API
        // levels above Honeycomb; the popup closes only for text messages.
        copyBtn.setOnClickListener(v -> {
            if (msg.getContentType() == ContentType.text) {
                String content = ((TextContent) msg.getContent()).getText();
                ClipboardManager clipboard = (ClipboardManager) chatActivity.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    ClipData clip = ClipData.newPlainText("Simple text", content);
                    clipboard.setPrimaryClip(clip);
                } else {
                    clipboard.getText();
                    if (clipboard.hasText()) {
                        clipboard.getText();
                    }
                }
                popup.dismiss();
            }
        });

        // The position captured at the long-press is used to remove the list entry, while the
        // stored message is deleted by its id.
        deleteBtn.setOnClickListener(v -> {
            chatActivity.mConv.deleteMessage(msg.getId());
            chatActivity.mChatAdapter.removeMessage(position);
            popup.dismiss();
        });
        // The popup closes only on result code 0; any other code shows a toast and leaves it open.
        withdrawBtn.setOnClickListener(v -> chatActivity.mConv.retractMessage(msg, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                if (i == 0) {
                    popup.dismiss();
                } else {
                    PublicMethods.showToast(chatActivity.mContext, "消息发送超时，撤回失败");
                }
            }
        }));
    }
}
