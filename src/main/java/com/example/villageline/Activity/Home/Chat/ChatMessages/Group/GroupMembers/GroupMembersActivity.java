/*
 * Lists the members of one group, searches them by real name and opens a member's profile on tap.
 * initView wires a RecyclerView to an adapter subclass whose item clicks come back to itemClick.
 * It then asks GroupMembersPresenter for the members of the group named by the "groupId" extra,
 * and the result arrives through GroupMemberInfo, which fills groupMemberInfos. A search fills
 * searchResults, which the adapter then displays, and clearing the query swaps the full list back
 * in. itemClick reads from whichever of the two lists is on screen, so both fields must stay in
 * step with what the adapter shows.
 */
package com.example.villageline.Activity.Home.Chat.ChatMessages.Group.GroupMembers;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.example.villageline.Activity.Home.Chat.UserInformation.UserInformationActivity;
import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.Module.Data.UsetData;
import com.example.villageline.MyApplication;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe ： This is the group members interface
 */
public class GroupMembersActivity extends BaseActivity implements GroupMembersView {


    @BindView(R.id.recycle)
    RecyclerView recycle;

    @BindView(R.id.img_return)
    ImageView img_return;

    @BindView(R.id.img_delete)
    ImageView img_delete;

    @BindView(R.id.tv_total_number)
    TextView tv_total_number;

    @BindView(R.id.ed_search)
    EditText ed_search;

    GroupMembersPresenter presenter;
    GroupMembersAdapter   groupMembersAdapter;
    /**
     * Self reference, used as Context and as the view the presenter reports to.
     */
    GroupMembersActivity  activity               = this;
    /**
     * Full member list. It starts empty and is replaced when the presenter delivers results.
     */
    List<UsetData>        groupMemberInfos       = new ArrayList<>();
    /**
     * Rows of the latest search. An empty list means the full list is on screen, and itemClick
     * relies on this to pick its source.
     */
    List<UsetData>        searchResults = new ArrayList<>();

    private static final String GROUP_ID = "groupId";
    private long mGroupId;

    @Override
    protected int getContentViewLayoutID() {
        //Status bar color
        setStatusBar(true, false, R.color.THEME);
        return R.layout.activity_group_members;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        img_return.setVisibility(View.VISIBLE);
        tv_total_number.setVisibility(View.VISIBLE);
        //Open the soft keyboard for the search box
        openKeyBoard(ed_search);
        //Instantiating the presenter
        presenter = new GroupMembersPresenter(activity);
        //Instantiating adapters
        groupMembersAdapter = new GroupMembersAdapter(activity, null) {
            @Override
            public void onItemClick(int position) {
                // Taps that PublicMethods.isFastDoubleClick flags as repeats are dropped, and
                // opening a profile also requires network access.
                if ( PublicMethods.isFastDoubleClick() ) {
                    return;
                }

                //Check network access
                if ( NetWorkUtils.hasInternet(GroupMembersActivity.this.activity) ) {
                    itemClick(position);
                } else {
                    GroupMembersActivity.this.Toast(GroupMembersActivity.this.getResources().getString(R.string.Please_check));
                }
            }
        };

        //recycle
        recycle.setLayoutManager(new LinearLayoutManager(activity));
        recycle.setItemAnimator(new DefaultItemAnimator());
        recycle.setAdapter(groupMembersAdapter);
        // The RecyclerView's own size does not depend on its contents, so it can skip a relayout
        // when rows change.
        recycle.setHasFixedSize(true);
        // Nested scrolling is turned off so the list does not coordinate its scrolling with a
        // scrolling parent.
        recycle.setNestedScrollingEnabled(false);

        //Get the ID of the group information
        mGroupId = getIntent().getLongExtra(GROUP_ID, 0);
        //Obtaining group member information
        presenter.GroupMemberInfo(mGroupId, activity);
        //Listens to text changes in the text box
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                //Method called before edittext was changed Edittext 发生变化之前的调用
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                //Method called during edittext change Edittext 发生变化之中的调用
            }

            @Override
            public void afterTextChanged(Editable s) {
                //Method called after edittext has changed Edittext 发生变化之后的调用
                if ( ed_search.getText().length() > 0 ) {
                    //text is nonblank
                    img_delete.setVisibility(View.VISIBLE);
                } else {
                    //text box is blank
                    img_delete.setVisibility(View.GONE);
                }
            }
        });

        //To monitor whether the enter button of the soft keyboard is pressed for retrieval operation
        ed_search.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action is handled here; returning true consumes it, and
            // other actions return false so default handling runs. Unlike the search button in
            // Onclick, this path checks neither network access nor the group conversation.
            if ( actionId == EditorInfo.IME_ACTION_SEARCH ) {
                String search = ed_search.getText().toString();
                if ( !TextUtils.isEmpty(search) ) {
                    searchMembers(search);
                } else {
                    // An empty query restores the full list.
                    if ( searchResults != null ) {
                        // Resetting searchResults to empty makes itemClick read from the full list
                        // again, matching the rows just restored.
                        searchResults = new ArrayList<>();
                        groupMembersAdapter.replaceData(groupMemberInfos);
                    }
                }
                return true;
            }
            return false;
        });
    }

    @Override
    public void GroupMemberInfo( List<UsetData> groupMemberInfos ) {
        // A null or empty member list closes the screen instead of showing an empty list.
        if ( groupMemberInfos == null || groupMemberInfos.size() == 0 ) {
            finish();
        } else {
            this.groupMemberInfos = new ArrayList<>();
            // The presenter's list is kept as is, and replaceData hands it to the adapter, which
            // copies it into its own list for its last-row check. The title then shows the size,
            // e.g. 12 members give "(12)".
            this.groupMemberInfos = groupMemberInfos;
            //Data packaging
            groupMembersAdapter.replaceData(this.groupMemberInfos);
            //Number of group members
            tv_total_number.setText("群成员 (" + this.groupMemberInfos.size() + ")");
        }
    }

    /**
     * @description Opens the user information of the clicked member
     */
    private void itemClick( int position ) {
        //click the list item
        Intent                  intent     = new Intent(this, UserInformationActivity.class);
        // The adapter shows searchResults whenever it has entries, so position indexes that list;
        // e.g. if a search matches full-list members 2 and 7, row 1 opens member 7's profile.
        // Otherwise position indexes the full list.
        if ( searchResults != null && searchResults.size() > 0 ) {
            intent.putExtra("UserId", searchResults.get(position).getUserId());
        } else {
            intent.putExtra("UserId", groupMemberInfos.get(position).getUserId());
        }
        startActivity(intent);
    }


    @OnClick({R.id.img_return, R.id.bt_search, R.id.img_delete})
    public void Onclick( View v ) {
        // Repeat taps are dropped before any work, as in the item click handler.
        if ( PublicMethods.isFastDoubleClick() ) {
            return;
        }

        // The back arrow needs no network. Every other button first requires network access and
        // then a resolvable group conversation, so clearing the search while offline only shows
        // the network toast.
        if ( v.getId() == R.id.img_return ) {
            finish();
        } else {
            //Check network access
            if ( NetWorkUtils.hasInternet(activity) ) {
                //Get group information based on ID
                Conversation.createGroupConversation(mGroupId);
                Conversation       groupConversation = JMessageClient.getGroupConversation(mGroupId);
                // When the group conversation cannot be resolved, the app signs out through
                // HomeActivity if the task activity is one. Any exception from the cast or the
                // sign-out is swallowed, and the screen finishes.
                if ( groupConversation == null ) {
                    try {
                        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if ( homeActivity != null ) {
                            //Sign out when the group conversation cannot be found
                            homeActivity.appSignOut();
                        }
                    } catch ( Exception ignored ) {
                    }
                    finish();
                } else {
                    switch (v.getId()) {
                        case R.id.bt_search:
                            //Get the search term
                            String search = ed_search.getText().toString();
                            // An empty query is not searched. It restores the full list and resets
                            // searchResults so item clicks index the full list.
                            if ( !TextUtils.isEmpty(search) ) {
                                searchMembers(search);
                            } else {
                                if ( searchResults != null ) {
                                    searchResults = new ArrayList<>();
                                    groupMembersAdapter.replaceData(groupMemberInfos);
                                }
                            }
                            break;
                        case R.id.img_delete:
                            //Empty the text and data
                            ed_search.setText("");
                            if ( searchResults != null ) {
                                searchResults = new ArrayList<>();
                                groupMembersAdapter.replaceData(groupMemberInfos);
                            }
                            break;
                    }
                }
            } else {
                Toast(getResources().getString(R.string.Please_check));
            }
        }
    }

    /**
     * Case-sensitive substring match on the real name, so "Li" matches "Li Wei" but not "li wei".
     * Members with a blank name never match. With no matches, the rows are emptied and a toast is
     * shown.
     */
    private void searchMembers( String search ) {
        // A fresh list on each call, so results of earlier queries never carry over.
        searchResults = new ArrayList<>();
        if ( groupMemberInfos != null && groupMemberInfos.size() > 0 ) {
            for ( UsetData data : groupMemberInfos ) {
                // Names that PublicMethods.isNotBlank rejects are skipped before contains is
                // called on them.
                if ( PublicMethods.isNotBlank(data.getRealName()) ) {
                    if ( data.getRealName().contains(search) ) {
                        searchResults.add(data);
                    }
                }
            }
        }
        groupMembersAdapter.replaceData(searchResults);
        if ( searchResults.size() == 0 ) {
            Toast("暂无找到此成员");
        }
    }

    @Override
    public void AviVisibility( boolean Switch ) {
        // Shows the loading dialog when true and dismisses it when false.
        if ( Switch ) {
            OpenAvloadingIndicatorDialog();
        } else {
            DismissAvloadingIndicatorDialog();
        }
    }

    @Override
    public void Log( String message ) {
        // Log and toast calls are forwarded to the presenter, with this activity as the toast's
        // context.
        presenter.Log(message);
    }

    @Override
    public void Toast( String message ) {
        presenter.Toast(activity, message);
    }
}
