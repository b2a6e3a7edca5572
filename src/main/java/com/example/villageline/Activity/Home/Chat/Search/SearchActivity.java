/*
 * Searches by keyword across the current user's chat groups and users found on the server, and
 * lists both together. On start it asks JMessageClient for the user's group IDs and then fetches
 * each group's info, adding a group-flagged row to groupRows inside the callbacks, so groupRows
 * fills over time. A search, from the keyboard search action or the search button, goes through
 * SearchPresenter, which calls back onInitData. That method puts groups whose name contains the
 * current text ahead of the server rows and gives the list to the adapter. Tapping a row opens the
 * group chat or the user's information screen.
 */
package com.example.villageline.Activity.Home.Chat.Search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;

import com.example.villageline.Activity.Home.Chat.ChatActivity;
import com.example.villageline.Activity.Home.Chat.UserInformation.UserInformationActivity;
import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.Module.Data.GetUserList;
import com.example.villageline.MyApplication;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchView{
    /**
     * Set to this in the instance initializer, so anonymous classes and lambdas below can pass the
     * Activity without writing SearchActivity.this.
     */
    SearchActivity activity;
    @BindView(R.id.recycle)
    RecyclerView recyclerView;
    @BindView(R.id.ed_search)
    EditText ed_search;
    @BindView(R.id.img_delete)
    ImageView img_delete;
    /**
     * Null until the first onInitData, then replaced on every search; itemClick indexes it by
     * adapter position.
     */
    List<GetUserList.Data.Rows> resultList;
    private SearchAdapter searchAdapter;
    SearchPresenter presenter;
    /**
     * Filled from the group info callbacks; initView reassigns it to a fresh list before starting
     * the lookup.
     */
    List<GetUserList.Data.Rows> groupRows = new ArrayList<>();
    {
        activity=this;
    }

    @Override
    protected int getContentViewLayoutID() {
        // Besides returning the layout, this sets the status bar to the theme colour as a side
        // effect.
        setStatusBar(true,false,R.color.THEME);
        return R.layout.activity_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        openKeyBoard(ed_search);
        img_delete.setVisibility(View.GONE);
        groupRows = new ArrayList<>();
        JMessageClient.getGroupIDList(new GetGroupIDListCallback() {
            @Override
            public void gotResult(int i, String s, List<Long> list) {
                // A failed lookup (i not 0) brings no list, and no group is offered.
                if (i != 0) {
                    return;
                }
                for (Long groupId : list) {
                    // One info request per group ID; each successful result is appended when its
                    // callback runs, and failed ones are skipped.
                    JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
                        @Override
                        public void gotResult(int i, String s, GroupInfo groupInfo) {
                            if (i != 0) {
                                return;
                            }
                            // The group name goes into the realName field because onInitData
                            // filters on it and the adapter shows it as the row name.
                            GetUserList.Data.Rows rows=new GetUserList.Data.Rows();
                            rows.setRealName(groupInfo.getGroupName());
                            rows.setGroupId(groupInfo.getGroupID());
                            rows.setGroup(true);
                            groupRows.add(rows);
                        }
                    });

                }
            }
        });
        // The adapter starts with no rows and only gets data from replaceData in onInitData.
        searchAdapter = new SearchAdapter(activity, null) {
            @Override
            public void onItemClick(int position) {
                if (PublicMethods.isFastDoubleClick()) {
                    return;
                }
                if (!NetWorkUtils.hasInternet(activity)){
                    Toast(getResources().getString(R.string.Please_check));
                    return;
                }
                itemClick(position);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(searchAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        presenter=new SearchPresenter(activity);

        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is visible only while the field holds text.
                if (ed_search.getText().length() > 0) {

                    img_delete.setVisibility(View.VISIBLE);
                } else {
                    img_delete.setVisibility(View.GONE);
                }
            }
        });
        // Returning true consumes the editor action, so fast repeats and the no-network case
        // swallow any action; only non-search actions return false and fall through to default
        // handling.
        ed_search.setOnEditorActionListener((v, actionId, event) -> {
            if (PublicMethods.isFastDoubleClick()) {
                return true;
            }
            if (!NetWorkUtils.hasInternet(activity)){
                Toast(getResources().getString(R.string.Please_check));
                return true;
            }
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The text is sent to the server as the keyWord parameter, whatever it holds.
                String phone = ed_search.getText().toString();
                // Empty text sends no request and shows no loading dialog.
                if (!TextUtils.isEmpty(phone)) {
                    presenter.searchUsers(phone,activity);
                }
                return true;
            }
            return false;
        });

    }
    /**
     * The position indexes resultList, which lines up with the adapter because onInitData passes
     * that same list to replaceData.
     */
    private void itemClick(int position) {
        // A position at or past the end of resultList is ignored.
        if (resultList.size()<=position){
            return;
        }

        if (resultList.get(position).isGroup()){
            //群组
            Conversation.createGroupConversation(resultList.get(position).getGroupId());
            if (JMessageClient.getGroupConversation(resultList.get(position).getGroupId()) == null) {
                try {
                    // Any exception from the cast or the sign-out is caught and dropped, and
                    // finish() still runs.
                    HomeActivity taskActivity = (HomeActivity) MyApplication
                            .getTaskActivity();
                    if (taskActivity != null) {
                        taskActivity.appSignOut();
                    }

                } catch (Exception e) {
                }
                finish();
                return;
            }else {
                // The group chat opens with groupId as an extra, and this screen stays open,
                // unlike the user branch, which finishes.
                Intent intent = new Intent();
                intent.putExtra("groupId", resultList.get(position).getGroupId());
                intent.setClass(activity, ChatActivity.class);
                startActivity(intent);
            }

        }else {
            //个人
            Intent intent = new Intent(this, UserInformationActivity.class);
            intent.putExtra("UserId", resultList.get(position).getUserId());
            startActivity(intent);
            finish();
        }

    }
    @OnClick({R.id.img_return,R.id.img_delete,R.id.tv_search})
    public void Onclick(View view){
        if (PublicMethods.isFastDoubleClick()) {
            return;
        }
        // Return is handled before the network check, so it works offline, while delete and search
        // both need a connection.
        if (view.getId() == R.id.img_return) {
            finish();
            return;
        }
        if (!NetWorkUtils.hasInternet(activity)){
            Toast(getResources().getString(R.string.Please_check));
            return;
        }
        switch (view.getId()) {
            case R.id.img_delete:
                // Setting empty text fires afterTextChanged, which hides the delete icon.
                ed_search.setText("");
                break;
            case R.id.tv_search:
                String phone = ed_search.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    presenter.searchUsers(phone,activity);
                }
                break;
        }
    }

    @Override
    public void Log(String log) {
        // Logging and toasts are passed to the presenter, so the screen and the presenter share
        // one path for them.
        presenter.Log(log);
    }

    @Override
    public void Toast(String text) {
        presenter.Toast(activity,text);
    }

    @Override
    public void AviVisibility(boolean isVisibility) {
        // true opens the BaseActivity loading dialog and false dismisses it; the presenter calls
        // this around each request.
        if (isVisibility){
            OpenAvloadingIndicatorDialog();
        }else {
            DismissAvloadingIndicatorDialog();
        }
    }

    @Override
    public void onInitData(List<GetUserList.Data.Rows> rows) {
        resultList=new ArrayList<>();
        // The filter uses the field's text at response time, and contains is case-sensitive: with
        // groups "Farm team" and "Team B" and text "team", only "Farm team" is kept and placed
        // before the server rows.
        for (GetUserList.Data.Rows row:groupRows) {
            if (row.getRealName().contains(ed_search.getText().toString())){
                resultList.add(row);
            }
        }
        resultList.addAll(rows);
        // The rows are what matched; when nothing matches, a toast is shown too.
        searchAdapter.replaceData(resultList);
        if (resultList.size()<=0){
            Toast("未搜索到当前用户信息");
        }
    }
}
