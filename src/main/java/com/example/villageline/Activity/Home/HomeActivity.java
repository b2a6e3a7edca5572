/*
 * Shows the signed-in user's chat conversations from JMessageClient next to a web runtime that
 * EntryProxy embeds in the forever container. initView builds the list, then either starts the
 * runtime at once or first shows a notice dialog, depending on whether system notifications are on
 * and on a stored "isEnabled" preference. Public methods such as home_Contact, ContactHide,
 * webToPickPhoto, receiveApp and appSignOut show or hide the native overlay lin_home and report
 * back by running JavaScript in the last webview. The shared onStop flag decides whether a message
 * event refreshes the list or only reports the unread count to the page. Lifecycle, key and
 * activity-result callbacks are passed on to the runtime.
 */
package com.example.villageline.Activity.Home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.example.villageline.Activity.Home.Chat.AddressBook.AddressBookActivity;
import com.example.villageline.Activity.Home.Chat.ChatActivity;
import com.example.villageline.Activity.Home.Chat.Search.SearchActivity;
import com.example.villageline.Activity.Home.Zbar.TestScanActivity;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.MyApplication;
import com.example.villageline.R;
import com.example.villageline.Receiver.MyJPushReceiver;
import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.BaseInfo;
import io.dcloud.feature.internal.sdk.SDK;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Implements HomeView so the presenter can call back into it for list refreshes, chat opening,
 * toasts, logging and the loading indicator.
 */
public class HomeActivity extends BaseActivity implements HomeView {

    @BindView(R.id.bt_address_book)
    TextView bt_address_book;
    @BindView(R.id.img_search)
    ImageView img_search;
    @BindView(R.id.recycle)
    RecyclerView recyclerView;
    @BindView(R.id.tv_total_number)
    TextView tv_total_number;

    @BindView(R.id.lin_home)
    LinearLayout lin_home;
    @BindView(R.id.forever)
    FrameLayout forever;

    @BindView(R.id.rootView)
    View rootView;

    @BindView(R.id.view)
    View view;
    @BindView(R.id.line1)
    LinearLayout line1;

    /**
     * The list last fetched from the SDK. itemClick hands it to the presenter, so a row position
     * indexes into this same list.
     */
    List<Conversation> conversations;
    HomeBaseAdapter conversationAdapter;
    HomePresenter presenter;

    private static final String TARGET_ID = "targetId";
    private static final String GROUP_ID = "groupId";

    /**
     * Alias of this, used as the Context inside lambdas and anonymous classes.
     */
    HomeActivity activity = this;

    /**
     * Stays null until mEntryProxy(Bundle) runs, which may wait for the notice dialog, so most
     * forwarding callbacks check it first.
     */
    EntryProxy mEntryProxy = null;

    SharedPreferences sp;

    /**
     * Checkbox state in the notice dialog. Each toggle writes it straight into the "isEnabled"
     * preference.
     */
    boolean isChecked = false;

    @Override
    protected int getContentViewLayoutID() {
        // The status bar style is applied here as a side effect of supplying the layout id.
        setStatusBar(true,false, R.color.FFFFFF);
        return R.layout.activity_home;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {


        line1.setVisibility(View.VISIBLE);

        getStatusBarHeight(rootView);


        // Registers this activity for the onEvent overloads below. onDestroy unregisters it.
        JMessageClient.registerEventReceiver(this);

        tv_total_number.setVisibility(View.VISIBLE);
        bt_address_book.setVisibility(View.VISIBLE);
        img_search.setVisibility(View.VISIBLE);
        tv_total_number.setText("联络");

        // With onStop true, incoming message events rebuild the list instead of only pushing a
        // count to the page.
        onStop = true;
        presenter = new HomePresenter(activity);
        // The adapter starts with no data and is filled by notifyDataSetChanged a few lines down.
        // The override routes each row click to itemClick.
        conversationAdapter = new HomeBaseAdapter(activity, null) {
            @Override
            public void onItemClick(int position) {
                itemClick(position);
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(conversationAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        notifyDataSetChanged();

        // Sizes the bound view to 49 dp. See printDisplayMetrics.
        printDisplayMetrics(activity);

        boolean isEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();

        // Reads the stored flag. Committing the untouched editor writes nothing.
        sp = Objects.requireNonNull(activity).getSharedPreferences("isEnabled", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        boolean isCk = sp.getBoolean("isEnabled", false);
        editor.commit();

        // Three outcomes. Notifications off with no stored tick shows the dialog, and the runtime
        // starts only when a button is pressed. Notifications on with a stored tick starts the
        // runtime and clears the tick, so a later disable shows the dialog again. Every other
        // case, such as off with the tick set, starts the runtime directly.
        if (!isEnabled && !isCk) {

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = R.style.PauseDialogAnimation;

            dialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be dismissed by touch or back, so only the two buttons close it,
            // and both start the runtime first.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_notice);

            dialog.show();

            Button btn_cancel = (Button) dialog.findViewById(R.id.jmui_cancel_btn);
            Button btn_commit = (Button) dialog.findViewById(R.id.jmui_commit_btn);

            final ImageView iv_select = (ImageView) dialog.findViewById(R.id.iv_select);
            iv_select.setSelected(isChecked);
            iv_select.setOnClickListener(v -> {
                isChecked = !isChecked;
                // Persists the toggle at once, through the activity returned by
                // MyApplication.getTaskActivity.
                sp = Objects.requireNonNull(MyApplication.getTaskActivity()).getSharedPreferences("isEnabled", Context.MODE_PRIVATE);
                SharedPreferences.Editor mEditor = sp.edit();
                mEditor.putBoolean("isEnabled", isChecked);
                mEditor.commit();
                iv_select.setSelected(isChecked);
            });

            btn_cancel.setOnClickListener(v -> {
                mEntryProxy(savedInstanceState);
                dialog.dismiss();
            });

            btn_commit.setOnClickListener(v -> {

                mEntryProxy(savedInstanceState);

                dialog.dismiss();
                Intent intent = new Intent();
                // Picks the settings intent by API level. From 26 the package goes in the
                // platform's APP_PACKAGE extra. From 21 to 25 the app_package and app_uid extras
                // are used. Older systems open the app details page with a package: URI instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // android 8.0引导
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // android 5.0-7.0
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                } else {
                    // 其他
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                }
                startActivity(intent);
            });
        } else if (isEnabled && isCk) {

            mEntryProxy(savedInstanceState);

            sp = Objects.requireNonNull(MyApplication.getTaskActivity()).getSharedPreferences("isEnabled", Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = sp.edit();
            mEditor.putBoolean("isEnabled", false);
            mEditor.commit();

        } else {
            mEntryProxy(savedInstanceState);
        }
    }

    /**
     * Guarded so that only the first call creates and starts the runtime, whichever dialog or
     * direct path reaches it. It uses presenter, so it must run after the presenter is built in
     * initView.
     */
    public void mEntryProxy(Bundle savedInstanceState) {

        if (mEntryProxy == null) {
            mEntryProxy = EntryProxy.init(this, presenter.WebappModeListener(HomeActivity.this, forever));
            mEntryProxy.onCreate(this, savedInstanceState, SDK.IntegratedMode.WEBVIEW, null);
        }
    }

    @OnClick({R.id.bt_address_book, R.id.img_search, R.id.lin_home})
    public void Onclick(View view) {
        // Double taps are dropped first, then a missing connection shows a toast, and only then is
        // the tapped view dispatched.
        if (PublicMethods.isFastDoubleClick()) {
            return;
        }
        if (!NetWorkUtils.hasInternet(activity)) {
            Toast(getResources().getString(R.string.Please_check));
            return;
        }

        switch (view.getId()) {
            case R.id.bt_address_book:
                startActivity(new Intent(activity, AddressBookActivity.class));
                break;
            case R.id.img_search:
                startActivity(new Intent(activity, SearchActivity.class));
                break;

        }
    }

    private void itemClick(int position) {
        // The position counts into conversations, the same list last passed to the adapter.
        presenter.itemClick(activity,position,conversations);
    }

    @Override
    public void notifyDataSetChanged() {
        conversations = new ArrayList<Conversation>();
        conversations = JMessageClient.getConversationList();
        // A null or empty conversation list empties the rows and resets the title.
        if (conversations != null && conversations.size() > 0) {
            conversationAdapter.replaceData(conversations);
            total_number_text();
        } else {
            conversationAdapter.replaceData(new ArrayList<Conversation>());
            tv_total_number.setText("联络");
        }
    }

    /**
     * Set to true only after a successful login in webToPickPhoto. Until then unread counts are
     * not pushed to the page.
     */
    boolean getUnreadInfo = false;

    private void total_number_text() {
        // For example, 3 unread gives the title 联络(3). Zero or a negative value gives the plain
        // title, and unread is set to 0 so the page receives 0.
        int unread = JMessageClient.getAllUnReadMsgCount();
        if (unread > 0) {
            tv_total_number.setText("联络" + "(" + unread + ")");
        } else {
            unread = 0;
            tv_total_number.setText("联络");
        }
        if (getUnreadInfo) {
            // The last webview in the SDK's list is treated as the current page here and in the
            // other evalJS callers.
            ArrayList<IWebview> views = SDK.obtainAllIWebview();
            IWebview wb = views.get((views.size() - 1));
            wb.evalJS("javascript:getUnreadInfo(" + unread + ")");
        }
    }

    @Override
    public void single_chat(String userId) {

        // Creates the conversation, then reads it back. A null result is treated as a lost session
        // and signs the user out instead of opening the chat.
        Conversation.createSingleConversation(userId, "YOUR_JMESSAGE_APP_KEY");
        Conversation conversation = JMessageClient.getSingleConversation(userId, "YOUR_JMESSAGE_APP_KEY");
        if (conversation == null) {
            appSignOut();
            return;
        }
        Intent intent = new Intent();
        // Single chats carry the user name under targetId, while group chats carry the long id
        // under groupId.
        intent.putExtra(TARGET_ID, userId);
        intent.setClass(activity, ChatActivity.class);
        startActivity(intent);
    }

    @Override
    public void group_chat(long groupID) {

        Conversation.createGroupConversation(groupID);
        Conversation conversation = JMessageClient.getGroupConversation(groupID);
        if (conversation == null) {
            appSignOut();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(GROUP_ID, groupID);
        intent.setClass(activity, ChatActivity.class);
        startActivity(intent);
    }

    public void goHome() {
        // Sends the app to the launcher without finishing this activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Hides the bar made visible in initView.
     */
    public void VISIBLE_RELATIVE() {
        line1.setVisibility(View.GONE);
    }

    IWebview pWebview;

    /**
     * runOnUiThread lets a caller on another thread touch views safely. It shows the overlay,
     * re-enables list refreshes and rebuilds the list.
     */
    public void home_Contact(IWebview pWebview) {
        runOnUiThread(() -> {
            this.pWebview = pWebview;
            onStop = true;
            notifyDataSetChanged();
            lin_home.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Hides the overlay and sets onStop to false, so later message events only report counts.
     */
    public void ContactHide(IWebview pWebview) {
        runOnUiThread(() -> {
            this.pWebview = pWebview;
            onStop = false;
            lin_home.setVisibility(View.GONE);
        });
    }

    public void webToPickPhoto() {
        runOnUiThread(() -> {

            // Logs in with the credentials held in AppConstants. Only rsp 0 continues, and any
            // other code leaves the screen unchanged.
            JMessageClient.login(AppConstants.mMyName, AppConstants.mMyPassword, new BasicCallback() {
                @Override
                public void gotResult(int rsp, String s) {
                    if (rsp == 0) {

                        onStop = true;
                        notifyDataSetChanged();

                        MyJPushReceiver.SendNotification(activity);

                        int unread = JMessageClient.getAllUnReadMsgCount();
                        if (unread < 0) {
                            unread = 0;
                        }

                        // From here on, total_number_text and onEvent also push unread counts to
                        // the page.
                        getUnreadInfo = true;

                        ArrayList<IWebview> views = SDK.obtainAllIWebview();
                        IWebview wb = views.get((views.size() - 1));
                        wb.evalJS("javascript:getUnreadInfo(" + unread + ")");

                    }
                }
            });
        });
    }

    /**
     * Hides the overlay, logs out of messaging, finishes the stacked activities and empties the
     * list and title.
     */
    public void Logout() {
        runOnUiThread(() -> {
            onStop = false;
            lin_home.setVisibility(View.GONE);
            runOnUiThread(() -> JMessageClient.logout());
            ActivityManagement();
            conversations = new ArrayList<Conversation>();
            conversationAdapter.replaceData(conversations);
            tv_total_number.setText("联络");
        });
    }

    /**
     * Finishes the stacked activities, hides the overlay and passes the payload, encoded by
     * toJsArgument, to the page's receiveApp.
     */
    public void receiveApp(String receive_infomation) {
        ActivityManagement();
        onStop = false;
        lin_home.setVisibility(View.GONE);
        ArrayList<IWebview> views = SDK.obtainAllIWebview();
        IWebview wb = views.get((views.size() - 1));
        wb.evalJS("javascript:receiveApp(" + toJsArgument(receive_infomation) + ")");
    }

    /**
     * Turns a value into a JavaScript argument. Input that parses as JSON to a non-String, such as
     * {"a":1} or 42, is inserted as its JSON text. A parse failure or a String result is quoted
     * instead, so hello becomes "hello". Null becomes the quoted text "null".
     */
    private static String toJsArgument(String value) {
        if (value != null) {
            try {
                Object parsed = new JSONTokener(value).nextValue();
                if (!(parsed instanceof String)) {
                    return parsed.toString();
                }
            } catch (JSONException ignored) {
            }
        }
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Ends the session on every side. It empties the list, shows a toast, logs out, finishes the
     * stacked activities, hides the overlay, calls the page's appSignOut and clears the push tags.
     */
    public void appSignOut() {

        conversations = new ArrayList<>();
        conversationAdapter.replaceData(conversations);
        tv_total_number.setText("联络");
        Toast(getResources().getString(R.string.Login_again));

        runOnUiThread(() -> JMessageClient.logout());

        ActivityManagement();

        onStop = false;
        lin_home.setVisibility(View.GONE);
        ArrayList<IWebview> views = SDK.obtainAllIWebview();
        IWebview wb = views.get((views.size() - 1));
        wb.evalJS("javascript:appSignOut()");

        // An empty tag set clears this device's tags.
        setTags(new HashSet<>(), MyApplication.getTaskActivity());
    }

    private void setTags(Set<String> tags, Activity activity) {
        JPushInterface.setTags(activity, tags, (responseCode, alias, resultTags) -> {
            // A response code of 60002 calls setTags again with the same arguments. Any other code
            // ends the chain.
            if (responseCode == 60002) {
                setTags(tags, activity);
            }
        });
    }

    /**
     * Walks the list from the end down to index 1, so the entry at index 0 stays open. For
     * example, with 3 entries it finishes indices 2 and 1. A null list does nothing.
     */
    private void ActivityManagement() {
        List<Activity> mActivityList_last = MyApplication.getlastTaskActivity();
        if (mActivityList_last == null) {
            return;
        }
        for (int i = mActivityList_last.size() - 1; i > 0; i--) {
            Activity activity = mActivityList_last.get(i);
            activity.finish();
        }
    }

    /**
     * Used as the request code, as the extra passed to the scanner and as the result code expected
     * back, so only a scan that returns this same code is handled.
     */
    int ReturnType = 10010;

    public void ZBarScan(IWebview pWebview) {
        // Saved so that onActivityResult can send the scanned text back to this webview.
        this.pWebview = pWebview;
        AndPermission.with(activity)
                .permission(Manifest.permission.CAMERA)//相机权限
                .requestCode(0)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> list) {
                        Intent intent = new Intent(activity, TestScanActivity.class);
                        intent.putExtra("ReturnType", ReturnType);
                        startActivityForResult(intent, ReturnType);
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> list) {
                        PublicMethods.showToast(activity, "本二维码扫描需要开启照相机权限，，请您打开设置开启权限");
                    }
                }).start();

    }

    /**
     * True while the native list is shown. onStop, ContactHide, Logout, receiveApp and appSignOut
     * set it to false, while home_Contact, webToPickPhoto and onRestart set it back to true.
     */
    boolean onStop = true;

    /**
     * With onStop true, the refresh is posted to the UI thread. Otherwise the count, clamped at 0,
     * reaches the page only once getUnreadInfo is set.
     */
    public void onEvent(MessageEvent event) {

        PublicMethods.e("onEvent------->HomeActivity" + onStop);

        if (onStop) {
            runOnUiThread(() -> notifyDataSetChanged());
        } else {

            int unread = JMessageClient.getAllUnReadMsgCount();
            if (unread < 0) {
                unread = 0;
            }

            if (getUnreadInfo) {

                ArrayList<IWebview> views = SDK.obtainAllIWebview();
                IWebview wb = views.get((views.size() - 1));
                wb.evalJS("javascript:getUnreadInfo(" + unread + ")");

            }
        }
    }

    public void onEvent(NotificationClickEvent event) {
        // 获取被点击的通知的消息实例
        Message msg = event.getMessage();
        runOnUiThread(() -> {
            // Single-chat targets are cast to UserInfo and opened by user name. Every other target
            // type is cast to GroupInfo.
            if (msg.getTargetType() == ConversationType.single) {
                UserInfo info = (UserInfo) msg.getTargetInfo();
                String name = info.getUserName();
                single_chat(name);
            } else {
                GroupInfo mGroupInfo = (GroupInfo) msg.getTargetInfo();
                long groupID = mGroupInfo.getGroupID();
                group_chat(groupID);
            }
        });
    }

    public void onEvent(LoginStateChangeEvent event) {
        LoginStateChangeEvent.Reason reason = event.getReason();
        // Password change, login elsewhere and deletion all end the session through appSignOut on
        // the UI thread. Other reasons are ignored.
        switch (reason) {
            case user_password_change:
                PublicMethods.e("用户密码在服务器端被修改");
                runOnUiThread(() -> appSignOut());
                break;
            case user_logout:
                PublicMethods.e("用户换设备登录");
                runOnUiThread(() -> appSignOut());
                break;
            case user_deleted:
                PublicMethods.e("用户被删除");
                runOnUiThread(() -> appSignOut());
                break;
            default:

                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // mEntryProxy stays null while the notice dialog is waiting for an answer.
        return mEntryProxy != null && mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onCreateOptionMenu, menu);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mEntryProxy != null) {
            mEntryProxy.onPause(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only while the BaseInfo field still holds -111111, so the window's status bar color
        // is copied into it once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && BaseInfo.mDeStatusBarBackground == -111111) {
            BaseInfo.mDeStatusBarBackground = getWindow().getStatusBarColor();
        }

        if (mEntryProxy != null) {
            mEntryProxy.onResume(this);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This compares the whole flag set, not a mask. Only an intent carrying exactly these
        // three flags and no others is kept from the web runtime. Any extra flag means the intent
        // is forwarded, once the runtime exists.
        if (mEntryProxy != null && intent.getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)) {
            mEntryProxy.onNewIntent(this, intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The runtime gets each key event first. The default handling runs only when the runtime
        // returns false. onKeyUp and onKeyLongPress follow the same pattern.
        boolean result = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyDown, new Object[]{keyCode, event});
        if (!result) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyUp, new Object[]{keyCode, event});
        if (!result) {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean result = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyLongPress, new Object[]{keyCode, event});
        if (!result) {
            result = super.onKeyLongPress(keyCode, event);
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // Orientation is read from the current resources rather than from newConfig. Any
            // exception is only printed, so the callback never throws.
            int orientation = getResources().getConfiguration().orientation;
            if (mEntryProxy != null) {
                mEntryProxy.onConfigurationChanged(this, orientation);
            }
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the runtime before this activity checks for its own scan
        // result.
        mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onActivityResult, new Object[]{requestCode, resultCode, data});

        // Both codes must equal ReturnType (10010). A cancelled scan with a different result code
        // sends nothing.
        if (requestCode == ReturnType && resultCode == ReturnType) {
            runOnUiThread(() -> {
                String result = data.getStringExtra("result");
                // the scanned text is quoted so it cannot break out of the JS string
                pWebview.evalJS("javascript:getApporderNo({\"orderNumber\":" + JSONObject.quote(String.valueOf(result)) + "})");
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the runtime, then unregisters from events and logs out of messaging, so no further
        // onEvent calls arrive.
        if (mEntryProxy != null) {
            mEntryProxy.onStop(this);
        }
        JMessageClient.unRegisterEventReceiver(this);
        JMessageClient.logout();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While the activity is hidden, message events only report counts to the page.
        onStop = false;
    }

    @Override
    protected void onRestart() {
        // Rebuilds the list before re-enabling event refreshes.
        notifyDataSetChanged();
        onStop = true;
        super.onRestart();
    }


    @Override
    public void AviVisibility(boolean isShow) {
        // true shows the loading indicator and false dismisses it.
        if (isShow) {
            OpenAvloadingIndicatorDialog();
        } else {
            DismissAvloadingIndicatorDialog();
        }
    }

    @Override
    public void Log(String msg) {
        presenter.Log(msg);
    }

    @Override
    public void Toast(String msg) {
        presenter.Toast(activity, msg);
    }

    /**
     * Opens the package installer for the file at appPath, then finishes this activity.
     */
    public void InstallationAPK(String appPath) {

        File file = new File(appPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 the file is shared as a content URI through the FileProvider authority given
        // here. Older versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri data = FileProvider.getUriForFile(activity, "com.example.villageline.fileProvider", file);
            String type = "application/vnd.android.package-archive";
            intent.setDataAndType(data, type);
        } else {
            Uri data = Uri.fromFile(file);
            String type = "application/vnd.android.package-archive";
            intent.setDataAndType(data, type);
        }
        startActivity(intent);
        finish();
    }

    /**
     * getRealMetrics reports the full display, system bars included.
     */
    public DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics;
    }

    public void printDisplayMetrics(Activity activity) {
        // Converts 49 dp to pixels with the truncating cast. Density 3.0 gives 147 px, and 2.75
        // gives 134 px instead of 134.75.
        int height = (int) (49 * getDisplayMetrics(activity).density);

        ViewGroup.LayoutParams para = view.getLayoutParams();
        para.height = height;
        view.setLayoutParams(para);
    }

}
