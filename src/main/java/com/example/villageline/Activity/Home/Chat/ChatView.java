package com.example.villageline.Activity.Home.Chat;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.villageline.Activity.Home.Chat.utils.SharePreferenceManager;
import com.example.villageline.R;

/**
 * Body of the chat screen (layout activity_chat): title bar, message list, input row with the
 * keyboard/voice switch, and the bottom menu for pictures. The activity drives it; this view only
 * switches its parts and reports size and keyboard changes.
 */
public class ChatView extends LinearLayout {
    /**
     * Keyboard states passed to OnKeyBoardChangeListener.
     */
    public static final int KEYBOARD_STATE_HIDE = -1;
    public static final int KEYBOARD_STATE_SHOW = -2;

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public interface OnKeyBoardChangeListener {
        void onKeyBoardStateChange(int state);
    }

    private DropDownListView mChatListView;
    private TextView mChatTitle;
    private TextView mGroupNumTv;
    private View mReturnBtn;
    private View mRightBtn;
    private Button mSwitchVoiceBtn;
    private EditText mChatInputEt;
    private RecordVoiceButton mVoiceBtn;
    private View mAddFileBtn;
    private View mSendMsgBtn;
    private View mMoreMenu;
    private View mPickFromCameraBtn;
    private View mPickFromLocalBtn;
    private OnSizeChangedListener mSizeListener;
    private OnKeyBoardChangeListener mKbdListener;
    private boolean mKeyboardShown = false;
    private int mKeyboardMinHeight;
    private int mDefaultMenuHeight;

    public ChatView(Context context) {
        super(context);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Finds the parts and sets their first state. density is the screen density of the activity:
     * a drop of the visible window by more than 100dp counts as the soft keyboard.
     */
    public void initModule(float density, int densityDpi) {
        mChatListView = findViewById(R.id.jmui_chat_list);
        mChatTitle = findViewById(R.id.jmui_title);
        mGroupNumTv = findViewById(R.id.jmui_group_num_tv);
        mReturnBtn = findViewById(R.id.jmui_return_btn);
        mRightBtn = findViewById(R.id.jmui_right_btn);
        mSwitchVoiceBtn = findViewById(R.id.jmui_switch_voice_ib);
        mChatInputEt = findViewById(R.id.jmui_chat_input_et);
        mVoiceBtn = findViewById(R.id.jmui_voice_btn);
        mAddFileBtn = findViewById(R.id.jmui_add_file_btn);
        mSendMsgBtn = findViewById(R.id.jmui_send_msg_btn);
        mMoreMenu = findViewById(R.id.jmui_more_menu);
        mPickFromCameraBtn = findViewById(R.id.jmui_pick_from_camera_btn);
        mPickFromLocalBtn = findViewById(R.id.jmui_pick_from_local_btn);
        mKeyboardMinHeight = (int) (100 * density);
        mDefaultMenuHeight = mMoreMenu.getLayoutParams().height;

        mMoreMenu.setVisibility(GONE);
        mGroupNumTv.setVisibility(GONE);
        isKeyBoard();
        // The send button replaces the add button while there is text to send.
        mChatInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showSendOrAdd();
            }
        });
        // The visible part of the window shrinks while the soft keyboard is up, in pan and in
        // resize mode alike.
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            getWindowVisibleDisplayFrame(r);
            boolean shown = getRootView().getHeight() - r.bottom > mKeyboardMinHeight;
            if (shown != mKeyboardShown) {
                mKeyboardShown = shown;
                if (mKbdListener != null) {
                    mKbdListener.onKeyBoardStateChange(shown ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
                }
            }
        });
    }

    private void showSendOrAdd() {
        boolean hasText = mChatInputEt.getText().length() > 0;
        mSendMsgBtn.setVisibility(hasText ? VISIBLE : GONE);
        mAddFileBtn.setVisibility(hasText ? GONE : VISIBLE);
    }

    public void setListeners(OnClickListener listener) {
        mReturnBtn.setOnClickListener(listener);
        mRightBtn.setOnClickListener(listener);
        mSwitchVoiceBtn.setOnClickListener(listener);
        mSendMsgBtn.setOnClickListener(listener);
        mAddFileBtn.setOnClickListener(listener);
        mPickFromCameraBtn.setOnClickListener(listener);
        mPickFromLocalBtn.setOnClickListener(listener);
    }

    /**
     * Touches on the message list and on the input field go to the listener.
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        mChatListView.setOnTouchListener(listener);
        mChatInputEt.setOnTouchListener(listener);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mSizeListener = listener;
    }

    public void setOnKbdStateListener(OnKeyBoardChangeListener listener) {
        mKbdListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeListener != null) {
            mSizeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void setChatTitle(String title) {
        mChatTitle.setText(title);
        mGroupNumTv.setVisibility(GONE);
    }

    /**
     * Title with the member count behind it, as "(12)".
     */
    public void setChatTitle(String title, int count) {
        mChatTitle.setText(title);
        mGroupNumTv.setText("(" + count + ")");
        mGroupNumTv.setVisibility(VISIBLE);
    }

    public void dismissGroupNum() {
        mGroupNumTv.setVisibility(GONE);
    }

    public void setInputText(String text) {
        mChatInputEt.setText(text);
        mChatInputEt.setSelection(text.length());
    }

    public String getChatInput() {
        return mChatInputEt.getText().toString();
    }

    public void clearInput() {
        mChatInputEt.setText("");
    }

    public void setChatListAdapter(MsgListAdapter adapter) {
        mChatListView.setAdapter(adapter);
        mChatListView.setOffset(adapter.getOffset());
    }

    public DropDownListView getListView() {
        return mChatListView;
    }

    /**
     * Scrolls to the newest message once the list has taken the current data.
     */
    public void setToBottom() {
        mChatListView.post(() -> mChatListView.setSelection(mChatListView.getCount() - 1));
    }

    /**
     * Keyboard mode: the input field instead of the talk button.
     */
    public void isKeyBoard() {
        mSwitchVoiceBtn.setText("语音");
        mChatInputEt.setVisibility(VISIBLE);
        mVoiceBtn.setVisibility(GONE);
        showSendOrAdd();
    }

    /**
     * Voice mode: the talk button instead of the input field; sending text is not offered.
     */
    public void notKeyBoard() {
        mSwitchVoiceBtn.setText("键盘");
        mChatInputEt.setVisibility(GONE);
        mVoiceBtn.setVisibility(VISIBLE);
        mSendMsgBtn.setVisibility(GONE);
        mAddFileBtn.setVisibility(VISIBLE);
    }

    public View getMoreMenu() {
        return mMoreMenu;
    }

    public void showMoreMenu() {
        mMoreMenu.setVisibility(VISIBLE);
    }

    public void dismissMoreMenu() {
        mMoreMenu.setVisibility(GONE);
    }

    /**
     * Keeps the menu's space, so the layout does not jump while the keyboard takes its place.
     */
    public void invisibleMoreMenu() {
        mMoreMenu.setVisibility(INVISIBLE);
    }

    /**
     * The menu takes the height of the soft keyboard once that has been measured.
     */
    public void setMoreMenuHeight() {
        int height = SharePreferenceManager.getCachedKeyboardHeight();
        ViewGroup.LayoutParams params = mMoreMenu.getLayoutParams();
        params.height = height > 0 ? height : mDefaultMenuHeight;
        mMoreMenu.setLayoutParams(params);
    }

    public EditText getInputView() {
        return mChatInputEt;
    }

    public void dismissRecordDialog() {
        mVoiceBtn.dismissDialog();
    }

    public void releaseRecorder() {
        mVoiceBtn.releaseRecorder();
    }
}
