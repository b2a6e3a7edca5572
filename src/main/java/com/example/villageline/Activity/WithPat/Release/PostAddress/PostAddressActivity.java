/*
 * Lets the user pick a place for a post on a Baidu map and returns it to the caller. Candidates
 * come from reverse geocoding, either of coordinates passed in, of a device location fix, or of
 * the map centre after a drag, and from keyword suggestion search. Each result list is rebuilt
 * with a "不显示位置" entry first and passed to handleRelativeAddressResult. That method marks one
 * entry chosen and copies its name, address and coordinates into the fields the confirm button
 * returns with result code 10007. The mGeoCoderBoolean flag lets code move the camera without that
 * move starting another reverse geocode.
 */
package com.example.villageline.Activity.WithPat.Release.PostAddress;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.Module.Data.PoiInfo;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**定位*/
public class PostAddressActivity extends BaseActivity implements PostAddressView {
    PostAddressActivity activity = this;
    PostAddressPresenter presenter;
    @BindView(R.id.search_tv)
    EditText search_tv;
    @BindView(R.id.recycle)
    RecyclerView recyclerView;
    PostAddressAdapter postAddressAdapter;
    /**
     * Name and address of the current choice. dynamicAdd is also set from a location fix's
     * description.
     */
    String dynamicAdd, addDetails;
    @BindView(R.id.bmapView)
    MapView mMapView;

    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true, false, R.color.THEME);
        return R.layout.activity_post_address;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        presenter = new PostAddressPresenter(activity);
        mBaiduMap = mMapView.getMap();
        //精度圈 和中心图标是否显示
        mBaiduMap.setMyLocationEnabled(true);
        //设置缩放比列
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build()));
        mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(mGeoListener);
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(getSuggestionResultListener);
        // Both coordinates default to 0, and a 0 in either counts as none passed, which starts a
        // device location fix instead.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        if (latitude != 0 && longitude != 0) {
            // The geocode is requested directly here, so the flag stops the camera move below from
            // requesting it a second time.
            mGeoCoderBoolean = false;
            mGeoCoder.reverseGeoCode((new ReverseGeoCodeOption())
                    .location(new LatLng(latitude, longitude)));
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                    .newLatLng(new LatLng(latitude, longitude)));
        } else {
            initBaiDuMap();
        }
        initEvent();
    }


    private void initEvent() {
        /**搜索*/
        search_tv.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Keyboard hiding, the double-click guard and the network check run for every editor
            // action, before the action itself is checked.
            hideSoftKeyboard(activity);
            if (PublicMethods.isFastDoubleClick()) return true;
            if (!NetWorkUtils.hasInternet(activity)) {
                Toast(getResources().getString(R.string.Please_check));
                return true;
            }
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Suggestions are limited to the fixed region string and use the trimmed box text
                // as keyword. Results arrive in getSuggestionResultListener.
                mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
                        .city("陕西省").keyword(search_tv.getText().toString().trim()));
                return true;
            }
            // Other actions are left to the default handling.
            return false;
        });
        // The adapter starts with no data, and each result set is pushed into it by
        // handleRelativeAddressResult.
        postAddressAdapter = new PostAddressAdapter(activity, null) {
            @Override
            public void OnClick_Item(PoiInfo info, int position) {
                if (PublicMethods.isFastDoubleClick()) return;
                if (!NetWorkUtils.hasInternet(PostAddressActivity.this.activity)) {
                    PostAddressActivity.this.Toast(PostAddressActivity.this.getResources().getString(R.string.Please_check));
                    return;
                }
                // Entry 0 is the no-location entry with coordinates 0, so the camera only moves
                // for real places. Clearing the flag first keeps that move from replacing the list
                // through a reverse geocode.
                if (position != 0) {
                    mGeoCoderBoolean = false;
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                            .newLatLng(new LatLng(info.getLatitude(), info.getLongitude())));
                }
                handleRelativeAddressResult(mInfoList, position);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(postAddressAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void handleRelativeAddressResult(List<PoiInfo> data, int position) {
        // The choice is applied only when position is inside the list; otherwise an empty list is
        // shown and the current choice is kept. For example, a result holding only the no-location
        // entry has size 1, so position 1 fails and the shown list becomes empty.
        if (data != null && data.size() > 0 && data.size() > position) {
            dynamicAdd = data.get(position).getName();
            addDetails = data.get(position).getAddress();
            latitude = data.get(position).latitude;
            longitude = data.get(position).longitude;
            // Exactly one entry ends up marked, so the adapter can highlight it.
            for (int i = 0; i < data.size(); i++) data.get(i).choose = false;
            data.get(position).choose = true;
        } else {
            data = new ArrayList<>();
        }
        postAddressAdapter.replaceData(data);
    }

    private void initBaiDuMap() {
        LocationClientOption mOption = new LocationClientOption();
        /**是否需要地址信息，默认为不需要，即参数为false
         * 如果开发者需要获得当前点的地址信息，此处必须为true
         */
        mOption.setIsNeedAddress(true);
        mOption.setAddrType("all");
        /**设置定位模式
         * 高精度、仅设备(仅GPS)、仅网络(无GPS)*/
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        /**设置经纬度类型，默认gcj02
         * gcj02：国测局坐标；
         * bd09ll：百度经纬度坐标；
         * bd09：百度墨卡托坐标；
         * 海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
         * */
        mOption.setCoorType("bd09ll");
        /**
         * 设置发起定位请求的间隔，int类型，单位ms
         * <p>
         * 如果设置为0，则代表单次定位，即仅定位一次，默认为0
         * 如果设置非0，需设置1000ms以上才有效
         * */
        mOption.setScanSpan(1000);
        /**设置是否打开gps进行定位*/
        mOption.setOpenGps(true);
        //可选，设置是否当GPS有效时按照1S 1次频率输出GPS结果，默认false
        mOption.setLocationNotify(true);
        //杀死进程，定位停止
        mOption.setIgnoreKillProcess(false);
        mOption.SetIgnoreCacheException(false);
        //可选，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
        mOption.setWifiCacheTimeOut(5 * 60 * 1000);
        //可选，设置是否需要过滤卫星定位仿真结果，默认需要,true 定位结果都是经过gps仿真过的
        mOption.setEnableSimulateGps(false);
        //可选，设置是否使用最新版定位SDK, 高版本获取地图后，即设为true, 反之false，默认为false
        mOption.setNeedNewVersionRgc(true);
        // Needed because MyLocationListener acts only when a fix carries a non-blank location
        // description.
        mOption.setIsNeedLocationDescribe(true);
        mLocationClient = new LocationClient(activity);
        //声明LocationClient类实例并配置定位参数
        mLocationClient.registerLocationListener(myListener);
        // The client is only set up here. It starts in mLocationClient_start, after the GPS check
        // and the permission grant.
        mLocationClient.setLocOption(mOption);
        GPSisOPen();
    }

    /**GPS是否打开*/
    private void GPSisOPen() {
        // When PublicMethods.IsOPen returns true, a dialog is shown, and confirming opens the
        // system location settings with request code 887. Otherwise location starts straight away.
        if (PublicMethods.IsOPen(activity)) {
            PublicMethods.AlertDialog2(activity, "无法确定您的当前位置，请通过以下操作：在位置设置中打开GPS", isClick -> {
                if (isClick)
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                            887
                    );
            });
        } else {
            mLocationClient_start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from those settings, location starts only if IsOPen now returns false. Otherwise
        // nothing starts, and the list stays empty until a search or a map drag.
        if (requestCode == 887 && !PublicMethods.IsOPen(activity)) mLocationClient_start();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**开启定位*/
    private void mLocationClient_start() {
        AndPermission.with(activity).permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .requestCode(0).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                mLocationClient.start();
            }

            // On refusal nothing is started, so no fix arrives.
            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {

            }
        }).start();
    }

    /**点击事件*/
    @OnClick({R.id.img_return, R.id.remove_img, R.id.search_img, R.id.confirm_tv})
    public void Onclick(View view) {
        // The guard and the network check run before every button, including return, which
        // therefore only shows the message while offline.
        if (PublicMethods.isFastDoubleClick()) return;
        if (!NetWorkUtils.hasInternet(activity)) {
            Toast(getResources().getString(R.string.Please_check));
            return;
        }
        if (view.getId() == R.id.img_return) {
            finish();
        } else if (view.getId() == R.id.remove_img) {
            search_tv.setText("");
        } else if (view.getId() == R.id.search_img) {
            hideSoftKeyboard(activity);
            // Same request as the keyboard search action.
            mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
                    .city("陕西省").keyword(search_tv.getText().toString().trim()));
        } else if (view.getId() == R.id.confirm_tv) {
            //确定
            Intent mintent = new Intent();
            // These are the values from the last chosen entry or location fix. When neither
            // happened, the name is "不显示位置", so the post has no place.
            mintent.putExtra("latitude", latitude);
            mintent.putExtra("longitude", longitude);
            mintent.putExtra("dynamicAdd", dynamicAdd == null ? "不显示位置" : dynamicAdd);
            mintent.putExtra("addDetails", addDetails);
            // The caller tells this result apart by the code 10007.
            setResult(10007, mintent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs the activity's lifecycle calls forwarded to it.
        if (mMapView != null) mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) mMapView.onDestroy();
        mBaiduMap.setMyLocationEnabled(false);
        mSuggestionSearch.destroy();
        if (mGeoCoder != null) mGeoCoder.destroy();
        // Stopping the client ends the once-a-second fixes if no fix with a description has
        // already stopped them.
        if (mLocationClient != null) mLocationClient.stop();
    }

    /**
     * Shows or hides the loading dialog at the presenter's request. Log and Toast below route back
     * through the presenter.
     */
    @Override
    public void AviVisibility(boolean isFlag) {
        if (isFlag) {
            OpenAvloadingIndicatorDialog();
        } else {
            DismissAvloadingIndicatorDialog();
        }
    }

    @Override
    public void Log(String message) {
        presenter.Log(message);
    }

    @Override
    public void Toast(String message) {
        presenter.Toast(activity, message);
    }

    /**-----------------------------------------百度SDK相关的东西-----------------------------------------*/

    /**搜索模块*/
    SuggestionSearch mSuggestionSearch;
    /**地图相关，地图模块*/
    BaiduMap mBaiduMap;
    //地址搜索
    GeoCoder mGeoCoder = null;
    /**搜索返回集*/
    private List<PoiInfo> mInfoList = new ArrayList<>();
    /**
     * Shared by the intent values, each location fix and each chosen entry. Confirm returns
     * whatever was stored here last.
     */
    double latitude = 0, longitude = 0;
    /**搜索结果*/
    OnGetSuggestionResultListener getSuggestionResultListener = result -> {
        // A null result or a null suggestion list leaves the current list and the map unchanged.
        if (result == null || result.getAllSuggestions() == null) return;
        // mInfoList is pointed at a new list here rather than cleared.
        mInfoList = new ArrayList<>();
        PoiInfo poiInfo0 = new PoiInfo();
        poiInfo0.setName("不显示位置");
        poiInfo0.setAddress("不显示位置");
        poiInfo0.setLatitude(0);
        poiInfo0.setLongitude(0);
        mInfoList.add(poiInfo0);
        for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
            // Entries missing a name, an address or a point are skipped, since every entry needs
            // all three.
            if (info == null || info.getKey() == null || info.getAddress() == null || info.pt == null) continue;
            Log(info.toString());
            PoiInfo poiInfo = new PoiInfo();
            poiInfo.setName(info.getKey());
            poiInfo.setAddress(info.getAddress());
            poiInfo.setLatitude(info.pt.latitude);
            poiInfo.setLongitude(info.pt.longitude);
            mInfoList.add(poiInfo);
        }
        // The camera goes to the first place kept above; with none kept it stays where it is.
        if (mInfoList.size() > 1) {
            mGeoCoderBoolean = false;
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                    .newLatLng(new LatLng(mInfoList.get(1).getLatitude(), mInfoList.get(1).getLongitude())));
        }
        // Index 1 selects the first real place. With none kept, the shown list becomes empty.
        handleRelativeAddressResult(mInfoList, 1);
    };
    int changeReason = 0;
    /**true:反地址编码*/
    private boolean mGeoCoderBoolean = true;

    /**地图移动的结果回调*/
    BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
            /**REASON_DEVELOPER_ANIMATION = 3;开发动画，即根据api产生的命令生成的地图状态变化
             * REASON_GESTURE = 1;手势导致地图状态变化
             * REASON_UNKNOWN = 0;未知原因导致地图状态发生变化
             * REASON_APP_ANIMATION = 2;应用动画，即根据自定义接口产生地状态变化*/
            changeReason = reason;
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Code clears mGeoCoderBoolean before its own camera moves, so that move's finish
            // skips the reverse geocode once and the reset below re-arms it. A finish after a drag
            // geocodes the new centre, which rebuilds the list and selects its first place.
            if (mGeoCoderBoolean) {
                mGeoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(mapStatus.target));
            }
            mGeoCoderBoolean = true;
        }
    };
    /**反地址搜索的结果监听*/
    OnGetGeoCoderResultListener mGeoListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Clears the shared list in place and refills it, with the no-location entry first as
            // in the suggestion listener.
            mInfoList.clear();
            PoiInfo poiInfo0 = new PoiInfo();
            poiInfo0.setName("不显示位置");
            poiInfo0.setAddress("不显示位置");
            poiInfo0.setLatitude(0);
            poiInfo0.setLongitude(0);
            mInfoList.add(poiInfo0);
            if (result.getPoiList() != null) {
                for (com.baidu.mapapi.search.core.PoiInfo info : result.getPoiList()) {
                    if (info == null || info.getName() == null || info.getAddress() == null ||
                            info.getLocation() == null) continue;
                    PoiInfo poiInfo = new PoiInfo();
                    poiInfo.setName(info.getName());
                    poiInfo.setAddress(info.getAddress());
                    poiInfo.setLatitude(info.getLocation().latitude);
                    poiInfo.setLongitude(info.getLocation().longitude);
                    mInfoList.add(poiInfo);
                }
            }
            // When the result has no usable places, the list holds only entry 0, so the shown list
            // becomes empty.
            handleRelativeAddressResult(mInfoList, 1);
        }
    };

    /**--------------------------定位----------------------------*/
    /**声明LocationClient类*/
    private LocationClient mLocationClient = null;

    /**声明定位回调监听器*/
    private MyLocationListener myListener = new MyLocationListener();

    /**实现BDAbstractLocationListener接口*/
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            /**获取纬度信息*/
            latitude = location.getLatitude();
            /**获取经度信息*/
            longitude = location.getLongitude();
            // With a scan span of 1000 ms the client keeps reporting until a fix carries a
            // non-blank description. That fix stops it, reverse geocodes the point and moves the
            // camera there.
            dynamicAdd = location.getLocationDescribe();
            if (PublicMethods.isNotBlank(dynamicAdd)) {
                mLocationClient.stop();
                mGeoCoder.reverseGeoCode((new ReverseGeoCodeOption())
                        .location(new LatLng(location.getLatitude(), location.getLongitude())));
                // The flag is not cleared here, so while it is true the finish of this camera move
                // also reverse geocodes the new map centre.
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            }
        }
    }
}
