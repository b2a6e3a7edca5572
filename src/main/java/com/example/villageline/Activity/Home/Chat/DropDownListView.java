package com.example.villageline.Activity.Home.Chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.villageline.R;

/**
 * Message list of the chat screen. Pulling down while the top of the list is showing displays a
 * loading header and asks the listener for earlier messages; onDropDownComplete hides the header
 * again. Once a load brought nothing (setOffset(0)) the list stops asking.
 */
public class DropDownListView extends ListView {

    public interface OnDropDownListener {
        void onDropDown();
    }

    private OnDropDownListener mListener;
    private LinearLayout mHeader;
    private View mHeaderContent;
    private int mHeaderHeight;
    private boolean mLoading = false;
    private int mOffset = 1;
    private float mDownY;
    private final int mPullDistance;

    public DropDownListView(Context context) {
        this(context, null);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        initHeader(context);
    }

    private void initHeader(Context context) {
        mHeader = new LinearLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.chat_drop_down_padding);
        content.setPadding(0, padding, 0, padding);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        content.addView(progressBar);
        TextView textView = new TextView(context);
        textView.setText("加载中…");
        textView.setPadding(padding, 0, 0, 0);
        content.addView(textView);
        mHeader.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = content.getMeasuredHeight();
        content.setVisibility(View.GONE);
        mHeaderContent = content;
        addHeaderView(mHeader, null, false);
    }

    public void setOnDropDownListener(OnDropDownListener listener) {
        mListener = listener;
    }

    /**
     * Height of the loading header while it shows, in pixels.
     */
    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    /**
     * Number of messages the last load brought; 0 means there are no earlier ones.
     */
    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void onDropDownComplete() {
        mLoading = false;
        mHeaderContent.setVisibility(View.GONE);
    }

    /**
     * Watched here rather than in onTouchEvent, so a pull that starts on a message row counts too.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mLoading && mOffset > 0 && mListener != null && isAtTop()
                        && ev.getY() - mDownY > mPullDistance) {
                    mLoading = true;
                    mHeaderContent.setVisibility(View.VISIBLE);
                    setSelection(0);
                    mListener.onDropDown();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }
}
