/*
 * Shows one row per media folder with its name, item count and its first item as a thumbnail, and
 * marks the selected row with a check image. The selected position lives in mSelectItem. A row tap
 * stores the tapped position there and reports it through OnClick_Item, and the mark only moves
 * once the owner refreshes the list.
 */
package com.example.villageline.Activity.PictureSelector;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.villageline.Activity.PictureSelector.model.FolderBean;
import com.example.villageline.Activity.PictureSelector.model.MediaBean;
import com.example.villageline.R;

import java.io.File;
import java.util.List;

public abstract class FolderAdapter extends BaseQuickAdapter<FolderBean, BaseViewHolder> {

    private Activity activity;
    private int mSelectItem;
    private int ChooseType;

    FolderAdapter(Activity activity, int ChooseType, int initSelectItem, List<FolderBean> data) {
        super(R.layout.item_folder_view,data);
        this.activity = activity;
        this.mSelectItem = initSelectItem;
        this.ChooseType = ChooseType;
    }


    @Override
    protected void convert(BaseViewHolder helper, FolderBean item) {
        List<MediaBean> mediaBeans = item.getMediaBeanList();
        helper.setText(R.id.tv_folder_name, item.getFolderName());
        // setGone shows iv_select only on the row whose position equals mSelectItem and hides it
        // on every other row.
        helper.setGone(R.id.iv_select,mSelectItem == helper.getAdapterPosition());

        ImageView imageView = helper.getView(R.id.iv_image);
        if (mediaBeans != null && !mediaBeans.isEmpty()){
            //展示个数
            if (ChooseType == 0){
                helper.setText(R.id.tv_folder_size,mediaBeans.size() + "张");
            }else {
                helper.setText(R.id.tv_folder_size,mediaBeans.size() + "部");
            }


            // The thumbnail is the folder's first item, loaded from its file path with Glide's
            // disk cache turned off.
            RequestBuilder<Drawable> thumbnail = Glide.with(mContext)
                    .load(new File(mediaBeans.get(0).getPath()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

            thumbnail.into(imageView);
        }else{

            //展示个数
            if (ChooseType == 0){
                helper.setText(R.id.tv_folder_size,"0张");
            }else {
                helper.setText(R.id.tv_folder_size,"0部");
            }

            RequestBuilder<Drawable> thumbnail = Glide.with(mContext)
                    .load("")
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

            thumbnail.into(imageView);
        }

        helper.itemView.setOnClickListener(view -> {
            // The position is saved before the callback, so the next bind draws the check on this
            // row.
            mSelectItem = helper.getAdapterPosition();
            OnClick_Item(mSelectItem);
        });
    }

    public abstract void OnClick_Item(int mSelectItem);

}
