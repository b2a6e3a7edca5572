/*
 * Shows the chat-information screen for one group whose numeric id arrives as the "groupId" intent
 * extra. Taps on the back arrow, the members row and the clear-history text all go through
 * Onclick. Except for the back arrow, Onclick first resolves the group conversation through
 * JMessageClient, and if it cannot be found the app signs out through HomeActivity and the screen
 * closes. Clearing history works offline, while opening the member list needs network access.
 * Toasts and logs go through GroupChatMessagesPresenter, which is built with this activity as its
 * view.
 */
package com.example.villageline.Activity.Home.Chat.ChatMessages.Group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.example.villageline.Activity.Home.Chat.ChatMessages.Group.GroupMembers.GroupMembersActivity;
import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.MyApplication;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;

/**
 * Describe ： This is the group chat information interface
 */
public class GroupChatMessagesActivity extends BaseActivity implements GroupChatMessagesView {

    @BindView(R.id.tv_delete_all_message)
    TextView tv_delete_all_message;

    @BindView(R.id.relative2)
    RelativeLayout relative2;

    @BindView(R.id.img_return)
    ImageView img_return;

    @BindView(R.id.tv_total_number)
    TextView tv_total_number;

    GroupChatMessagesPresenter presenter;
    /**
     * Self reference, used both as the Context for toasts and network checks and as the view
     * handed to the presenter.
     */
    GroupChatMessagesActivity  activity = this;

    private static final String GROUP_ID = "groupId";
    /**
     * Holds 0 when the intent carries no "groupId" extra, and that 0 is then used for every
     * conversation lookup.
     */
    private long mGroupId;

    @Override
    protected int getContentViewLayoutID() {
        //Status bar color
        setStatusBar(true, false, R.color.THEME);
        return R.layout.activity_group_chat_messages;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        img_return.setVisibility(View.VISIBLE);
        tv_total_number.setVisibility(View.VISIBLE);
        tv_total_number.setText("聊天信息");

        //Instantiating the presenter
        presenter = new GroupChatMessagesPresenter(activity);

        //Get the ID of the group information
        mGroupId = getIntent().getLongExtra(GROUP_ID, 0);
    }

    @OnClick({R.id.img_return, R.id.relative2, R.id.tv_delete_all_message})
    public void Onclick(View v) {
        // Taps that PublicMethods.isFastDoubleClick flags as repeats return here, before any
        // lookup or navigation.
        if (PublicMethods.isFastDoubleClick()) {
            return;
        }

        if ( v.getId() == R.id.img_return ) {
            finish();
        } else {
            //Get group information based on ID
            Conversation.createGroupConversation(mGroupId);
            // A null conversation ends in sign-out and closing this screen, whichever of the two
            // action views was tapped.
            Conversation       groupConversation = JMessageClient.getGroupConversation(mGroupId);
            if ( groupConversation == null ) {
                try {
                    // The cast and the sign-out sit in a try block whose catch swallows any
                    // exception, so a task activity that is not a HomeActivity just skips sign-out
                    // and the screen still finishes.
                    HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                    if ( homeActivity != null ) {
                        //Sign out when the group conversation cannot be found
                        homeActivity.appSignOut();
                    }
                } catch ( Exception ignored ) {
                }
                finish();
            } else {
                if ( v.getId() == R.id.tv_delete_all_message ) {
                    tv_delete_all_message.startAnimation(startBlicking());
                    // Delete all messages in this group session
                    groupConversation.deleteAllMessage();
                    Toast("当前聊天信息已经清空");
                } else {
                    //Check network access
                    if ( NetWorkUtils.hasInternet(activity) ) {
                        // Only relative2 can reach this branch, because the back arrow and the
                        // clear-history text are handled above.
                        if ( v.getId() == R.id.relative2 ) {
                            relative2.startAnimation(startBlicking());
                            Intent intent = new Intent(this, GroupMembersActivity.class);
                            // Passes the group id under the same key that GroupMembersActivity
                            // reads back.
                            intent.putExtra(GROUP_ID, mGroupId);
                            startActivity(intent);
                        }
                    } else {
                        Toast(getResources().getString(R.string.Please_check));
                    }
                }
            }
        }
    }

    @Override
    public void AviVisibility(boolean Switch) {
        if ( Switch ) {
            OpenAvloadingIndicatorDialog();
        } else {
            DismissAvloadingIndicatorDialog();
        }
    }

    @Override
    public void Log(String message) {
        presenter.Log(message);
    }

    @Override
    public void Toast(String message) {
        presenter.Toast(activity, message);
    }
}
