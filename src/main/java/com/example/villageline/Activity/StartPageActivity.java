/*
 * Serves as the launch screen, doing start-up housekeeping before handing over to the home screen.
 * onCreate colours the status bar, then closes at once if the launcher only brought a running task
 * forward. Otherwise it clears the compressed-file and video cache folders, copies the saved
 * network type into a shared static, enables the mobile-data playback hint, starts the home
 * activity and finishes.
 */
package com.example.villageline.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.PublicMethods;
import com.example.villageline.VideoPlayer.VideoPlayerManager;

import java.io.File;
import java.util.Objects;

public class StartPageActivity extends AppCompatActivity {
    StartPageActivity activity = StartPageActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(true, false, R.color.FFFFFF);
        // The flag is set when the launcher icon reopens an existing task, so this check comes
        // before setContentView and no layout is inflated for an activity that closes at once.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // 如果Activity从桌面点击图标启动，并且当前已经在运行，
            // 则关闭这个启动的Activity，不启动App入口Activity，直接唤起后台Activity
            finish();
            return;
        }
        setContentView(R.layout.activity_start_page);
        int permission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        // Cache deletion is skipped only on releases above M without storage permission; on M and
        // below the permission result is ignored, e.g. API 23 always deletes.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M && permission != PackageManager.PERMISSION_GRANTED) {
        } else {
            //删除压缩缓存文件
            File oldCompressionDir = new File(activity.getFilesDir().getAbsolutePath() + AppConstants.PATH_compression);
            PublicMethods.deleteDirWihtFile(oldCompressionDir);
            //删除视频缓存文件
            File oldVideoDir = new File(activity.getFilesDir().getAbsolutePath() + AppConstants.video);
            PublicMethods.deleteDirWihtFile(oldVideoDir);
            // This folder is on shared external storage rather than in the app-private files
            // directory.
            File moveVideoDir = new File(Environment.getExternalStorageDirectory() + AppConstants.video);
            PublicMethods.deleteDirWihtFile(moveVideoDir);
        }
        SharedPreferences preferences = Objects.requireNonNull(activity).getSharedPreferences("networkType", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Falls back to 0 when no value has been saved yet.
        int networkType = preferences.getInt("networkType", 0);
        edit.commit();
        AppConstants.networkType = networkType;
        VideoPlayerManager.getInstance().serEnableHintGPRS(true);
        Intent intent = new Intent(activity, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The colour is applied only from API 21 and the light-icon flag only from API 23; onCreate
     * passes false for the flag, so only the colour changes.
     */
    public void setStatusBar(boolean StatusBarColor, boolean StatusBarAlpha, int color) {
        //设置状态栏颜色
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (StatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(color));
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (StatusBarAlpha) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }
}
