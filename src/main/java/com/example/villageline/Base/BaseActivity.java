package com.example.villageline.Base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.villageline.MyApplication;

/**
 * Base of every screen but the start page: inflates the layout, binds the views, keeps the
 * activity in MyApplication's task list and owns the loading dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected float mDensity;
    protected int mDensityDpi;
    private Unbinder unbinder;
    private final LoadingDialog loadingDialog = new LoadingDialog(this);

    /** The layout; subclasses also set the status bar here. */
    protected abstract int getContentViewLayoutID();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mDensity = dm.density;
        mDensityDpi = dm.densityDpi;
        setContentView(getContentViewLayoutID());
        unbinder = ButterKnife.bind(this);
        MyApplication.getIns().addTaskActivity_(this);
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        loadingDialog.show(false);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        MyApplication.getIns().removeTaskActivity_(this);
        super.onDestroy();
    }

    /** 设置状态栏颜色: colour the status bar, and optionally use dark status-bar icons. */
    public void setStatusBar(boolean statusBarColor, boolean lightStatusBar, int color) {
        if (android.os.Build.VERSION.SDK_INT >= 21 && statusBarColor) {
            getWindow().setStatusBarColor(getResources().getColor(color));
        }
        if (android.os.Build.VERSION.SDK_INT >= 23 && lightStatusBar) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Sizes the spacer view to the status bar's height and returns that height in px. */
    public int getStatusBarHeight(View view) {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
        return height;
    }

    public void OpenAvloadingIndicatorDialog() {
        loadingDialog.show(true);
    }

    public void DismissAvloadingIndicatorDialog() {
        loadingDialog.show(false);
    }

    public void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Focuses the field and shows the keyboard once the layout is up. */
    public void openKeyBoard(EditText editText) {
        editText.postDelayed(() -> {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }, 300);
    }

    /** A short blink, played on a tapped view. */
    public Animation startBlicking() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0.3f);
        animation.setDuration(150);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        return animation;
    }
}
