/*
 * Scans barcodes through the camera with ZBarView and hands the decoded text back to the caller.
 * initView makes this activity the scan delegate and starts the scan line animation. onStart opens
 * the camera and starts spotting each time the screen becomes visible, and onStop closes the
 * camera. On a decode it vibrates, puts the text under the "result" extra and finishes with
 * ReturnType as the result code.
 */
package com.example.villageline.Activity.Home.Zbar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.example.villageline.Base.BaseActivity;
import com.example.villageline.R;

public class TestScanActivity extends BaseActivity implements QRCodeView.Delegate {
    @BindView(R.id.zbarview)
    ZBarView mZBarView;

    @BindView(R.id.capture_scan_line)
    ImageView scanLine;

    int ReturnType;

    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true, false, R.color.OOOOOO);
        return R.layout.activity_test_scan;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Falls back to 10010 when the caller sets no ReturnType extra.
        ReturnType =  getIntent().getIntExtra("ReturnType", 10010);
        mZBarView.setDelegate(this);
        mZBarView.changeToScanQRCodeStyle();

        // Accepts every barcode type, and the false below lets the decoder use the whole preview
        // frame rather than only the scan box.
        mZBarView.setType(BarcodeType.ALL, null);
        mZBarView.startSpotAndShowRect();
        mZBarView.getScanBoxView().setOnlyDecodeScanBoxArea(false);

        //动画效果
        TranslateAnimation translateAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.translate);
        //开启动画
        scanLine.startAnimation(translateAnimation);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZBarView.startCamera();
        mZBarView.startSpotAndShowRect();
        // Spotting keeps running while the box drawing is hidden; onActivityResult shows the box
        // again.
        mZBarView.hiddenScanRect();
    }

    @Override
    protected void onStop() {
        mZBarView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZBarView.onDestroy();
        if (scanLine != null) {
            scanLine.clearAnimation();
            scanLine.setVisibility(View.GONE);
        }
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        Intent intent = new Intent();
        intent.putExtra("result", result);
        // The caller gets the code it passed in as ReturnType, so it can tell which request this
        // answers.
        setResult(ReturnType, intent);
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mZBarView.showScanRect();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds as feedback for a decode.
        vibrator.vibrate(200);
    }

}
