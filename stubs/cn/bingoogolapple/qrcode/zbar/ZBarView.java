// Stand-in for the BGA QR code library ZBar scanner view: decodes the camera picture with ZXing core.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ZBarView extends QRCodeView {
    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub decodes with ZXing's MultiFormatReader and always adds TRY_HARDER, unlike the
     * library's ZBarView, which uses the native ZBar decoder.
     */
    @Override
    protected String decode(Bitmap picture) {
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> h2 = new EnumMap<>(DecodeHintType.class);
        if (hints != null) h2.putAll(hints);
        h2.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), h2).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
