package com.example.villageline.Base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 懒加载机制: a pager page that inflates and binds its layout, then calls lazyLoad() each time it
 * becomes visible (the pager's setUserVisibleHint) once its views exist, and stopLoad() when it
 * is hidden.
 */
public abstract class BaseFragment extends Fragment {

    /** Set by BaseFragment_refresh: the visible page loads from onResume instead. */
    private final boolean loadOnResume;
    private boolean viewReady;
    private Unbinder unbinder;
    /** Used only when the host is not a BaseActivity. */
    private LoadingDialog loadingDialog;

    public BaseFragment() {
        this(false);
    }

    BaseFragment(boolean loadOnResume) {
        this.loadOnResume = loadOnResume;
    }

    /** The layout id to inflate. */
    public abstract int setContentView();

    protected abstract void lazyLoad();

    protected abstract void stopLoad();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setContentView(), container, false);
        unbinder = ButterKnife.bind(this, view);
        viewReady = true;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!loadOnResume && getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!viewReady) {
            return;
        }
        if (!isVisibleToUser) {
            stopLoad();
        } else if (!loadOnResume || isResumed()) {
            lazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loadOnResume && viewReady && getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        if (loadingDialog != null) {
            loadingDialog.show(false);
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void OpenAvloadingIndicatorDialog() {
        showLoading(true);
    }

    public void DismissAvloadingIndicatorDialog() {
        showLoading(false);
    }

    /** Uses the host BaseActivity's dialog; does nothing once detached. Any thread. */
    private void showLoading(boolean show) {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            if (show) {
                ((BaseActivity) activity).OpenAvloadingIndicatorDialog();
            } else {
                ((BaseActivity) activity).DismissAvloadingIndicatorDialog();
            }
            return;
        }
        if (loadingDialog == null && activity != null) {
            loadingDialog = new LoadingDialog(activity);
        }
        if (loadingDialog != null) {
            loadingDialog.show(show);
        }
    }
}
