/*
 * Serves a fixed list of ready-made page views to a ViewPager. instantiateItem attaches the view
 * at a position and returns that same view as the page key, so isViewFromObject is a plain
 * identity check and destroyItem detaches that view again.
 */
package com.example.villageline.Activity.WithPat.Release.PicturePreview;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GuidePageAdapter extends PagerAdapter {

    private List<View> viewList;

    /**
     * 构造
     */
    GuidePageAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    /**
     * 获取当前窗体界面数
     */
    @Override
    public int getCount() {
        // A null list is shown as zero pages rather than failing.
        if ((viewList == null)) {
            return 0;
        } else {
            return viewList.size();
        }
    }

    /**
     * 判断是否由对象生成界面
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    /**
     * 销毁position位置的界面
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
    }

    /**
     * 初始化position位置的界面
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

}
