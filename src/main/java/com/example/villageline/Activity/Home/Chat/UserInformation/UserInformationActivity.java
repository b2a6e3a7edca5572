/*
 * Shows another user's profile, loaded by the user id passed in the intent, and offers actions to
 * open their user centre, view their avatar full screen, dial their number or start a single chat.
 * initView hands the id to UserInformationPresenter, and the async result comes back through
 * FindByUserId, which fills the views and stores the avatar URL for the preview. Starting a chat
 * asks the JMessage SDK for a single conversation, then a background thread posts a tick every 500
 * ms to the main-thread handler. The handler checks whether the conversation exists, and either
 * opens ChatActivity or gives up after three failed checks. The flags boolhandler and sum are
 * shared by that thread and the handler.
 */
package com.example.villageline.Activity.Home.Chat.UserInformation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cc.shinichi.library.ImagePreview;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.bumptech.glide.Glide;
import com.example.villageline.Activity.Home.Chat.ChatActivity;
import com.example.villageline.Activity.Home.Chat.CircleImageView;
import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Activity.WithPat.UserCenter.UserCenterActivity;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.Module.Data.FindByUserId;
import com.example.villageline.MyApplication;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;

import java.util.ArrayList;
import java.util.List;

public class UserInformationActivity extends BaseActivity implements UserInformationView {
    @BindView(R.id.img_head_portrait) CircleImageView img_head_portrait;
    @BindView(R.id.tv_nickname1)TextView tv_nickname1;
    @BindView(R.id.tv_nickname)TextView tv_nickname;
    @BindView(R.id.tv_village)TextView tv_village;
    @BindView(R.id.tv_label)TextView tv_label;
    @BindView(R.id.tv_phone)TextView tv_phone;
    @BindView(R.id.tv_gender)TextView tv_gender;
    @BindView(R.id.tv_birthday)TextView tv_birthday;

    @BindView(R.id.relative3)RelativeLayout relative3;
    @BindView(R.id.relative4)RelativeLayout relative4;
    @BindView(R.id.relative5)RelativeLayout relative5;
    @BindView(R.id.relative6)RelativeLayout relative6;
    @BindView(R.id.relative7)RelativeLayout relative7;
    @BindView(R.id.relative8)RelativeLayout relative8;

    @BindView(R.id.lin_ordinary_telephone)LinearLayout lin_ordinary_telephone;
    @BindView(R.id.lin_send_message) LinearLayout lin_send_message;

    @BindView(R.id.img_return) ImageView img_return;

    /**
     * Read from the "UserId" intent extra and used unchanged as the profile lookup key, the user
     * centre extra and the chat target, so a missing extra passes null to all three.
     */
    String UserId;
    UserInformationPresenter presenter;

    /**
     * Self reference used both as Context and as the UserInformationView given to the presenter.
     */
    UserInformationActivity activity =this;
    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true,false, R.color.THEME);
        return R.layout.activity_user_information;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        img_return.setVisibility(View.VISIBLE);
        UserId = getIntent().getStringExtra("UserId");
        presenter = new UserInformationPresenter(activity);

        // Returns at once; the profile arrives later through FindByUserId, or not at all if the
        // request fails or the server rejects it.
        presenter.findByUserId(UserId,activity);
    }

    @OnClick({R.id.relative8,R.id.lin_send_message,R.id.img_head_portrait,R.id.lin_ordinary_telephone,R.id.img_return})
    public void Onclick(View view){
        // Rapid repeat taps are dropped before any branch runs, on top of the debouncing that the
        // binding class already does.
        if(PublicMethods.isFastDoubleClick()){
            return;
        }
        // Back is handled before the network check so the screen can still be closed offline.
        if(view.getId() == R.id.img_return){
            finish();
            return;
        }
        // Every other action needs the network; offline they only show the "Please_check" string
        // as a toast.
        if(!NetWorkUtils.hasInternet(activity)){
            Toast(getResources().getString(R.string.Please_check));
            return;
        }
        switch (view.getId()){
            case R.id.relative8:
                Intent intent = new Intent(activity, UserCenterActivity.class);
                intent.putExtra("UserId",UserId);
                startActivity(intent);
                break;
            case R.id.lin_send_message:
                createSingleChat();
                break;
            // HeadImg is empty until FindByUserId has run, so tapping the avatar before the
            // profile loads previews an empty list.
            case R.id.img_head_portrait:
                //查看头像
                ImagePreview.getInstance()
                        // 上下文
                        .setContext(activity)
                        // 从第几张图片开始
                        .setIndex(0)
                        // 点击图片关闭
                        .setEnableClickClose(true)
                        // 下滑图片关闭
                        .setEnableDragClose(true)
                        // 不显示下载按钮
                        .setShowDownButton(false)
                        // 不显示指示器控件
                        .setShowIndicator(false)
                        // 要加载的图片列表
                        .setImageList(HeadImg)
                        // 开启预览
                        .start();

                break;
                case R.id.lin_ordinary_telephone:
                    OpenPromptDialog();
                break;
        }
    }

    /**
     * 开启会话
     */
    boolean boolhandler =false;
    /**
     * Poll interval in milliseconds for the chat-creation thread.
     */
    int time =500;
    /**
     * Count of checks that did not find the conversation; createSingleChat resets it to 0 so each
     * attempt gets a fresh budget.
     */
    int sum = 0;

    /**
     * Shows the loading dialog, asks the SDK to create the conversation, then starts a thread that
     * posts message 292 to handler every 500 ms while boolhandler stays true; the handler on the
     * main thread does the checking and clears the flag to end the loop.
     */
    private void createSingleChat() {
        sum=0;
        AviVisibility(true);
        Conversation.createSingleConversation(UserId, "c2685a5de765eadb98a59906");
        // Must be set before the thread starts, or the while loop would exit at once and no checks
        // would be posted.
        boolhandler = true;
        new Thread(){
            @Override
            public void run() {
                while (boolhandler)
                {
                    try {
                        // An interrupt is only printed; the loop still posts a tick and keeps
                        // running while the flag is set.
                        Thread.sleep(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 每隔 time 毫秒通知主线程检查会话是否已创建
                    Message msg = handler.obtainMessage();
                    msg.what = 292;
                    handler.sendMessage(msg);
                }

            }
        }.start();
    }

    /**
     * Runs on the main thread. Each 292 tick looks up the conversation. If it is still missing, it
     * retries creation and counts the miss. If it is found, it opens ChatActivity with "targetId"
     * set to UserId.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 292){
                if (JMessageClient.getSingleConversation(UserId, "c2685a5de765eadb98a59906")==null){
                    Conversation.createSingleConversation(UserId, "c2685a5de765eadb98a59906");
                    sum++;
                    // With the 500 ms interval, three misses in a row mean about 1.5 s without a
                    // conversation: the dialog closes, polling stops, HomeActivity signs the app
                    // out and this screen finishes.
                    if (sum==3){
                        AviVisibility(false);
                        boolhandler = false;
                        try {
                            // If the task activity is not a HomeActivity, the ClassCastException
                            // is swallowed and only finish runs.
                            HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                            if (homeActivity != null) {
                                homeActivity.appSignOut();
                            }
                        } catch (Exception ignored) {
                        }
                        finish();
                    }
                }else {
                    // Ticks already queued before the flag was cleared can still arrive; this
                    // check makes sure ChatActivity is started only once.
                    if (boolhandler){
                        AviVisibility(false);
                        boolhandler = false;
                        Intent intent = new Intent();
                        intent.putExtra("targetId", UserId);
                        intent.setClass(activity, ChatActivity.class);
                        startActivity(intent);
                    }


                }
            }
        }
    };

    @Override
    public void AviVisibility(boolean dialog) {
        if (dialog) {
            OpenAvloadingIndicatorDialog();
        } else {
            DismissAvloadingIndicatorDialog();
        }
    }

    @Override
    public void Log(String text) {
        presenter.Log(text);
    }

    @Override
    public void Toast(String text) {
        presenter.Toast(activity,text);

    }
    /**
     * Replaced with a new one-element list on every profile load, holding the avatar URL for
     * ImagePreview.
     */
    List<String> HeadImg = new ArrayList<>();
    /**
     * Holds the number read from tv_phone when the call is confirmed.
     */
    String phone ="";

    @Override
    public void FindByUserId(FindByUserId.Data data) {
        HeadImg = new ArrayList<>();
        HeadImg.add(data.getHeadImg());
        //头像
        Glide.with(activity).load(data.getHeadImg()).into(img_head_portrait);
        //昵称
        if(PublicMethods.isNotBlank(data.getRealName())){
            tv_nickname1.setText(data.getRealName());
            tv_nickname.setText(data.getRealName());
        }else {
            tv_nickname1.setText(data.getUserName());
            tv_nickname.setText(data.getUserName());
        }
        //村庄
        if(PublicMethods.isNotBlank(data.getVillageName())){
            tv_village.setText("("+data.getVillageName()+")");
        }else {
            tv_village.setText("暂未选择村庄");
        }
        //标签
        if(PublicMethods.isNotBlank(data.getRemarks())){
            tv_label.setVisibility(View.VISIBLE);
            tv_label.setText(data.getRemarks());
        }else {
            tv_label.setVisibility(View.GONE);
        }
        //手机号
        if(PublicMethods.isNotBlank(data.getUserMobile())){
            tv_phone.setText(data.getUserMobile());
        }else {
            tv_phone.setText("");
        }
        //性别
        if("0".equals(data.getUserGender())){
            tv_gender.setText("女");
        }else if("1".equals(data.getUserGender())){
            tv_gender.setText("男");
        }else {
            tv_gender.setText("不详");
        }
    }

    /**
     * Builds a confirm dialog from the shared jmui layout. Cancel, back and tapping outside all
     * just dismiss it; confirm dials the shown number and then dismisses.
     */
    public void OpenPromptDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.jmui_dialog_base_with_button, null);
        builder.setView(v);
        Dialog alertDialog;
        Button cancel = (Button) v.findViewById(R.id.jmui_cancel_btn);
        Button commit = (Button) v.findViewById(R.id.jmui_commit_btn);
        final TextView tv = (TextView) v.findViewById(R.id.jmui_title);
        tv.setText("你确定要拨打电话吗？");
        alertDialog = builder.create();
        cancel.setOnClickListener(clicked -> alertDialog.dismiss());
        commit.setOnClickListener(clicked -> {
            // The number comes from the displayed text, so a profile with no mobile yields "" and
            // the dialer opens with an empty "tel:" URI.
            phone = tv_phone.getText().toString();
            callPhones(phone);
            alertDialog.dismiss();
        });

        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    private void callPhones(String phones) {
        //用intent打开拨号界面
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+phones));
        startActivity(intent);
    }
}
