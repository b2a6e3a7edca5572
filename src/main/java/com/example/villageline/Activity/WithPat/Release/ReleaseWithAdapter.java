/*
 * Feeds a four-column grid of square thumbnails for a post, where a list entry equal to
 * "originImages" stands for the add button instead of an image. Cell sizes are worked out once
 * from the screen width and then applied to every recycled view. Each cell sends delete, add and
 * image taps to three abstract callbacks that the subclass fills in with the tapped position.
 */
package com.example.villageline.Activity.WithPat.Release;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.example.villageline.R;

import java.util.ArrayList;

public abstract class ReleaseWithAdapter extends BaseAdapter {
    /**
     * Called when the delete corner of a cell is tapped.
     */
    public abstract void OnClick_Item(int position);
    public abstract void OnClick_Add(int position);
    public abstract void OnClick_Imageview(int position);
    private Context context;
    /**
     * Held by reference, not copied, so the owner must change this list and call
     * notifyDataSetChanged to refresh the grid.
     */
    private ArrayList<String> list;
    private LayoutInflater mInflater;
    /**
     * Cached cell side in pixels; 0 means not yet measured.
     */
    private int screenWidth=0;
    class ViewHoder {
        private ImageView imageview;
        LinearLayout lin_delete;
        ImageView img_delete;
        LinearLayout lin_add;
        ImageView img_add;
    }

    public ReleaseWithAdapter(Context c, ArrayList<String> list) {
        context = c;
        this.list = list;
        mInflater = LayoutInflater.from(c);
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder;
        // Reuses a recycled row when there is one; the holder in its tag saves repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_post_activity, null);
            hoder = new ViewHoder();
            hoder.imageview = convertView.findViewById(R.id.sdv);
            hoder.lin_delete = convertView.findViewById(R.id.lin_delete);
            hoder.img_delete = convertView.findViewById(R.id.img_delete);
            hoder.lin_add = convertView.findViewById(R.id.lin_add);
            hoder.img_add = convertView.findViewById(R.id.img_add);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder)convertView.getTag();
        }

        //动态生成布局
        if(screenWidth==0)screenWidth=(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()-84)/4;

        // Sizes are set on every bind, since a recycled view may carry older params.
        ViewGroup.LayoutParams image_params=hoder.imageview.getLayoutParams();
        image_params.width=screenWidth;
        image_params.height=screenWidth;
        hoder.imageview.setLayoutParams(image_params);

        ViewGroup.LayoutParams delete_sdv_p=hoder.lin_delete.getLayoutParams();
        // With a 249-pixel cell the delete area is 249/2.5 = 99.6, cut to 99.
        delete_sdv_p.width=(int)(screenWidth/2.5);
        delete_sdv_p.height=(int)(screenWidth/2.5);
        hoder.lin_delete.setLayoutParams(delete_sdv_p);

        ViewGroup.LayoutParams delete_img_p=hoder.img_delete.getLayoutParams();
        // Delete icon: 249/3.8 = 65.5, cut to 65.
        delete_img_p.width=(int)(screenWidth/3.8);
        delete_img_p.height=(int)(screenWidth/3.8);
        hoder.img_delete.setLayoutParams(delete_img_p);

        ViewGroup.LayoutParams add_lin_params=hoder.lin_add.getLayoutParams();
        add_lin_params.width=screenWidth;
        add_lin_params.height=screenWidth;
        hoder.lin_add.setLayoutParams(add_lin_params);

        ViewGroup.LayoutParams add_params=hoder.img_add.getLayoutParams();
        // Add icon is a third of the cell, 83 for a 249-pixel cell.
        add_params.width=screenWidth/3;
        add_params.height=screenWidth/3;
        hoder.img_add.setLayoutParams(add_params);

        //根据传入Adapter假数据来判断显示-图片or.添加按钮
        if ("originImages".equals(list.get(position))){
            hoder.lin_add.setVisibility(View.VISIBLE);
        }else{
            hoder.lin_add.setVisibility(View.GONE);
            Glide.with(context).load(list.get(position)).into(hoder.imageview);
        }
        // Listeners are set again on each bind so a reused view reports its current position, not
        // the one it was first made for.
        hoder.lin_delete.setOnClickListener(v->{this.OnClick_Item(position);});
        hoder.lin_add.setOnClickListener(v->{this.OnClick_Add(position);});
        hoder.imageview.setOnClickListener(v->{this.OnClick_Imageview(position);});
        return convertView;
    }
}
