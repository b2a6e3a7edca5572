package com.example.villageline.Base;

/**
 * A {@link BaseFragment} that also calls lazyLoad() from onResume while it is the visible page,
 * so a page re-checks flags other screens set (AppConstants.boolean_withPat and the like) when
 * the user comes back to it. Its first load comes from onResume too.
 */
public abstract class BaseFragment_refresh extends BaseFragment {

    public BaseFragment_refresh() {
        super(true);
    }
}
