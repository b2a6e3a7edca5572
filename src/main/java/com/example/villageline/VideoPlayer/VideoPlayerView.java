package com.example.villageline.VideoPlayer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * Video surface for ExoUserPlayer: a TextureView inside a FrameLayout. It holds at most one
 * player. Attaching a new one releases the previous one, and so do hiding the view and taking it
 * off the window. Neither view is clickable, so taps reach the views around it.
 */
public class VideoPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private TextureView textureView;
    private Surface surface;
    private ExoUserPlayer player;
    private int videoWidth, videoHeight;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    void attach(ExoUserPlayer newPlayer) {
        ExoUserPlayer old = player;
        player = newPlayer;
        if (old != null && old != newPlayer) {
            old.release();
        }
    }

    void detach(ExoUserPlayer oldPlayer) {
        if (player == oldPlayer) {
            player = null;
        }
    }

    Surface getSurface() {
        return surface;
    }

    /**
     * Hides the texture until the first frame is drawn, so the cover below stays visible.
     */
    void showFrame(boolean shown) {
        textureView.setAlpha(shown ? 1f : 0f);
    }

    /**
     * Fits the video inside the view and keeps its aspect ratio.
     */
    void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        float viewWidth = textureView.getWidth(), viewHeight = textureView.getHeight();
        if (width <= 0 || height <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float scale = Math.min(viewWidth / width, viewHeight / height);
        Matrix matrix = new Matrix();
        matrix.setScale(width * scale / viewWidth, height * scale / viewHeight, viewWidth / 2, viewHeight / 2);
        textureView.setTransform(matrix);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE && player != null) {
            player.release();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (player != null) {
            player.release();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (player != null) {
            player.setSurface(surface);
        }
        setVideoSize(videoWidth, videoHeight);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        setVideoSize(videoWidth, videoHeight);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (player != null) {
            player.release();
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
