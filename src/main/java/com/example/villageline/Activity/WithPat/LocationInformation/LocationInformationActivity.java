/*
 * Shows one place passed in through the launching intent: its name and address fill two text
 * views, and the Baidu map is zoomed to level 17, marked with a pin at the given coordinates and
 * animated to center on it. The activity forwards its resume, pause and destroy callbacks to the
 * map view, and the back image closes the screen.
 */
package com.example.villageline.Activity.WithPat.LocationInformation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.R;

public class LocationInformationActivity extends BaseActivity {
    @BindView(R.id.bmapView)
    MapView mMapView;//地图
    BaiduMap mBaiduMap;//百度地图

    /**
     * These stay 0.0 when the intent carries no coordinates, so the pin then sits at latitude and
     * longitude zero.
     */
    double latitude = 0.0;
    double longitude = 0.0;

    String dynamicAdd;
    String addDetails;
    @BindView(R.id.name_tv)
    TextView name_tv;
    @BindView(R.id.address_tv)
    TextView address_tv;


    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true, false, R.color.THEME);
        return R.layout.activity_location_information;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        latitude = getIntent().getDoubleExtra("latitude", 0.0);
        longitude = getIntent().getDoubleExtra("longitude", 0.0);
        // Either string is null if its extra is absent, and setText then leaves that view empty.
        dynamicAdd = getIntent().getStringExtra("dynamicAdd");
        addDetails = getIntent().getStringExtra("addDetails");

        name_tv.setText(dynamicAdd);
        address_tv.setText(addDetails);

        mBaiduMap = mMapView.getMap();
        //将地图中自己的位置图标显示打开
        mBaiduMap.setMyLocationEnabled(true);

        // 改变地图状态
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));

        // Marker and camera both use this same point.
        LatLng point = new LatLng(latitude, longitude);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.center_position);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);

        // Zoom is fixed first and the pin added, then only the center moves, so the camera glides
        // to the point and stays at level 17.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));

    }

    @OnClick({R.id.img_return,})
    public void Onclick(View v) {
        int id = v.getId();
        if (id == R.id.img_return) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView has to receive resume and pause alongside the activity to start and stop its
        // own rendering.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Before super.onDestroy, whose unbind clears the bound map view.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        super.onDestroy();
    }
}
