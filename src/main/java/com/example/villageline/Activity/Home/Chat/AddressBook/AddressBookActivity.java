/*
 * Shows a contact list grouped by initial letter, with the user's group chats at the top and a
 * vertical letter index beside it. initView creates the presenter and adapters, then asks the
 * presenter to load contacts. The presenter calls back onInitData, which builds the flat row list
 * off the main thread and maps each label to the adapter index where its section starts. Touching
 * the index scrolls the list through that map. Tapping a row opens a user profile, or for a group
 * polls the messaging client until the group conversation exists and then opens the chat.
 */
package com.example.villageline.Activity.Home.Chat.AddressBook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.example.villageline.Activity.Home.Chat.ChatActivity;
import com.example.villageline.Activity.Home.Chat.Search.SearchActivity;
import com.example.villageline.Activity.Home.Chat.UserInformation.UserInformationActivity;
import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.Module.Data.GetUserList;
import com.example.villageline.MyApplication;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;
import com.jay.widget.StickyHeadersLinearLayoutManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * describe:通讯录---Activity
 */
public class AddressBookActivity extends BaseActivity implements AddressBookView {
    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true,false,R.color.THEME);
        return R.layout.activity_address_book;
    }

    @BindView(R.id.relative)
    RelativeLayout relative;

    /**
     * 左边的ihsc_left--- tv_total_number
     */
    @BindView(R.id.ahsc_left)
    RecyclerView recyclerView;

    /**
     * 右边的ihsc_right-字母索引
     */
    @BindView(R.id.ahsc_right)
    RecyclerView mRightRv;//右边的字母索引

    /**
     * 标题--img_return
     */
    @BindView(R.id.img_return)
    ImageView img_return;
    /**
     * 标题
     */
    @BindView(R.id.tv_total_number)
    TextView tv_total_number;

    /**
     * 标题---img_search
     */
    @BindView(R.id.img_search)
    ImageView img_search;




    private Disposable msubscribe;

    private AddressBookAdapter addressBookAdapter; //整个页面所有信息的数据集
    private AddressBookRightAdapter addressBookRightAdapter;//右边的adapter
    private StickyHeadersLinearLayoutManager<AddressBookAdapter> mLeftManager;//ihsc_left的manager
    /**
     * Maps each index label to the adapter position of that label's first row. onInitData fills it
     * and the index touch listener reads it; for example "↑" maps to 0 when group chats exist.
     */
    private HashMap<String, Integer> mTagMap = new HashMap<>();//定位

    /**
     * 通讯录的界面
     */
    AddressBookPresenter presenter;
    AddressBookActivity activity = this;

    /**
     * 界面要显示的用户基本信息
     */
    List<GetUserList.Data.Rows> contactList;
    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_total_number.setVisibility(View.VISIBLE);
        img_return.setVisibility(View.VISIBLE);
        img_search.setVisibility(View.VISIBLE);
        tv_total_number.setText("通讯录");
        presenter = new AddressBookPresenter(this);
        onInitView();
        onSetListener();
        // Runs last because the presenter's reply ends in onInitData, which fills both adapters
        // created by onInitView.
        presenter.getContacts(this);
    }
    protected void onInitView() {
        // Starts with no rows; the contact list arrives later through replaceData in onInitData.
        addressBookAdapter = new AddressBookAdapter(activity,null) {
            @Override
            public void onItemClick(int position) {
                // Drops a tap that follows another too quickly, so one tap cannot open two pages.
                if (PublicMethods.isFastDoubleClick()) {
                    return;
                }
                //判断是否有网络
                if (!NetWorkUtils.hasInternet(activity)) {
                    Toast(getResources().getString(R.string.Please_check));
                }else {
                    UserInformationActivity(position);
                }
            }

            @Override
            public boolean isStickyHeader(int position) {
                // No row counts as sticky, so section heads scroll away with the list even though
                // the sticky manager is used.
                return false;
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(addressBookAdapter);
        // Replaces the LinearLayoutManager set above, so this is the manager in use and the one
        // the index scrolls with scrollToPositionWithOffset.
        mLeftManager = new StickyHeadersLinearLayoutManager<>(this);
        recyclerView.setLayoutManager(mLeftManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        //右边右字母索引操作
        GridLayoutManager manager = new GridLayoutManager(this, 28);
        manager.setOrientation(GridLayoutManager.HORIZONTAL);
        mRightRv.setLayoutManager(manager);
        addressBookRightAdapter = new AddressBookRightAdapter(null);
        mRightRv.setAdapter(addressBookRightAdapter);
    }

    /**
     * position is an adapter position. contactList matches the adapter rows because both come from
     * the same list in onInitData. Only type-2 rows get a click listener, so head rows never reach
     * here.
     */
    private void UserInformationActivity(int position){
        if (contactList.size()<position){
            return;
        }
        //判断是否点击的是群聊
        if (contactList.get(position).getGroupId()!=0){
            //跳转群聊界面，没有有创建
            GroupId = contactList.get(position).getGroupId();
            createGroup();
        }else {//跳转用户个人信息界面
            Intent intent = new Intent(this,UserInformationActivity.class);
            intent.putExtra("UserId",contactList.get(position).getUserId());
            startActivity(intent);
        }
    }

    /**
     * 创建群聊
     */
    Long GroupId;
    /**
     * Polling state shared by createGroup's thread and the handler. time is the delay in ms
     * between polls, boolhandler keeps the thread looping until polling ends, and sum counts the
     * polls for the current group.
     */
    int time = 500;
    boolean boolhandler = false;
    int sum = 0;
    private void createGroup(){
        // Reset on each open, so an earlier group's count does not shorten the next wait.
        sum=0;
        //打开加载框
        AviVisibility(true);
        // Asks the client to create the local conversation. The handler then checks for it on each
        // tick and asks again while it is missing.
        Conversation.createGroupConversation(GroupId);
        boolhandler = true;
        // The thread only sleeps and posts message 0X123 every time ms. The checks and all UI work
        // run in handler, which was created on the main thread.
        new Thread(){
            @Override
            public void run() {
                while (boolhandler){
                    try {
                        Thread.sleep(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    Message message = handler.obtainMessage();
                    message.what = 0X123;
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    //轮询群聊会话是否已创建，创建成功后进入群聊
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0X123){
                sum++;
                // While the conversation is still missing, it asks again. On the third poll (about
                // 1.5 s at 500 ms) it gives up.
                if (JMessageClient.getGroupConversation(GroupId) == null){
                    Conversation.createGroupConversation(GroupId);
                    //新建判断次数超过次数清空token然后跳转登陆页
                    if (sum==3){
                        AviVisibility(false);

                        boolhandler = false;
                        //超时退出到初始界面
                        try {
                            // Gives up by signing the app out through the home page, when that
                            // page is the task activity. A failed cast is swallowed, so finish
                            // still runs.
                            HomeActivity homeActivity = (HomeActivity)MyApplication.getTaskActivity();
                            if (homeActivity!=null){
                                homeActivity.appSignOut();
                            }
                        }catch (Exception e){}
                        finish();
                    }
                }else {
                    // Messages the thread posted before it saw the cleared flag still arrive here.
                    // The flag check keeps ChatActivity from being started more than once.
                    if (boolhandler){
                        AviVisibility(false);

                        boolhandler = false;
                        Intent intent = new Intent();
                        intent.putExtra("groupId",GroupId);
                        intent.setClass(activity, ChatActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    };




    protected void onSetListener() {
        mRightRv.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Remembers the last scroll target, so dragging within one label does not repeat the
            // same scroll.
            int oldPosition = -1;
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Runs for every touch event the index sees, including moves, so sliding a finger
                // along the index jumps from section to section.
                View childView = rv.findChildViewUnder(e.getX(), e.getY());
                if (null != childView) {
                    int position = rv.getChildAdapterPosition(childView);
                    Integer i = mTagMap.get(addressBookRightAdapter.getItem(position));
                    // Labels with no contacts have no map entry and are ignored.
                    if (null != i) {
                        if (oldPosition != i) {
                            oldPosition = i;
                            mLeftManager.scrollToPositionWithOffset(i, 0);
                        }
                    }
                }
                // Returning false leaves the event to the index list itself.
                return false;
            }
            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    @Override
    public void onInitData(List<GetUserList.Data.Rows> Rows, List<Long> ids) {
        // 右边的字母索引---开始
        String[] lables = {"↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
                "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        List<String> datas = new ArrayList<>(Arrays.asList(lables));
        //添加右边的字母索引
        addressBookRightAdapter.replaceData(datas);
        /*
         * 左边：设置整个界面所有的数据（用户名，手机，备注，图片，title字母）
         */
        //  以下为人员名单，进行标签分组
        msubscribe = Observable.create((ObservableOnSubscribe<List<GetUserList.Data.Rows>>) emitter -> {
                    contactList = new ArrayList<>();
                    //群聊转换
                    if (ids!=null && ids.size()>0){
                        // "↑" points at index 0, the first group row. It gets no entry when there
                        // are no groups.
                        mTagMap.put("↑", contactList.size());
                        for (Long id:ids){
                            contactList.add(new GetUserList.Data.Rows(id));
                        }
                    }
                    //用户转换
                    for (int i = 0; i < Rows.size(); i++) {
                        GetUserList.Data.Rows rows = Rows.get(i);
                        if (i == 0) {
                            mTagMap.put(rows.getFist(), contactList.size());
                            contactList.add(new GetUserList.Data.Rows(Rows.get(0), true));
                        } else if (!TextUtils.equals(rows.getFist(), Rows.get(i-1).getFist())) {
                            mTagMap.put(rows.getFist(), contactList.size());
                            contactList.add(new GetUserList.Data.Rows(Rows.get(i), true));
                        }
                        // Type 2 marks a contact row: the adapter gives it the contact layout and
                        // a click listener.
                        rows.setItemType(2);
                        contactList.add(rows);
                    }
                    emitter.onNext(contactList);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                            // This closes the loading dialog that was opened by getContacts.
                            AviVisibility(false);//关闭加载框
                            addressBookAdapter.replaceData(list);
                        }
                );
    }



    /**
     * Both icons route here, and the fast double-click guard drops repeated taps.
     */
    @OnClick({R.id.img_return, R.id.img_search})
    public void Onclick(View v) {
        //判断控件
        if (PublicMethods.isFastDoubleClick()) {//判断是否是多次点击
            return;
        }
        switch (v.getId()) {
            //放回按钮
            case R.id.img_return:
                finish();
                break;
            //搜索
            case R.id.img_search:
                //判断是否有网络
                if (!NetWorkUtils.hasInternet(activity)) {
                    Toast(getResources().getString(R.string.Please_check));
                }else {
                    startActivity(new Intent(activity,SearchActivity.class));
                }
                break;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here drops a list that is still being built only when the page goes away.
        if (msubscribe != null) {
            msubscribe.dispose();
        }
    }


    /**
     * 加载框框
     */
    @Override
    public void AviVisibility(boolean b) {
        if (b){
            OpenAvloadingIndicatorDialog();
        }else {
            DismissAvloadingIndicatorDialog();
        }
    }

    /**
     * Log and Toast pass through to the presenter, which wraps the shared helpers.
     */
    @Override
    public void Log(String msg) {
        presenter.Log(msg);
    }

    @Override
    public void Toast(String msg) {
        presenter.Toast(activity,msg);
    }

}
