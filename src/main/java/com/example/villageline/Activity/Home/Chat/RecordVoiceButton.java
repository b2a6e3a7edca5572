package com.example.villageline.Activity.Home.Chat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.villageline.R;
import com.example.villageline.UtilityClass.PublicMethods;

import java.io.File;
import java.io.IOException;

/**
 * Hold-to-talk button. Pressing starts recording into a new file in the folder given by
 * setFilePath and shows a dialog with the seconds and the volume; releasing hands the length in
 * seconds and the file path to the listener. Sliding up before releasing cancels, as does a
 * recording shorter than one second. A recording stops by itself after 60 seconds.
 */
public class RecordVoiceButton extends Button {
    private static final long MIN_TIME = 1000;
    private static final long MAX_TIME = 60 * 1000;
    private static final long TICK = 200;

    /**
     * True while a finger is on the button; the chat screen reads and clears it.
     */
    public static boolean mIsPressed = false;

    public interface OnRecordVoiceListener {
        void onRecordFinished(int time, String filePath);
    }

    private OnRecordVoiceListener mListener;
    private String mFilePath;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;
    private boolean mCancel;
    private Dialog mDialog;
    private TextView mTimeTv;
    private TextView mHintTv;
    private ProgressBar mVolumePb;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            long time = System.currentTimeMillis() - mStartTime;
            if (time >= MAX_TIME) {
                finishRecord();
                return;
            }
            mTimeTv.setText(time / 1000 + "\"");
            mVolumePb.setProgress(mRecorder.getMaxAmplitude() * 100 / 32767);
            mHandler.postDelayed(this, TICK);
        }
    };

    public RecordVoiceButton(Context context) {
        super(context);
    }

    public RecordVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordVoiceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRecordListener(OnRecordVoiceListener listener) {
        mListener = listener;
    }

    /**
     * Folder the recordings go to; it is created when the first recording starts.
     */
    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsPressed = true;
                setText("松开 结束");
                startRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding above the button marks the recording for cancelling.
                if (mRecorder != null) {
                    boolean cancel = event.getY() < -getHeight() / 2f;
                    if (cancel != mCancel) {
                        mCancel = cancel;
                        mHintTv.setText(cancel ? "松开手指，取消发送" : "手指上滑，取消发送");
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsPressed = false;
                setText("按住 说话");
                if (mRecorder != null) {
                    if (mCancel) {
                        cancelRecord();
                    } else {
                        finishRecord();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsPressed = false;
                setText("按住 说话");
                cancelRecord();
                break;
            default:
                break;
        }
        return true;
    }

    private void startRecord() {
        if (mFilePath == null) {
            return;
        }
        File dir = new File(mFilePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mFile = new File(dir, System.currentTimeMillis() + ".amr");
        mCancel = false;
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            PublicMethods.showToast(getContext(), "录音失败，请检查录音权限");
            mRecorder.release();
            mRecorder = null;
            mFile.delete();
            return;
        }
        mStartTime = System.currentTimeMillis();
        showDialog();
        mHandler.postDelayed(mTicker, TICK);
    }

    private void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(getContext());
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.jmui_dialog_record_voice);
            Window window = mDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mTimeTv = mDialog.findViewById(R.id.jmui_voice_time_tv);
            mHintTv = mDialog.findViewById(R.id.jmui_record_hint_tv);
            mVolumePb = mDialog.findViewById(R.id.jmui_volume_pb);
        }
        mTimeTv.setText("0\"");
        mHintTv.setText("手指上滑，取消发送");
        mVolumePb.setProgress(0);
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Stops the recorder and hands the file on, or drops it when it is shorter than one second.
     */
    private void finishRecord() {
        long time = System.currentTimeMillis() - mStartTime;
        stopRecorder();
        dismissDialog();
        if (time < MIN_TIME) {
            PublicMethods.showToast(getContext(), "录音时间太短");
            mFile.delete();
        } else if (mListener != null) {
            mListener.onRecordFinished((int) ((time + 500) / 1000), mFile.getAbsolutePath());
        }
    }

    private void cancelRecord() {
        dismissDialog();
        if (mRecorder != null) {
            stopRecorder();
            mFile.delete();
        }
    }

    private void stopRecorder() {
        mHandler.removeCallbacks(mTicker);
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing was recorded yet; the file is then unusable anyway.
            e.printStackTrace();
        }
        mRecorder.release();
        mRecorder = null;
    }

    /**
     * Drops a recording in progress, as when the screen is left while the button is held.
     */
    public void releaseRecorder() {
        cancelRecord();
    }
}
