/*
 * Shows the pictures whose URLs come in the intent as swipeable full-screen pages, and lets the
 * user delete the current one. initView reads the start position and the list, then strips the
 * trailing placeholder. initViewPager turns each URL into a Glide-loaded ImageView for
 * GuidePageAdapter, and the page listener keeps position and the "n / total" label in step. The
 * return button, the back key and deleting the last picture all end in ResultFinish, which returns
 * the list with result code 10004.
 */
package com.example.villageline.Activity.WithPat.Release.PicturePreview;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.PublicMethods;

import java.util.ArrayList;
import java.util.List;

public class PicturePreviewActivity extends BaseActivity {
    @BindView(R.id.tv_total_number)
    TextView tv_total_number;
    @BindView(R.id.guide_vp)
    ViewPager guide_vp;
    /**
     * Used as the Context for Glide and for the new ImageViews.
     */
    PicturePreviewActivity activity = this;
    int position;
    ArrayList<String> originImages = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true, false, R.color.THEME);
        return R.layout.activity_picture_preview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        position = getIntent().getIntExtra("position", 0);
        originImages = getIntent().getStringArrayListExtra("originImages");
        // A missing or empty list, or a start position past its end, closes the screen at once
        // with no result set.
        if (originImages != null && originImages.size() > 0 && position < originImages.size()) {
            // The last entry is taken as the placeholder and dropped, unless there are nine
            // entries and the ninth is not the placeholder string. For example, four entries
            // (three pictures plus the placeholder) become three, while nine real pictures stay
            // nine.
            if (originImages.size() != 9 || "originImages".equals(originImages.get(8))) {
                originImages.remove(originImages.size() - 1);
            }
            initViewPager();
            tv_total_number.setText((position + 1) + " / " + originImages.size());
        } else {
            finish();
        }
        guide_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int page) {
                // Tracks the page on screen, since deletion removes the entry at position.
                position = page;
                tv_total_number.setText((position + 1) + " / " + originImages.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initViewPager() {
        List<View> viewList = new ArrayList<>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        for (String url : originImages) {
            ImageView view = new ImageView(activity);
            view.setLayoutParams(mParams);
            Glide.with(activity).load(url).into(view);
            viewList.add(view);
        }
        // Each rebuild makes fresh ImageViews and a fresh adapter, so every image is loaded again.
        guide_vp.setAdapter(new GuidePageAdapter(viewList));
        guide_vp.setCurrentItem(position);
    }

    @OnClick({R.id.img_return, R.id.tv_release})
    public void Onclick(View view) {
        if (PublicMethods.isFastDoubleClick()) return;
        if (view.getId() == R.id.img_return) {
            ResultFinish();
        } else if (view.getId() == R.id.tv_release) {
            if (originImages != null && originImages.size() > 1) {
                // A deleted last page steps back one. With three pictures and position 2, the list
                // drops to two entries, size equals position, and position becomes 1.
                originImages.remove(position);
                initViewPager();
                if (originImages.size() == position) {
                    position = position - 1;
                }
                guide_vp.setCurrentItem(position);
                tv_total_number.setText((position + 1) + " / " + originImages.size());
            } else {
                // Deleting the only picture leaves an empty list, which ResultFinish returns as
                // just the placeholder.
                originImages.remove(position);
                ResultFinish();
            }
        }
    }

    public void ResultFinish() {
        // The placeholder is appended below nine pictures, as the grid does. The caller gets the
        // list in the same shape that initView strips.
        if (originImages.size() < 9) originImages.add("originImages");
        Intent mintent = new Intent();
        mintent.putExtra("originImages", originImages);
        setResult(10004, mintent);
        finish();
    }

    /**返回键*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击的是返回键
            ResultFinish();
            // Consuming the key stops the default close, which would finish without setting a
            // result.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
