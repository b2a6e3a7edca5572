/*
 * Runs one chat screen, either with a single peer (when the intent carries a non-empty target id)
 * or with a group (otherwise, by group id), backed by the JMessageClient conversation in mConv and
 * the message list adapter mChatAdapter. Typed text, voice clips from RecordVoiceButton and photos
 * from the camera or PictureSelectorActivity (compressed by Luban) each become a send message that
 * is added to the adapter first and then sent. Incoming message and retract events reach the
 * onEvent methods and are moved onto the UI thread with runOnUiThread before they touch the
 * adapter or the title. Keyboard and bottom menu state are coordinated through mShowSoftInput,
 * isInputByKeyBoard and the window soft input mode, while UIHandler carries the delayed page loads
 * and title refreshes. MessageLongClickListener reads mContext, mChatAdapter and mConv straight
 * from this class, so those fields stay package visible.
 */
package com.example.villageline.Activity.Home.Chat;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jmessage.support.google.gson.Gson;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.DeviceInfo;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.example.villageline.Activity.Home.Chat.ChatMessages.Group.GroupChatMessagesActivity;
import com.example.villageline.Activity.Home.Chat.ChatMessages.Single.SingleChatMessagesActivity;
import com.example.villageline.Activity.Home.Chat.utils.IdHelper;
import com.example.villageline.Activity.Home.Chat.utils.SharePreferenceManager;
import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Activity.PictureSelector.PictureSelectorActivity;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.Module.Data.Getpow;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.MyApplication;
import com.example.villageline.R;
import com.example.villageline.Retrofit_OKhttp.ApiClient;
import com.example.villageline.Retrofit_OKhttp.ApiService;
import com.example.villageline.UtilityClass.PublicMethods;
import com.example.villageline.UtilityClass.SignUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The activity is itself the click, touch, size, keyboard-state and voice-record listener;
 * initView registers it on the ChatView and on the voice button.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        ChatView.OnSizeChangedListener, ChatView.OnKeyBoardChangeListener, RecordVoiceButton.OnRecordVoiceListener {
    /**
     * These two are compared against resultCode in onActivityResult, not against requestCode.
     */
    private static final int RESULT_CODE_CHAT_DETAIL = 15;
    private static final int RESULT_CODE_FRIEND_INFO = 17;
    /**
     * Message codes for UIHandler; REFRESH_LAST_PAGE is posted with a 1000 ms delay when the list
     * is pulled down, and the group ones come from refreshGroupNum.
     */
    private static final int REFRESH_LAST_PAGE = 4131;
    private static final int REFRESH_CHAT_TITLE = 4132;
    private static final int REFRESH_GROUP_NAME = 4133;
    private static final int REFRESH_GROUP_NUM = 4134;
    /**
     * REQUEST_ORIGINAL marks the camera capture; IMAGE_PICKER is used both as the request code and
     * as the result code the picker is asked to return through its "ReturnType" extra.
     */
    private static final int REQUEST_ORIGINAL = 10002;
    private static final int IMAGE_PICKER = 10001;
    /**
     * The activity itself, used as the Context everywhere and read directly by
     * MessageLongClickListener.
     */
    ChatActivity mContext = this;
    LinearLayout jmui_send_msg_layout;//发送消息
    /**
     * Replaced by a new instance in onRestart, so code that needs the adapter reads this field at
     * the moment of use instead of keeping its own copy.
     */
    MsgListAdapter mChatAdapter;
    /**
     * Looked up again before every send in onClick and onRecordFinished and again in onEvent, so
     * it follows whatever JMessageClient currently returns for this target.
     */
    Conversation mConv;
    InputMethodManager mImm;
    Window mWindow;
    private static final String GROUP_ID = "groupId";
    private static final String TARGET_ID = "targetId";
    private static final String TARGET_APP_KEY = "targetAppKey";
    private static final String MEMBERS_COUNT = "membersCount";
    private static final String GROUP_NAME = "groupName";
    private static final String NAME = "name";
    private static final String DRAFT = "draft";
    public static final String NICKNAME = "nickname";
    /**
     * Path of the file the camera writes to; it is set just before the capture starts and survives
     * recreation through onSaveInstanceState.
     */
    String picPath;
    /**
     * One listener is shared by every adapter built in initView and onRestart.
     */
    private MsgListAdapter.ContentLongClickListener longClickListener = new MessageLongClickListener(this);

    /**
     * Holds the activity only weakly; its queued messages are removed in onDestroy.
     */
    private final UIHandler mUIHandler = new UIHandler(this);
    /**
     * Stays 0 in single mode.
     */
    private long mGroupId;
    /**
     * Chosen in initView: true when the TARGET_ID extra is non-empty, false otherwise.
     */
    private boolean mIsSingle = true;
    private String mTargetId;
    private String mTargetAppKey;
    private GroupInfo mGroupInfo;
    private String mGroupName;

    private ChatView mChatView;

    /**
     * True while the text input is shown, false while the voice button is shown; flipped by
     * jmui_switch_voice_ib and reset by the add-file button.
     */
    private boolean isInputByKeyBoard = true;
    /**
     * The screen's own belief about the soft keyboard, set by the show and dismiss helpers and by
     * onSizeChanged whenever the view height changes by more than 300 px.
     */
    private boolean mShowSoftInput = false;
    private RecordVoiceButton mVoiceBtn;
    private MyReceiver mReceiver;
    /**
     * All conversations, read only to add up the unread badge.
     */
    List<Conversation> conversations;
    /**
     * Unread badge; hidden whenever the total is zero.
     */
    TextView tv_number;


    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true, false, R.color.THEME);
        return R.layout.activity_chat;
    }

    /**
     * Picks single or group mode from the intent, obtains or creates the matching conversation,
     * builds the adapter for that target and only then attaches it to the chat view. Listeners and
     * the headset receiver are wired before the mode branch, and the method ends by closing older
     * screens in the task.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // A screen recreated while the camera was open gets back the path the photo goes to.
        if (savedInstanceState != null) {
            picPath = savedInstanceState.getString("picPath");
        }
        // Makes this activity receive the onEvent callbacks; undone in onDestroy.
        JMessageClient.registerEventReceiver(this);
        //根据权限显示或隐藏发送消息布局
        jmui_send_msg_layout = (LinearLayout) findViewById(IdHelper.getViewID(mContext, "jmui_send_msg_layout"));
        // The send bar is shown when the cached permission value is non-null and not "0"; Getpow
        // then repeats the same rule with the server's answer.
        if (null != AppConstants.getpow && !AppConstants.getpow.equals("0")) {
            jmui_send_msg_layout.setVisibility(View.VISIBLE);
        } else {
            jmui_send_msg_layout.setVisibility(View.GONE);
        }
        Getpow();


        mChatView = findViewById(IdHelper.getViewID(this, "jmui_chat_view"));
        // Density values come from BaseActivity.
        mChatView.initModule(mDensity, mDensityDpi);
        mVoiceBtn = findViewById(IdHelper.getViewID(this, "jmui_voice_btn"));
        mVoiceBtn.setRecordListener(mContext);
        tv_number = findViewById(IdHelper.getViewID(this, "jmui_tv_number"));
        //首先先隐藏，没有未读就不展示
        tv_number.setVisibility(View.GONE);
        // The empty list is replaced at once by the library's list; total_number_text also copes
        // with null.
        conversations = new ArrayList<>();
        // 获取所有会话
        conversations = JMessageClient.getConversationList();
        total_number_text(conversations);
        // Voice recordings are written under the app's private files directory plus the
        // AppConstants.voice suffix.
        String filePath = this.getFilesDir().getAbsolutePath() + AppConstants.voice;
        mVoiceBtn.setFilePath(filePath);
        mWindow = getWindow();
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mChatView.setListeners(this);
        mChatView.setOnTouchListener(this);
        mChatView.setOnSizeChangedListener(this);
        mChatView.setOnKbdStateListener(this);
        initReceiver();
        Intent intent = getIntent();
        mTargetId = intent.getStringExtra(TARGET_ID);
        // The app key is fixed here rather than read from the intent, and the single-chat lookups
        // and the adapter all use it.
        mTargetAppKey = "YOUR_JMESSAGE_APP_KEY";
        if (!TextUtils.isEmpty(mTargetId)) {
            mIsSingle = true;
            String targetAppKey = mTargetAppKey;
            Conversation.createSingleConversation(mTargetId, mTargetAppKey);

            // When the conversation exists, the title is the peer's nickname, or the user name
            // when the nickname is empty; when it does not, a new single conversation is created
            // and the title is left unset here.
            mConv = JMessageClient.getSingleConversation(mTargetId, targetAppKey);
            if (mConv != null) {

                UserInfo userInfo = (UserInfo) mConv.getTargetInfo();
                if (TextUtils.isEmpty(userInfo.getNickname())) {
                    mChatView.setChatTitle(userInfo.getUserName());
                } else {
                    mChatView.setChatTitle(userInfo.getNickname());
                }
                JMessageClient.enterSingleConversation(mTargetId);
            } else {
                mConv = Conversation.createSingleConversation(mTargetId, mTargetAppKey);
            }

            // The anonymous subclass routes the adapter's keyboard-hide request to
            // dismissSoftInputAndShowMenus; onRestart builds the same adapter again.
            mChatAdapter = new MsgListAdapter(mContext, mTargetId, mTargetAppKey, longClickListener) {
                @Override
                public void hideSoftInputFromWindow() {
                    dismissSoftInputAndShowMenus();
                }
            };
        } else {
            mIsSingle = false;
            // A missing GROUP_ID extra gives 0.
            mGroupId = intent.getLongExtra(GROUP_ID, 0);
            // Group info arrives asynchronously; on code 0 the plain name is set at once, then
            // REFRESH_CHAT_TITLE recomputes the title with the member count when the current user
            // is still a member.
            JMessageClient.getGroupInfo(mGroupId, new GetGroupInfoCallback() {
                @Override
                public void gotResult(int i, String s, GroupInfo groupInfo) {
                    if (i == 0) {
                        mGroupInfo = groupInfo;
                        mChatView.setChatTitle(mGroupInfo.getGroupName());
                        mUIHandler.sendEmptyMessage(REFRESH_CHAT_TITLE);
                    }
                }
            });

            Conversation.createGroupConversation(mGroupId);
            // Same pattern as the single branch: look up first, create when the lookup returns
            // null.
            mConv = JMessageClient.getGroupConversation(mGroupId);
            if (mConv == null) {
                mConv = Conversation.createGroupConversation(mGroupId);
            }

            mChatAdapter = new MsgListAdapter(mContext, mGroupId, longClickListener) {
                @Override
                public void hideSoftInputFromWindow() {
                    dismissSoftInputAndShowMenus();
                }
            };
        }

        // A draft passed in the intent is put back into the input box.
        String draft = intent.getStringExtra(DRAFT);
        if (null != draft && !TextUtils.isEmpty(draft)) {
            mChatView.setInputText(draft);
        }

        mChatView.setChatListAdapter(mChatAdapter);

        mChatAdapter.initMediaPlayer();
        // Pulling the list down schedules REFRESH_LAST_PAGE after 1000 ms; UIHandler then loads
        // the older page and restores the scroll position.
        mChatView.getListView().setOnDropDownListener(() -> mUIHandler.sendEmptyMessageDelayed(REFRESH_LAST_PAGE, 1000));
        mChatView.setToBottom();
        ActivityManagement();
    }

    //发送消息设置权限
    private void Getpow() {
        // The signed body holds the userId plus the current time in milliseconds as a string,
        // built by SignUtil and serialised to JSON with Gson; token and userId also go along as
        // separate call arguments.
        TreeMap<String, String> stringStringTreeMap = new TreeMap<>();
        stringStringTreeMap.put("userId", AppConstants.userId);
        String json = new Gson().toJson(SignUtil.getSign(stringStringTreeMap, System.currentTimeMillis() + ""));
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        ApiClient.getClient().create(ApiService.class)
                .Getpow(body, AppConstants.token, AppConstants.userId)
                .enqueue(new retrofit2.Callback<Getpow>() {
                    @Override
                    public void onResponse(Call<Getpow> call, Response<Getpow> response) {
                        // The server value replaces the cached one and is applied with the same
                        // rule as in initView. A failed call or an error status leaves both
                        // unchanged.
                        if (response.body() == null) {
                            return;
                        }
                        AppConstants.getpow = Objects.requireNonNull(response.body()).getData();
                        if (null != AppConstants.getpow && !AppConstants.getpow.equals("0")) {
                            jmui_send_msg_layout.setVisibility(View.VISIBLE);
                        } else {
                            jmui_send_msg_layout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<Getpow> call, Throwable t) {
                    }
                });
    }

    //关闭任务栈中较早打开的页面
    private void ActivityManagement() {
        // With no task list nothing is closed.
        List<Activity> taskActivity = MyApplication.getlastTaskActivity();
        if (taskActivity == null) {
            return;
        }
        // Finishes the entries at indices size-2 down to 1, keeping index 0 and the last one; with
        // 5 entries, size is 3 and indices 3, 2 and 1 are finished while 0 and 4 stay; with 2 or
        // fewer entries nothing is finished.
        int size = taskActivity.size() - 2;
        Activity activity = null;
        for (int i = size; i > 0; i--) {
            activity = taskActivity.get(i);
            activity.finish();
        }
    }

    private void initReceiver() {
        // Headset plug broadcasts go to MyReceiver, which switches the adapter's playback route;
        // onDestroy unregisters it.
        mReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onRecordFinished(int time, String filePath) {
        // The conversation is fetched again before sending; if it is null, the user is signed out
        // through HomeActivity (a cast failure is swallowed) and the screen closes without
        // sending.
        if (mIsSingle) {
            mConv = JMessageClient.getSingleConversation(mTargetId);
        } else {
            mConv = JMessageClient.getGroupConversation(mGroupId);
        }
        if (mConv == null) {
            try {
                //极光会话为空的时候退出登录
                HomeActivity aty = (HomeActivity) MyApplication.getTaskActivity();
                if (null != aty) {
                    aty.appSignOut();
                }
            } catch (Exception e) {
            }
            this.finish();
            return;
        }
        try {
            // The clip is added to the list before sending so it shows at once; a missing
            // recording file only logs the exception and nothing is sent.
            VoiceContent voiceContent = new VoiceContent(new File(filePath), time);
            final Message voiceMessage = mConv.createSendMessage(voiceContent);
            mChatAdapter.addMsgToList(voiceMessage);
            JMessageClient.sendMessage(voiceMessage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first runs the same conversation check as onRecordFinished, so any button
        // can end in sign-out and finish when the conversation is gone.
        if (mIsSingle) {
            mConv = JMessageClient.getSingleConversation(mTargetId);
        } else {
            mConv = JMessageClient.getGroupConversation(mGroupId);
        }
        if (mConv == null) {
            try {
                //极光会话为空的时候退出登录
                HomeActivity aty = (HomeActivity) MyApplication.getTaskActivity();
                if (null != aty) {
                    aty.appSignOut();
                }
            } catch (Exception e) {
            }
            this.finish();
            return;
        }
        if (v.getId() == IdHelper.getViewID(mContext, "jmui_return_btn")) {
            //退出按钮
            mConv.resetUnreadCount();
            dismissSoftInput();
            JMessageClient.exitConversation();
            finish();
        } else if (v.getId() == IdHelper.getViewID(mContext, "jmui_right_btn")) {
            //聊天设置
            Intent intent = new Intent();
            // The settings screen gets TARGET_ID in single mode or GROUP_ID in group mode.
            if (mIsSingle) {
                intent.putExtra(TARGET_ID, mTargetId);
                intent.setClass(mContext, SingleChatMessagesActivity.class);
            } else {
                intent.putExtra(GROUP_ID, mGroupId);
                intent.setClass(mContext, GroupChatMessagesActivity.class);
            }
            startActivity(intent);
        } else if (v.getId() == IdHelper.getViewID(mContext, "jmui_switch_voice_ib")) {
            //切换按钮
            AndPermission.with(mContext)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .requestCode(0)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, List<String> grantPermissions) {
                            mContext.runOnUiThread(() -> jmui_switch_voice_ib());
                        }

                        @Override
                        public void onFailed(int requestCode, List<String> deniedPermissions) {
                            PublicMethods.showToast(mContext, "语音发送功能需要开启录音权限，请去设置中打开录音权限");
                        }
                    }).start();

        } else if (v.getId() == IdHelper.getViewID(mContext, "jmui_send_msg_btn")) {
            //发送消息
            String msgContent = mChatView.getChatInput();
            // The input is cleared and the list scrolled before the empty check; the check
            // compares with "" exactly, so text made only of spaces is still sent.
            mChatView.clearInput();
            mChatView.setToBottom();
            if (msgContent.equals("")) {
                return;
            }
            TextContent textContent = new TextContent(msgContent);
            final Message textMessage = mConv.createSendMessage(textContent);
            mChatAdapter.addMsgToList(textMessage);
            JMessageClient.sendMessage(textMessage);
        } else if (v.getId() == IdHelper.getViewID(mContext, "jmui_add_file_btn")) {
            // In voice mode the button returns to keyboard mode and opens the menu; in keyboard
            // mode it swaps between the menu and the keyboard, depending on whether the menu is
            // visible.
            if (!isInputByKeyBoard) {
                mChatView.isKeyBoard();
                isInputByKeyBoard = true;
                mChatView.showMoreMenu();
            } else {
                if (mChatView.getMoreMenu().getVisibility() != View.VISIBLE) {
                    dismissSoftInputAndShowMenu();
                } else {
                    showSoftInputAndDismissMenu();
                }
            }

        } else if (v.getId() == IdHelper.getViewID(mContext, "jmui_pick_from_camera_btn")) {
            //选择相机
            AndPermission.with(this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA).
                    requestCode(0).callback(new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, List<String> grantPermissions) {
                    mContext.runOnUiThread(() -> {
                        if (mChatView.getMoreMenu().getVisibility() == View.VISIBLE) {
                            mChatView.dismissMoreMenu();
                        }
                        //指定照相机拍照，传入File对象,为原图
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A new name per capture, current milliseconds plus ".png" under
                        // AppConstants.sdPath, is written to picPath before the camera starts,
                        // because onActivityResult reads it back from that field.
                        picPath = AppConstants.sdPath + "/" + System.currentTimeMillis() + ".png";
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, PublicMethods.shareableUri(mContext, new File(picPath)));
                        ChatActivity.this.startActivityForResult(captureIntent, REQUEST_ORIGINAL);
                    });
                }

                @Override
                public void onFailed(int requestCode, List<String> deniedPermissions) {
                    PublicMethods.showToast(mContext, " 此功能需要照相机以及存储权限，请去设置中打开照相机以及存储权限，，请您打开设置开启权限");
                }
            }).start();
        } else if (v.getId() == IdHelper.getViewID(mContext, "jmui_pick_from_local_btn")) {
            // The menu is closed before the permission request, whatever its outcome.
            if (mChatView.getMoreMenu().getVisibility() == View.VISIBLE) {
                mChatView.dismissMoreMenu();
            }
            //选择照片
            AndPermission.with(mContext).
                    permission(Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.CAMERA)
                    .requestCode(0)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, List<String> grantPermissions) {
                            // The picker may return up to 9 items and is asked to answer with
                            // IMAGE_PICKER as its result code, which onActivityResult requires
                            // together with the matching request code.
                            Intent intent = new Intent(mContext, PictureSelectorActivity.class);
                            intent.putExtra("ChooseType", 0);
                            intent.putExtra("ChooseSum", 9);
                            intent.putExtra("ReturnType", IMAGE_PICKER);
                            mContext.startActivityForResult(intent, IMAGE_PICKER);
                        }

                        @Override
                        public void onFailed(int requestCode, List<String> deniedPermissions) {
                            PublicMethods.showToast(mContext, "本次照片选择需要开启视频拍摄，存储权限，，请您打开设置开启权限");
                        }
                    }).start();
        }
    }

    /**
     * Flips between keyboard and voice input. Going to keyboard shows the keyboard; going to voice
     * hides the keyboard when it is believed shown, otherwise closes the menu.
     */
    public void jmui_switch_voice_ib() {
        mChatView.dismissMoreMenu();
        isInputByKeyBoard = !isInputByKeyBoard;
        if (isInputByKeyBoard) {
            mChatView.isKeyBoard();
            showSoftInputAndDismissMenu();
        } else {
            mChatView.notKeyBoard();
            if (mShowSoftInput) {
                if (null != mImm) {
                    mImm.hideSoftInputFromWindow(mChatView.getInputView().getWindowToken(), 0);
                    mShowSoftInput = false;
                }
            } else {
                if (mChatView.getMoreMenu().getVisibility() == View.VISIBLE) {
                    mChatView.dismissMoreMenu();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // mIsPressed is a static flag shared with RecordVoiceButton; while it is set, the
        // recording in progress is dropped and the flag cleared.
        if (RecordVoiceButton.mIsPressed) {
            mChatView.dismissRecordDialog();
            mChatView.releaseRecorder();
            RecordVoiceButton.mIsPressed = false;
        }
        // The unread count is reset only when the menu was closed; super.onBackPressed runs in
        // both cases, so the screen closes even when the press also dismissed the menu.
        if (mChatView.getMoreMenu().getVisibility() == View.VISIBLE) {
            mChatView.dismissMoreMenu();
        } else {
            if (null != mConv) {
                mConv.resetUnreadCount();

            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each release is guarded by a null check, so this cleanup can run even if initView never
        // assigned that field.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (null != mChatAdapter) {
            mChatAdapter.releaseMediaPlayer();
        }
        if (null != mChatView) {
            mChatView.releaseRecorder();
        }
        if (null != mVoiceBtn) {
            mVoiceBtn.releaseRecorder();
        }
        // Drops queued UIHandler messages, including a pending 1000 ms page load, so none of them
        // runs after destruction.
        mUIHandler.removeCallbacksAndMessages(null);
        JMessageClient.unRegisterEventReceiver(this);
    }

    @Override
    protected void onPause() {
        // Clears the shared recording flag and leaves the conversation; onResume enters it again.
        RecordVoiceButton.mIsPressed = false;
        JMessageClient.exitConversation();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Stops playback and resets the unread count whenever the screen leaves view; onResume
        // initialises the player again.
        mChatAdapter.stopMediaPlayer();
        if (mChatView.getMoreMenu().getVisibility() == View.VISIBLE) {
            mChatView.dismissMoreMenu();
        }
        if (null != mConv) {
            mConv.resetUnreadCount();
        }
        super.onStop();

    }

    @Override
    protected void onResume() {
        // The record dialog stays only if a recording is still marked as pressed.
        if (!RecordVoiceButton.mIsPressed) {
            mChatView.dismissRecordDialog();
        }
        String targetId = getIntent().getStringExtra(TARGET_ID);
        // The conversation is entered again from the intent extras: in group mode an id of 0 skips
        // this, in single mode a missing target id skips it.
        if (!mIsSingle) {
            long groupId = getIntent().getLongExtra(GROUP_ID, 0);
            if (0 != groupId) {
                JMessageClient.enterGroupConversation(groupId);
            }
        } else {
            if (null != targetId) {
                JMessageClient.enterSingleConversation(targetId, getIntent().getStringExtra(TARGET_APP_KEY));
            }
        }
        mChatAdapter.initMediaPlayer();
        super.onResume();
    }

    @Override
    protected void onRestart() {
        // Builds a fresh adapter for the same target and attaches it, then scrolls to the bottom;
        // the shared long-click listener reads the field, so it sees the new adapter.
        if (mIsSingle) {
            mChatAdapter = new MsgListAdapter(mContext, mTargetId, mTargetAppKey, longClickListener) {
                @Override
                public void hideSoftInputFromWindow() {
                    dismissSoftInputAndShowMenus();
                }
            };
        } else {
            mChatAdapter = new MsgListAdapter(mContext, mGroupId, longClickListener) {
                @Override
                public void hideSoftInputFromWindow() {
                    dismissSoftInputAndShowMenus();
                }
            };
        }
        mChatView.setChatListAdapter(mChatAdapter);
        mChatAdapter.notifyDataSetChanged();
        mChatView.setToBottom();
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore at the top of initView, keeping the capture path across
        // recreation.
        outState.putString("picPath", picPath);
    }

    /**
     * 拍照返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // picPath was set just before the camera started, or restored in initView. The new file
        // is announced to the media scanner, then compressed and sent.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ORIGINAL) {
            Uri uri = Uri.fromFile(new File(picPath));
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            localIntent.setData(uri);
            sendBroadcast(localIntent);
            // Calling mkdirs on the "dayRecord" child also creates the missing compression
            // directory that Luban writes into.
            File imgFile = new File(getFilesDir().getAbsolutePath() + AppConstants.PATH_compression);
            File dayRecordImg = new File(imgFile, "dayRecord");
            if (!imgFile.exists()) {
                dayRecordImg.mkdirs();
            }
            //原图压缩
            Luban.with(this)
                    .load(picPath)
                    .ignoreBy(100)
                    .setTargetDir(getFilesDir().getAbsolutePath() + AppConstants.PATH_compression)
                    .setFocusAlpha(false)
                    .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Each compressed file becomes one image message, added to the list
                            // before it is sent.
                            try {
                                ImageContent imgContent = new ImageContent(file);
                                final Message imgMsg = mConv.createSendMessage(imgContent);
                                mChatAdapter.addMsgToList(imgMsg);
                                JMessageClient.sendMessage(imgMsg);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }).launch();
        }

        //本地照片返回
        else if (requestCode == IMAGE_PICKER && resultCode == IMAGE_PICKER) {
            // Picked paths arrive under the "VideoPaths" extra; each compressed file fires its own
            // onSuccess, so 9 picked images give 9 separate messages.
            runOnUiThread(() -> {
                ArrayList<String> data = intent.getStringArrayListExtra("VideoPaths");
                File imgFile = new File(getFilesDir().getAbsolutePath() + AppConstants.PATH_compression);
                File dayRecordImg = new File(imgFile, "dayRecord");
                if (!imgFile.exists()) {
                    dayRecordImg.mkdirs();
                }
                Luban.with(this)
                        .load(data)
                        .ignoreBy(100)
                        .setTargetDir(getFilesDir().getAbsolutePath() + AppConstants.PATH_compression)
                        .setFocusAlpha(false)
                        .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                try {
                                    ImageContent imgContent = new ImageContent(file);
                                    final Message imgMsg = mConv.createSendMessage(imgContent);
                                    mChatAdapter.addMsgToList(imgMsg);
                                    JMessageClient.sendMessage(imgMsg);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        }).launch();

            });
        }
        // Cancelled results stop here; the image branches above never match RESULT_CANCELED, since
        // they need RESULT_OK or IMAGE_PICKER.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (resultCode == RESULT_CODE_CHAT_DETAIL) {
            // In group mode the member count is shown only while the current user is still in the
            // group, and an empty NAME falls back to the "group" string resource; a true
            // "deleteMsg" extra also clears the list.
            if (!mIsSingle) {
                UserInfo myInfo = JMessageClient.getMyInfo();
                GroupInfo toGroupInfo = (GroupInfo) mConv.getTargetInfo();
                UserInfo fromUser = toGroupInfo.getGroupMemberInfo(myInfo.getUserName());
                if (fromUser != null) {
                    if (TextUtils.isEmpty(intent.getStringExtra(NAME))) {
                        mChatView.setChatTitle(IdHelper.getString(mContext, "group"), intent.getIntExtra(MEMBERS_COUNT, 0));
                    } else {
                        mChatView.setChatTitle(intent.getStringExtra(NAME), intent.getIntExtra(MEMBERS_COUNT, 0));
                    }
                } else {
                    if (TextUtils.isEmpty(intent.getStringExtra(NAME))) {
                        mChatView.setChatTitle(IdHelper.getString(mContext, "group"));
                    } else {
                        mChatView.setChatTitle(intent.getStringExtra(NAME));
                    }
                    mChatView.dismissGroupNum();
                }
            } else {
                mChatView.setChatTitle(intent.getStringExtra(NAME));
            }
            if (intent.getBooleanExtra("deleteMsg", false)) {
                mChatAdapter.clearMsgList();
            }
        } else if (resultCode == RESULT_CODE_FRIEND_INFO) {
            if (mIsSingle) {
                String name = intent.getStringExtra(NICKNAME);
                if (!TextUtils.isEmpty(name)) {
                    mChatView.setChatTitle(name);
                }
            }
        }
    }

    /**
     * Acts only while the keyboard is believed shown; after hiding it, the UI thread sleeps 200 ms
     * before the caller goes on, and the sleep runs even when mImm is null.
     */
    private void dismissSoftInput() {
        if (mShowSoftInput) {
            if (null != mImm) {
                mImm.hideSoftInputFromWindow(mChatView.getInputView().getWindowToken(), 0);
                mShowSoftInput = false;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示键盘同时隐藏底部menu
     */
    private void showSoftInputAndDismissMenu() {
        // Pan mode first, then a 100 ms wait; the menu is made INVISIBLE rather than GONE, so it
        // keeps its space until onKeyBoardStateChange collapses it, and its height is then set to
        // match the keyboard.
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mChatView.invisibleMoreMenu();
        mChatView.getInputView().requestFocus();
        if (null != mImm) {
            mImm.showSoftInput(mChatView.getInputView(), InputMethodManager.SHOW_FORCED);
        }
        mShowSoftInput = true;
        mChatView.setMoreMenuHeight();
    }

    /**
     * 仅隐藏键盘
     */
    public void dismissSoftInputAndShowMenus() {
        // Only hides the keyboard; mShowSoftInput is left as it is and is corrected later by
        // onSizeChanged when the height grows back.
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (null != mImm) {
            mImm.hideSoftInputFromWindow(mChatView.getInputView().getWindowToken(), 0);
        }
    }

    /**
     * 隐藏虚拟键盘，同时显示底部Menu
     */
    public void dismissSoftInputAndShowMenu() {
        // Same pan mode and 100 ms wait, then the menu is shown before the keyboard is hidden, and
        // the keyboard is marked hidden.
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mChatView.showMoreMenu();
        if (null != mImm) {
            mImm.hideSoftInputFromWindow(mChatView.getInputView().getWindowToken(), 0);
        }
        mChatView.setMoreMenuHeight();

        mShowSoftInput = false;
    }

    @Override
    public void onKeyBoardStateChange(int state) {
        // When the keyboard goes away and the menu is either INVISIBLE (left so by
        // showSoftInputAndDismissMenu) or GONE with no keyboard tracked, the window switches to
        // resize mode and the menu collapses to GONE.
        if (state == ChatView.KEYBOARD_STATE_HIDE) {
            if (null != mImm) {
                mImm.isActive();
            }
            if (mChatView.getMoreMenu().getVisibility() == View.INVISIBLE ||
                    ((!mShowSoftInput) && mChatView.getMoreMenu().getVisibility() == View.GONE)) {
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mChatView.getMoreMenu().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshes the unread badge and the single-chat title, applies group member events to the
     * title, then adds the message to the list only if it belongs to this conversation.
     */
    public void onEvent(MessageEvent event) {
        PublicMethods.e("onEvent------->ChatActivity");
        runOnUiThread(() -> {
            conversations = new ArrayList<>();
            // 获取所有会话
            conversations = JMessageClient.getConversationList();
            total_number_text(conversations);
            //根据 targetId 获取单聊会话，targetId 就是聊天对象的用户名
            if (!TextUtils.isEmpty(mTargetId)) {
                mConv = JMessageClient.getSingleConversation(mTargetId, mTargetAppKey);
                if (null != mConv) {
                    UserInfo userInfo = (UserInfo) mConv.getTargetInfo();
                    if (!TextUtils.isEmpty(userInfo.getNickname())) {
                        mChatView.setChatTitle(userInfo.getNickname());
                    }
                }
            }

            Message msg = event.getMessage();
            if (msg.getContentType() == ContentType.eventNotification) {
                PublicMethods.e("若为群聊相关事件");
                GroupInfo groupInfo = (GroupInfo) msg.getTargetInfo();
                long gid = groupInfo.getGroupID();
                UserInfo myInfo = JMessageClient.getMyInfo();

                EventNotificationContent.EventNotificationType type = ((EventNotificationContent) msg.getContent()).getEventNotificationType();
                // Additions and exits update the count; a removal that names the current user, by
                // nickname or user name, shows the group name without a count, and any other
                // removal updates the count.
                if (gid == mGroupId) {
                    switch (type) {
                        case group_member_added:
                        case group_member_exit:
                            refreshGroupNum();
                            break;
                        case group_member_removed:
                            List<String> userNames = ((EventNotificationContent) msg.getContent())
                                    .getUserNames();
                            if (userNames.contains(myInfo.getNickname())
                                    || userNames.contains(myInfo.getUserName())) {
                                runOnUiThread(() -> {
                                    GroupInfo currentGroupInfo = (GroupInfo) mConv.getTargetInfo();
                                    if (TextUtils.isEmpty(currentGroupInfo.getGroupName())) {
                                        mChatView.setChatTitle(IdHelper.getString(mContext, "group"));
                                    } else {
                                        mChatView.setChatTitle(currentGroupInfo.getGroupName());
                                    }
                                    mChatView.dismissGroupNum();
                                });
                            } else {
                                refreshGroupNum();
                            }
                            break;
                        default: {

                        }
                    }
                }
            }

            // A single message counts for this screen only when both the sender's user name and
            // app key match; a message whose id equals the last one in the list only triggers a
            // redraw instead of being added twice.
            if (msg.getTargetType() == ConversationType.single) {
                UserInfo userInfo = (UserInfo) msg.getTargetInfo();
                String targetId = userInfo.getUserName();
                String appKey = userInfo.getAppKey();
                if (mIsSingle && targetId.equals(mTargetId) && appKey.equals(mTargetAppKey)) {
                    Message lastMsg = mChatAdapter.getLastMsg();
                    if (null != lastMsg && msg.getId() == lastMsg.getId()) {
                        mChatAdapter.notifyDataSetChanged();
                    } else {
                        mChatAdapter.addMsgToList(msg);
                    }
                }
            } else {

                PublicMethods.e("群聊");
                GroupInfo groupInfo = (GroupInfo) msg.getTargetInfo();
                long gid = groupInfo.getGroupID();
                if (gid == mGroupId) {
                    Message lastMsg = mChatAdapter.getLastMsg();
                    if (null != lastMsg && msg.getId() == lastMsg.getId()) {
                        mChatAdapter.notifyDataSetChanged();
                    } else {
                        mChatAdapter.addMsgToList(msg);
                    }
                }
            }
        });
    }

    /**
     * Only logs the user name; nothing else is done with the arguments.
     */
    public void login(String userName, String userPassword, RequestCallback<List<DeviceInfo>> callback) {
        PublicMethods.e("login" + userName);


    }


    public void onEvent(MessageRetractEvent event) {
        PublicMethods.e("MessageRetractEvent------->ChatActivity");
        runOnUiThread(() -> {
            // The retracted message replaces its entry in the adapter list.
            Message retractedMessage = event.getRetractedMessage();
            mChatAdapter.setMsgToList(retractedMessage);
        });
    }

    private static class UIHandler extends Handler {
        private final WeakReference<ChatActivity> mActivity;

        UIHandler(ChatActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            ChatActivity activity = mActivity.get();
            if (null != activity) {
                switch (msg.what) {
                    case REFRESH_LAST_PAGE:
                        activity.mChatAdapter.dropDownToRefresh();
                        activity.mChatView.getListView().onDropDownComplete();
                        if (activity.mChatAdapter.isHasLastPage()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                activity.mChatView.getListView().setSelectionFromTop(activity.mChatAdapter.getOffset(), activity.mChatView.getListView().getHeaderHeight());
                            } else {
                                activity.mChatView.getListView().setSelection(activity.mChatAdapter.getOffset());
                            }
                            activity.mChatAdapter.refreshStartPosition();
                        } else {
                            activity.mChatView.getListView().setSelection(0);
                        }
                        activity.mChatView.getListView().setOffset(activity.mChatAdapter.getOffset());
                        break;
                    case REFRESH_CHAT_TITLE:
                        // The title is left unchanged when the group name is empty; the member
                        // count appears only when the current user is found among the members.
                        if (activity.mGroupInfo != null) {
                            UserInfo fromUser = activity.mGroupInfo.getGroupMemberInfo(JMessageClient.getMyInfo().getUserName());
                            if (!TextUtils.isEmpty(activity.mGroupInfo.getGroupName())) {
                                activity.mGroupName = activity.mGroupInfo.getGroupName();
                                if (fromUser != null) {
                                    activity.mChatView.setChatTitle(activity.mGroupName, activity.mGroupInfo.getGroupMembers().size());
                                } else {
                                    activity.mChatView.setChatTitle(activity.mGroupName);
                                }
                            }
                        }
                        break;
                    case REFRESH_GROUP_NAME:
                        // REFRESH_GROUP_NAME carries name and count in the message Bundle;
                        // REFRESH_GROUP_NUM carries only the count and uses the generic "group"
                        // string.
                        if (null != activity.mConv) {
                            int membersCount = msg.getData().getInt(MEMBERS_COUNT);
                            String groupName = msg.getData().getString(GROUP_NAME);
                            activity.mChatView.setChatTitle(groupName, membersCount);
                        }
                        break;
                    case REFRESH_GROUP_NUM:
                        int membersCount = msg.getData().getInt(MEMBERS_COUNT);
                        activity.mChatView.setChatTitle(IdHelper.getString(activity, "group"), membersCount);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void total_number_text(List<Conversation> conversations) {
        // The unread total of the given conversations, shown only above zero.
        int unread = 0;
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                unread += conversation.getUnReadMsgCnt();
            }
        }
        // Unread counts of 2, 0 and 5 give "7" and a visible badge; all zeros give a hidden badge.
        tv_number.setText(String.valueOf(unread));
        tv_number.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press on the input box while the menu is open and the keyboard closed swaps the menu
        // for the keyboard; a press elsewhere closes the menu, or else hides the keyboard and
        // returns to resize mode. Returning false lets the touched view handle the event as well.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == IdHelper.getViewID(mContext, "jmui_chat_input_et")) {
                if (mChatView.getMoreMenu().getVisibility() == View.VISIBLE
                        && !mShowSoftInput) {
                    showSoftInputAndDismissMenu();
                }
                return false;
            } else {
                if (mChatView.getMoreMenu().getVisibility() == View.VISIBLE) {
                    mChatView.dismissMoreMenu();
                } else if (mShowSoftInput) {
                    View view = getCurrentFocus();
                    if (null != mImm && null != view) {
                        mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        mShowSoftInput = false;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A height drop above 300 px counts as the keyboard opening: oldh 1800 and h 1000 give
        // 800, so it is marked shown; a growth gives a negative difference and marks it hidden.
        int heightDiff = oldh - h;
        if (heightDiff > 300) {
            mShowSoftInput = true;
            // The first measured keyboard height is stored once, while the writable flag is still
            // set, and the flag is then cleared.
            if (SharePreferenceManager.getCachedWritableFlag()) {
                SharePreferenceManager.setCachedKeyboardHeight(heightDiff);
                SharePreferenceManager.setCachedWritableFlag(false);
            }
            mChatView.setMoreMenuHeight();

        } else {
            mShowSoftInput = false;
        }
    }

    private void refreshGroupNum() {
        // Posts REFRESH_GROUP_NAME with name and member count when the group has a name, otherwise
        // REFRESH_GROUP_NUM with the count only; UIHandler applies it to the title.
        Conversation conversation = JMessageClient.getGroupConversation(mGroupId);
        GroupInfo groupInfo = (GroupInfo) conversation.getTargetInfo();

        if (!TextUtils.isEmpty(groupInfo.getGroupName())) {
            android.os.Message message = mUIHandler.obtainMessage();
            message.what = REFRESH_GROUP_NAME;
            Bundle bundle = new Bundle();
            bundle.putString(GROUP_NAME, groupInfo.getGroupName());
            bundle.putInt(MEMBERS_COUNT, groupInfo.getGroupMembers().size());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            android.os.Message message = mUIHandler.obtainMessage();
            message.what = REFRESH_GROUP_NUM;
            Bundle bundle = new Bundle();
            bundle.putInt(MEMBERS_COUNT, groupInfo.getGroupMembers().size());
            message.setData(bundle);
            message.sendToTarget();
        }
    }


    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The headset "state" extra, 1 for plugged and 0 for unplugged, defaulting to 0, tells
            // the adapter whether to play through the earphone.
            if (null != intent && Objects.requireNonNull(intent.getAction()).equals(Intent
                    .ACTION_HEADSET_PLUG)) {
                mChatAdapter.setAudioPlayByEarPhone(intent.getIntExtra("state", 0));
            }
        }
    }

}
