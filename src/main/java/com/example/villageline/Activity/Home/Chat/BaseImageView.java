package com.example.villageline.Activity.Home.Chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture only where the mask from getBitmap is opaque. The mask is made
 * again only when the view changes size.
 */
public abstract class BaseImageView extends ImageView {
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap mMask;

    public BaseImageView(Context context) {
        super(context);
        init();
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * The mask for the current size; only its alpha counts.
     */
    public abstract Bitmap getBitmap();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the size is 0 and no mask can be made, so the picture is drawn as it is.
        if (isInEditMode() || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        if (mMask == null) {
            mMask = getBitmap();
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.drawBitmap(mMask, 0, 0, mMaskPaint);
        canvas.restoreToCount(layer);
    }
}
