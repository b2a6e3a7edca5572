// Stand-in for the BGA QR code library scanner view (a device). The "camera" sees the image file named by
// the system property villageline.scanImage: startSpotAndShowRect decodes it on the main thread and tells
// the delegate the text found; a missing image is a camera that cannot open. An image without a code
// gives nothing, as a camera pointed elsewhere would.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.DecodeHintType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

public abstract class QRCodeView extends FrameLayout {
    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    protected Map<DecodeHintType, Object> hints;
    private boolean spotting;
    private final Runnable spot = this::spot;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();

        void onCameraAmbientBrightnessChanged(boolean isDark);
    }

    /** Decodes the camera picture; null when it holds no code. */
    protected abstract String decode(Bitmap picture);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setType(BarcodeType barcodeType, Map<DecodeHintType, Object> hints) {
        this.hints = hints;
    }

    public void changeToScanQRCodeStyle() {
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void startCamera() {
    }

    public void stopCamera() {
        spotting = false;
        removeCallbacks(spot);
    }

    public void startSpotAndShowRect() {
        showScanRect();
        if (!spotting) {
            spotting = true;
            post(spot);
        }
    }

    public void showScanRect() {
        scanBoxView.setVisibility(View.VISIBLE);
    }

    public void hiddenScanRect() {
        scanBoxView.setVisibility(View.GONE);
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    private void spot() {
        if (!spotting || delegate == null) return;
        spotting = false;
        String path = System.getProperty("villageline.scanImage");
        Bitmap picture = null;
        if (path != null && new File(path).isFile()) {
            // Read through a stream of our own: decodeFile's own close fails under Robolectric on Java 17.
            try (FileInputStream in = new FileInputStream(path)) {
                picture = BitmapFactory.decodeStream(in);
            } catch (IOException ignored) {
            }
        }
        if (picture == null) {
            delegate.onScanQRCodeOpenCameraError();
            return;
        }
        String text = decode(picture);
        if (text != null) delegate.onScanQRCodeSuccess(text);
    }
}
