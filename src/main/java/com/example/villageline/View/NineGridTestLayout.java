/*
 * Lays out up to nine pictures, or all of them when asked, as equal squares filling rows from left
 * to right. setUrlList keeps the child ImageViews in step with the list and starts a Glide load
 * for each; onMeasure and onLayout then size and place those children from the same cell size and
 * column count. Call setIsShowAll before setUrlList, because the flag is read only while the list
 * is trimmed.
 */
package com.example.villageline.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of a post's pictures, three to a row (two to a row for exactly four), each square and
 * loaded with Glide. The cells are not clickable, so a tap reaches the row underneath.
 */
public class NineGridTestLayout extends ViewGroup {
    private static final int MAX_COUNT = 9;
    /**
     * Space between cells in pixels, 4 dp, so 8 px at density 2.
     */
    private int gap;
    private boolean isShowAll = false;
    private List<String> urlList = new ArrayList<>();

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /**
     * false keeps the first nine pictures only.
     */
    public void setIsShowAll(boolean isShowAll) {
        this.isShowAll = isShowAll;
    }

    public void setUrlList(List<String> urls) {
        urlList = new ArrayList<>();
        if (urls != null) {
            // Without show-all, a list of twelve keeps its first nine; a null list leaves the grid
            // empty.
            urlList.addAll(isShowAll || urls.size() <= MAX_COUNT ? urls : urls.subList(0, MAX_COUNT));
        }
        // Recycled rows keep their cells; only the difference is added or removed.
        while (getChildCount() > urlList.size()) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < urlList.size()) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(0xFFF5F5F5);
            addView(imageView);
        }
        for (int i = 0; i < urlList.size(); i++) {
            // Every cell is loaded again, so a reused cell takes its new URL.
            Glide.with(getContext()).load(urlList.get(i)).into((ImageView) getChildAt(i));
        }
        requestLayout();
    }

    private int columns() {
        return urlList.size() == 4 ? 2 : 3;
    }

    /**
     * Always a third of the inner width less two gaps, even in the two-column case, so four
     * pictures fill about two thirds of the row; for example, width 300 with no padding and gap 8
     * gives (300 - 16) / 3 = 94.
     */
    private int cellSize(int width) {
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - 2 * gap) / 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        // Rounds up: five pictures in three columns need (5 + 2) / 3 = 2 rows.
        int rows = (getChildCount() + columns() - 1) / columns();
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Two rows of 94 with gap 8 give 196 plus the vertical padding; with no pictures the
        // height is zero.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % columns()) * (cell + gap);
            int top = getPaddingTop() + (i / columns()) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
