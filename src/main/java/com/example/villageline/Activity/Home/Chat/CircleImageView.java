/*
 * Builds the circular mask for BaseImageView: getBitmap() draws a black anti-aliased oval sized to
 * the view's current width and height.
 */
package com.example.villageline.Activity.Home.Chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleImageView extends BaseImageView
{

	public CircleImageView(Context context)
	{
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}


	/**
	 * 得到画有圆形图片的Bitmap
	 */
	public static Bitmap getBitmap(int width, int height)
	{
		// ARGB_8888 keeps an alpha channel, so pixels outside the oval stay transparent while the
		// oval itself is opaque black.
		Bitmap output = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = Color.BLACK;
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// The oval fills the whole rectangle, so a 100x60 view gets an ellipse; it is a true
		// circle only when width equals height.
		canvas.drawOval(new RectF(0, 0, width, height), paint);
		return output;
	}

	@Override
	public Bitmap getBitmap()
	{
		// This needs the view to be laid out first, because before layout both sizes are 0 and
		// Bitmap.createBitmap rejects a zero width or height.
		return getBitmap(getWidth(), getHeight());
	}
}
