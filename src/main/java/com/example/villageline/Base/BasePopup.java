/*
 * Chained setters only store options in fields; nothing is built until apply(). apply() builds the
 * PopupWindow once: initAttributes(), then inflation from mContext, then initViews(). mContext
 * must therefore be set first. The show methods call apply() and then darken the dim target before
 * showing. The dismiss listener removes the dim before calling the caller's listener. The type
 * parameter lets each setter return the subclass, so chains keep subclass methods.
 */
package com.example.villageline.Base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow set up by chained calls: subclasses give the layout and options in
 * initAttributes() and wire their views in initViews(); apply() builds it. While it shows, the
 * dim view (or the whole window) is darkened.
 */
public abstract class BasePopup<T extends BasePopup<T>> {

    private Context mContext;
    private View mContentView;
    private int mLayoutId;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mFocusAndOutsideEnable = true;
    private boolean mOutsideTouchable = true;
    private boolean mBackgroundDimEnable;
    /**
     * Darkness of the dim layer: 0.7 becomes alpha 178 of 255.
     */
    private float mDimValue = 0.7f;
    /**
     * When null, the root view of the Activity's window is dimmed.
     */
    private ViewGroup mDimView;
    private PopupWindow.OnDismissListener mOnDismissListener;
    /**
     * Stays null until apply(), which uses it as the built-once flag.
     */
    private PopupWindow mPopupWindow;

    protected abstract void initAttributes();

    protected abstract void initViews(View contentView, T popup);

    @SuppressWarnings("unchecked")
    protected T self() {
        // The cast holds when each subclass names itself as T, as EasyPopup does.
        return (T) this;
    }

    public T setContext(Context context) {
        mContext = context;
        return self();
    }

    /**
     * Width and height take pixels or the LayoutParams constants; the two-argument form keeps
     * WRAP_CONTENT.
     */
    public T setContentView(int layoutId, int width, int height) {
        mLayoutId = layoutId;
        mWidth = width;
        mHeight = height;
        return self();
    }

    public T setContentView(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
        return self();
    }

    /** false: only the popup's own buttons can close it. */
    public T setFocusAndOutsideEnable(boolean enable) {
        mFocusAndOutsideEnable = enable;
        return self();
    }

    public T setOutsideTouchable(boolean outsideTouchable) {
        mOutsideTouchable = outsideTouchable;
        return self();
    }

    public T setBackgroundDimEnable(boolean enable) {
        mBackgroundDimEnable = enable;
        return self();
    }

    public T setDimValue(float dimValue) {
        mDimValue = dimValue;
        return self();
    }

    public T setDimView(ViewGroup dimView) {
        mDimView = dimView;
        return self();
    }

    public T setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
        return self();
    }

    /** Builds the window: initAttributes(), inflate, then initViews(). */
    public T apply() {
        // Later calls return at once, so setters used after the first apply no longer change the
        // window.
        if (mPopupWindow != null) {
            return self();
        }
        initAttributes();
        // Goes through the overridable setter, so a subclass can veto outside touches.
        setOutsideTouchable(mFocusAndOutsideEnable);
        mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight);
        mPopupWindow.setFocusable(mFocusAndOutsideEnable);
        mPopupWindow.setOutsideTouchable(mOutsideTouchable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dim is cleared before the caller's listener runs, so that listener sees the screen
        // undimmed.
        mPopupWindow.setOnDismissListener(() -> {
            clearDim();
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        });
        // initViews comes last because the views exist only after inflation.
        initViews(mContentView, self());
        return self();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        apply();
        // The dim is applied before the window opens, so the popup appears over the darkened
        // screen.
        applyDim();
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    /** Shows the popup below anchor, shifted by the offsets. */
    protected void showAsDropDown(View anchor, int xOff, int yOff) {
        apply();
        applyDim();
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    /** The content view's measured size: {width, height}. */
    protected int[] measureContent() {
        apply();
        // Measures with no size limit, i.e. the content's natural wrap size, even before the popup
        // is shown.
        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return new int[]{mContentView.getMeasuredWidth(), mContentView.getMeasuredHeight()};
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        // Returns null before apply(), since nothing is inflated yet.
        return mContentView == null ? null : (V) mContentView.findViewById(id);
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private ViewGroup dimTarget() {
        if (mDimView != null) {
            return mDimView;
        }
        // A non-Activity context with no dim view gives no target, so no dimming happens.
        return mContext instanceof Activity ? (ViewGroup) ((Activity) mContext).getWindow().getDecorView().getRootView() : null;
    }

    private void applyDim() {
        ViewGroup target = mBackgroundDimEnable ? dimTarget() : null;
        if (target != null) {
            ColorDrawable dim = new ColorDrawable(Color.BLACK);
            // Bounds use the target's size at show time. The overlay is cleared first so repeated
            // shows don't stack layers.
            dim.setBounds(0, 0, target.getWidth(), target.getHeight());
            dim.setAlpha((int) (255 * mDimValue));
            target.getOverlay().clear();
            target.getOverlay().add(dim);
        }
    }

    private void clearDim() {
        ViewGroup target = mBackgroundDimEnable ? dimTarget() : null;
        if (target != null) {
            // Clears every drawable on that view's overlay, not only the dim layer.
            target.getOverlay().clear();
        }
    }
}
