/*
 * Lets the user pick images or a video from device media, grouped by folder, and returns the
 * chosen paths to the caller. initView reads ChooseType, ChooseSum and ReturnType from the intent,
 * builds the grid and folder adapters, and then starts the media load, whose callback fills both
 * adapters. mSelectItem records which folder the grid shows, and the grid callbacks use it to map
 * a tapped position back to a MediaBean, whose path is added to VideoPaths or removed from it.
 * Confirm returns the collected paths, and a picked video returns at once.
 */
package com.example.villageline.Activity.PictureSelector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.villageline.Activity.PictureSelector.Util.PictureUtil;
import com.example.villageline.Activity.PictureSelector.model.FolderBean;
import com.example.villageline.Activity.PictureSelector.model.MediaBean;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.PublicMethods;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends BaseActivity implements PictureSelectorView {

    PictureSelectorActivity activity = this;
    PictureSelectorPresenter presenter;


    FolderAdapter folderAdapter;
    PictureAdapter pictureAdapter;
    /**
     * Index into folderBeans of the folder the grid shows; the grid callbacks read it, so it must
     * change together with the grid's data.
     */
    private int mSelectItem;

    /**
     * Mirrors PictureAdapter's own counter and drives the confirm button label.
     */
    int SelectNum = 0;
    int ChooseType;
    int ChooseSum;
    int ReturnType;
    /**
     * Paths of the picked items, whether images or the one video, sent back under the "VideoPaths"
     * extra.
     */
    private ArrayList<String> VideoPaths;

    List<FolderBean> folderBeans = new ArrayList<>();


    @BindView(R.id.tv_total_number)
    TextView tv_total_number;
    @BindView(R.id.tv_folder_name)
    TextView tv_folder_name;

    @BindView(R.id.tv_confirm)
    TextView tv_confirm;

    //照片列表
    @BindView(R.id.rv_image)
    RecyclerView imageRecyclerView;

    //关闭
    @BindView(R.id.ll_folder)
    LinearLayout ll_folder;
    @BindView(R.id.rv_folder)
    RecyclerView folderRecyclerView;

    FolderBean mFolder;

    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true, false, R.color.Picture_them);
        return R.layout.activity_picture_selector;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        presenter = new PictureSelectorPresenter(activity);
        ChooseType = getIntent().getIntExtra("ChooseType", 0);
        // Without extras the screen picks images (ChooseType 0) and allows one item.
        ChooseSum = getIntent().getIntExtra("ChooseSum", 1);
        ReturnType =  getIntent().getIntExtra("ReturnType", 10010);

            if (ChooseType == 0) {
                tv_total_number.setText("选择图片");
                tv_folder_name.setText("全部图片");
            } else {
                tv_total_number.setText("选择");
                tv_folder_name.setText("全部");
            }
        VideoPaths = new ArrayList<>();
        initImageView();
        initFolderView();
        initMediaData();
    }


    private void initImageView() {
        pictureAdapter = new PictureAdapter(activity,ChooseSum, ChooseType, null) {
            @Override
            public void OnClick_Remove(int i) {
                // i is a position in the folder the grid shows, so it indexes that folder's
                // MediaBean list.
                MediaBean mediaBean =  folderBeans.get(mSelectItem).getMediaBeanList().get(i);
                VideoPaths.remove(mediaBean.getPath());
                SelectNum = SelectNum - 1;
                setSelectImageNum(SelectNum);
            }

            @Override
            public void OnClick_Add(int i) {
                MediaBean mediaBean =  folderBeans.get(mSelectItem).getMediaBeanList().get(i);
                VideoPaths.add(mediaBean.getPath());
                SelectNum = SelectNum + 1;
                setSelectImageNum(SelectNum);
            }

            @Override
            protected void OnClick_OK(int position) {
                // The adapter calls this only while no image is marked, so the list then holds
                // only this video's path, which returns under result code 10011.
                MediaBean mediaBean =  folderBeans.get(mSelectItem).getMediaBeanList().get(position);
                VideoPaths.add(mediaBean.getPath());
                Intent intent = new Intent();
                intent.putStringArrayListExtra("VideoPaths",VideoPaths);
                setResult(10011,intent);
                finish();
            }
        };
        imageRecyclerView.setAdapter(pictureAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        imageRecyclerView.setLayoutManager(layoutManager);

    }

    /**
     * With ChooseSum 9, a count of 2 shows "确定(2/9)", and a count of 0 drops the fraction.
     */
    private void setSelectImageNum(int count){
        if (count == 0){
            tv_confirm.setText("确定");
        }else{
            tv_confirm.setText("确定(" + count + "/" + ChooseSum + ")");
        }
    }

    private void initFolderView() {
        folderAdapter = new FolderAdapter(this, ChooseType, 0,null) {
            @Override
            public void OnClick_Item(int i) {
                // mSelectItem is updated before selectFolder, so the grid callbacks index the new
                // folder once its data is swapped in.
                mSelectItem = i;
                FolderBean folderBean = folderBeans.get(i);
                selectFolder(folderBean);
            }
        };

        folderRecyclerView.setAdapter(folderAdapter);
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void selectFolder( FolderBean folderBean) {
        // Returns early when nothing can be shown yet or the folder is already shown; mFolder
        // starts null, so the first pick always reloads the grid.
        if (folderBean == null) {
            return;
        }
        // 刷新图片列表中选中效果
        if (pictureAdapter == null) {
            return;
        }
        if (folderBean.equals(mFolder)) {
            return;
        }

        // Redraws the folder rows so the check mark moves to the position FolderAdapter just
        // stored.
        folderAdapter.notifyDataSetChanged();
        mFolder = folderBean;
        tv_folder_name.setText(folderBean.getFolderName());
        imageRecyclerView.scrollToPosition(0);
        pictureAdapter.replaceData(folderBean.getMediaBeanList());
        closeFolder();
    }

    private void initMediaData() {
        // Adapter updates go through runOnUiThread, which runs them at once if the callback is
        // already on the main thread. The first folder is shown by default, so the load needs to
        // yield at least one folder.
        PictureUtil.getAllMedia( ChooseType, this, folderBeans -> {
            // The field gets its own copy, and the adapters receive the lambda parameter of the
            // same name.
            this.folderBeans = new ArrayList<>();
            this.folderBeans.addAll(folderBeans);
             /* 默认选中第一项 */
            mSelectItem = 0;
            runOnUiThread(() -> {
                pictureAdapter.replaceData(folderBeans.get(0).getMediaBeanList());
                folderAdapter.replaceData(folderBeans);
            });
        });
    }



    @OnClick({R.id.img_return, R.id.tv_confirm, R.id.fl_folder,R.id.ll_folder})
    public void Onclick(View view) {
        // Drops taps that isFastDoubleClick flags as a quick repeat.
        if (PublicMethods.isFastDoubleClick()) {
            return;
        }
        if(view.getId() == R.id.img_return) {
            finish();
        }else if (view.getId() == R.id.tv_confirm) {
            // With nothing picked, the screen closes without setResult and leaves Android's
            // default cancelled result; otherwise the paths go back under result code 10001.
            if (VideoPaths != null && VideoPaths.size() > 0){

                Intent intent = new Intent();
                intent.putStringArrayListExtra("VideoPaths",VideoPaths);
                setResult(10001,intent);
            }
            finish();
        }else if(view.getId() == R.id.fl_folder){
            if (ll_folder.getVisibility() == View.VISIBLE) {
                closeFolder();
            } else {
                openFolder();
            }
        }else if(view.getId() == R.id.ll_folder){
            closeFolder();
        }
    }

    private void openFolder() {
        // Slides the list up into place from one list height below, and makes the panel visible as
        // the slide starts.
        ObjectAnimator animator = ObjectAnimator.ofFloat(folderRecyclerView, "translationY", folderRecyclerView.getHeight(), 0);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                ll_folder.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    private void closeFolder() {
        // Slides the list down by its height and hides the panel only when the slide ends, so the
        // panel stays visible during the motion.
        ObjectAnimator animator = ObjectAnimator.ofFloat(folderRecyclerView, "translationY", 0, folderRecyclerView.getHeight());
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ll_folder.setVisibility(View.GONE);
            }
        });
        animator.start();
    }
    @Override
    public void AviVisibility(boolean isShow) {
        // Shows or dismisses the loading indicator dialog.
        if(isShow) OpenAvloadingIndicatorDialog();
        else DismissAvloadingIndicatorDialog();
    }


    @Override
    public void Log(String msg) {
        presenter.Log(msg);
    }

    @Override
    public void Toast(String msg) {
        presenter.Toast(activity,msg);
    }
}
