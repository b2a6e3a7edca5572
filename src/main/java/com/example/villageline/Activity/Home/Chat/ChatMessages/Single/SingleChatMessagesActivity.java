/*
 * Shows the chat-info screen for a one-to-one conversation: the other user's avatar, name, village
 * and remarks. It also offers actions to go back, clear all messages or open that user's profile.
 * initView reads the target id from the intent and asks SingleChatMessagesPresenter for the
 * profile, which comes back through FindByUserId. Clicks are throttled, and every action except
 * going back first requires the IM conversation to exist; without it the app signs out and this
 * screen closes.
 */
package com.example.villageline.Activity.Home.Chat.ChatMessages.Single;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.bumptech.glide.Glide;
import com.example.villageline.Activity.Home.Chat.UserInformation.UserInformationActivity;
import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.Module.Data.FindByUserId;
import com.example.villageline.MyApplication;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;

public class SingleChatMessagesActivity extends BaseActivity implements SingleChatMessagesView {

    /**
     * mTargetId serves as the IM user name for conversation lookups, as the user id for the
     * profile request and as the extra for the profile screen.
     */
    private String mTargetId, mTargetAppKey;
    /**
     * Intent extra key under which the caller passes the target id.
     */
    private static final String TARGET_ID = "targetId";

    @BindView(R.id.tv_delete_all_message)
    TextView tv_delete_all_message;
    @BindView(R.id.img_return)
    ImageView img_return;
    @BindView(R.id.tv_total_number)
    TextView tv_total_number;

    @BindView(R.id.img_head_portrait)
    ImageView img_head_portrait;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_village)
    TextView tv_village;
    @BindView(R.id.tv_label)
    TextView tv_label;

    SingleChatMessagesPresenter presenter;
    /**
     * Self-reference handed to the presenter as its view and used as the context in callbacks and
     * toasts.
     */
    SingleChatMessagesActivity activity = this;

    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true, false, R.color.THEME);
        return R.layout.activity_single_chat_messages;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        img_return.setVisibility(View.VISIBLE);
        tv_total_number.setVisibility(View.VISIBLE);
        tv_total_number.setText("聊天信息");

        presenter = new SingleChatMessagesPresenter(activity);

        mTargetId = getIntent().getStringExtra(TARGET_ID);
        mTargetAppKey = "YOUR_JPUSH_APP_KEY";

        // The request is asynchronous; the header keeps its layout content until FindByUserId
        // runs.
        presenter.findByUserId(mTargetId, activity);
    }

    @OnClick({R.id.img_return, R.id.tv_delete_all_message, R.id.relative2})
    public void Onclick(View v) {
        // Rapid repeat taps are dropped before any branch runs.
        if (PublicMethods.isFastDoubleClick()) {
            return;
        }
        // Back is handled before the conversation check, so the screen can still be left when the
        // conversation is missing.
        if (v.getId() == R.id.img_return) {
            finish();
            return;
        }

        Conversation mConv = Conversation.createSingleConversation(mTargetId, "YOUR_JPUSH_APP_KEY");
        mConv = JMessageClient.getSingleConversation(mTargetId, "YOUR_JPUSH_APP_KEY");
        // No conversation means the IM session is gone: sign out
        if (mConv == null) {
            try {
                // Sign-out runs only when the current task activity is a HomeActivity; a failed
                // cast is swallowed, and the screen finishes either way.
                HomeActivity activity = (HomeActivity) MyApplication.getTaskActivity();
                if (null != activity) {
                    activity.appSignOut();
                }
            } catch (Exception e) {
            }
            finish();
            return;
        }

        // Clearing messages needs no network, so it comes before the connectivity check.
        if (v.getId() == R.id.tv_delete_all_message) {
            tv_delete_all_message.startAnimation(startBlicking());
            Conversation single = JMessageClient.getSingleConversation(mTargetId, mTargetAppKey);
            single.deleteAllMessage();
            Toast("当前聊天信息已经清空");
            return;
        }

        // Only the profile action below needs connectivity.
        boolean hasInternet = NetWorkUtils.hasInternet(activity);
        if (!hasInternet) {
            Toast(getResources().getString(R.string.Please_check));
            return;
        }
        if (v.getId() == R.id.relative2) {
            Intent intent = new Intent(this, UserInformationActivity.class);
            intent.putExtra("UserId", mTargetId);
            startActivity(intent);
            return;
        }
    }


    @Override
    public void AviVisibility(boolean type) {
        if (type) OpenAvloadingIndicatorDialog();
        else DismissAvloadingIndicatorDialog();
    }

    @Override
    public void Log(String msg) {
        presenter.Log(msg);
    }

    @Override
    public void Toast(String msg) {
        presenter.Toast(activity, msg);
    }

    @Override
    public void FindByUserId(FindByUserId.Data data) {
        // If the avatar URL is missing or fails to load, the default head icon is shown.
        Glide.with(activity)
                .load(data.getHeadImg())
                .error(R.drawable.jmui_head_icon)
                .placeholder(R.drawable.jmui_head_icon)
                .fallback(R.drawable.jmui_head_icon)
                .into(img_head_portrait);

        // The real name is shown when it is not blank; otherwise the user name is shown.
        if (PublicMethods.isNotBlank(data.getRealName()))
            tv_name.setText(data.getRealName());
        else tv_name.setText(data.getUserName());

        if (PublicMethods.isNotBlank(data.getVillageName())) {
            tv_village.setVisibility(View.VISIBLE);
            // The village is wrapped in parentheses, for example "(Name)". The village and remarks
            // views are hidden when their text is blank.
            tv_village.setText("(" + data.getVillageName() + ")");
        } else tv_village.setVisibility(View.GONE);

        if (PublicMethods.isNotBlank(data.getRemarks())) {
            tv_label.setVisibility(View.VISIBLE);
            tv_label.setText(data.getRemarks());
        } else tv_label.setVisibility(View.GONE);
    }
}
