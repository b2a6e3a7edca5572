// Replacement for the wildma PictureSelector library's picker screen (com.wildma.pictureselector), written from
// the app's calls: a bottom menu (camera / gallery / cancel) built in code; the camera (MediaStore.ACTION_IMAGE_CAPTURE,
// its returned preview bitmap) or the gallery (ACTION_PICK) gives a picture, which is turned upright by its EXIF
// orientation, centre-cropped to aspectX:aspectY, scaled to width x height and written as a new JPEG under
// filesDir/PictureSelector; its path goes back in the result extra "image_Path" (RESULT_OK). Cancel returns no data.
package com.wildma.pictureselector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PictureSelectActivity extends Activity {

    static final String EXTRA_CROP = "crop", EXTRA_WIDTH = "cropWidth", EXTRA_HEIGHT = "cropHeight",
            EXTRA_ASPECT_X = "aspectX", EXTRA_ASPECT_Y = "aspectY";
    private static final String RESULT_PATH = "image_Path";
    private static final int REQUEST_CAMERA = 1, REQUEST_GALLERY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float dp = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0x80000000);
        root.setOnClickListener(v -> cancel());
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        menu.setClickable(true);
        root.addView(menu, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        item(menu, "拍照", dp).setOnClickListener(v -> openCamera());
        item(menu, "从相册选择", dp).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"),
                REQUEST_GALLERY));
        item(menu, "取消", dp).setOnClickListener(v -> cancel());
        setContentView(root);
    }

    private TextView item(LinearLayout menu, String text, float dp) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, (int) (50 * dp));
        params.bottomMargin = (int) dp;
        menu.addView(view, params);
        return view;
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /** The app declares CAMERA, so the capture intent needs it granted first. */
    private void openCamera() {
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else {
            Toast.makeText(this, "没有相机权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            cancel();
            return;
        }
        // Without EXTRA_OUTPUT, Android's capture intent returns only a small thumbnail bitmap in
        // the "data" extra, so a camera picture enters the centre-crop and scaling at low
        // resolution, unlike a full-size gallery pick.
        Bitmap preview = requestCode == REQUEST_CAMERA && data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
        Uri uri = data.getData();
        new Thread(() -> {
            String path = null;
            try {
                path = write(preview != null ? preview : decode(uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result = path;
            runOnUiThread(() -> {
                if (result == null) {
                    Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                    cancel();
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(RESULT_PATH, result));
                    finish();
                }
            });
        }).start();
    }

    /** Decodes the picture at uri, sampled down to about the output size and turned upright. */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int size = Math.max(getIntent().getIntExtra(EXTRA_WIDTH, 200), getIntent().getIntExtra(EXTRA_HEIGHT, 200));
        int sample = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= size) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        int orientation;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Crops (when asked) and scales the picture and writes it as a new JPEG; returns its path. */
    private String write(Bitmap bitmap) throws IOException {
        Intent in = getIntent();
        if (in.getBooleanExtra(EXTRA_CROP, true)) {
            int ax = in.getIntExtra(EXTRA_ASPECT_X, 1), ay = in.getIntExtra(EXTRA_ASPECT_Y, 1);
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int cw = w, ch = w * ay / ax;
            if (ch > h) {
                ch = h;
                cw = h * ax / ay;
            }
            bitmap = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
            bitmap = Bitmap.createScaledBitmap(bitmap, in.getIntExtra(EXTRA_WIDTH, 200), in.getIntExtra(EXTRA_HEIGHT, 200), true);
        }
        File dir = new File(getFilesDir(), "PictureSelector");
        dir.mkdirs();
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
