// Replacement for the BigImageViewPager library's preview screen (cc.shinichi.library), written from the app's
// calls: a full-screen pager of the given image URLs loaded with Glide, starting at the given index; a tap closes
// it (when enabled), a downward drag closes it (when enabled), an "i/n" indicator and a save button (when shown)
// that copies the current image into Pictures/<folder name>. UI built in code.
package cc.shinichi.library.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ImagePreviewActivity extends Activity {

    public static final String EXTRA_URLS = "urls", EXTRA_INDEX = "index", EXTRA_CLICK_CLOSE = "clickClose",
            EXTRA_DRAG_CLOSE = "dragClose", EXTRA_DOWN_BUTTON = "downButton", EXTRA_INDICATOR = "indicator",
            EXTRA_FOLDER = "folderName";

    private List<String> urls;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        urls = in.getStringArrayListExtra(EXTRA_URLS);
        boolean clickClose = in.getBooleanExtra(EXTRA_CLICK_CLOSE, false);
        boolean dragClose = in.getBooleanExtra(EXTRA_DRAG_CLOSE, false);
        int slop = ViewConfiguration.get(this).getScaledTouchSlop();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a plain ImageView scaled with FIT_CENTER, so pinch or double-tap
                // zoom is not possible here, unlike the library's preview, which shows large
                // images in a zoomable view.
                ImageView image = new ImageView(ImagePreviewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnTouchListener(new View.OnTouchListener() {
                    float downY;

                    @Override
                    public boolean onTouch(View v, MotionEvent e) {
                        float dy = e.getRawY() - downY;
                        switch (e.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                downY = e.getRawY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (dragClose) v.setTranslationY(Math.max(0, dy));
                                break;
                            case MotionEvent.ACTION_UP:
                                if (dragClose && dy > v.getHeight() / 4f || clickClose && Math.abs(dy) < slop) finish();
                                else v.setTranslationY(0);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                v.setTranslationY(0);
                                break;
                        }
                        return true;
                    }
                });
                Glide.with(ImagePreviewActivity.this).load(urls.get(position)).into(image);
                container.addView(image, -1, -1);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(in.getIntExtra(EXTRA_INDEX, 0), false);

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        if (in.getBooleanExtra(EXTRA_INDICATOR, true) && urls.size() > 1) {
            TextView indicator = label(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, pad);
            indicator.setText((pager.getCurrentItem() + 1) + "/" + urls.size());
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    indicator.setText((position + 1) + "/" + urls.size());
                }
            });
        }
        if (in.getBooleanExtra(EXTRA_DOWN_BUTTON, true)) {
            TextView save = label(root, Gravity.BOTTOM | Gravity.END, pad);
            save.setText("保存");
            String folder = in.getStringExtra(EXTRA_FOLDER);
            save.setOnClickListener(v -> save(urls.get(pager.getCurrentItem()), folder));
        }
        setContentView(root);
    }

    private TextView label(FrameLayout root, int gravity, int pad) {
        TextView view = new TextView(this);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setPadding(pad, pad, pad, pad);
        root.addView(view, new FrameLayout.LayoutParams(-2, -2, gravity));
        return view;
    }

    /** Copies the image from Glide's cache into Pictures/folder on a worker thread and tells the result. */
    private void save(String url, String folder) {
        android.content.Context app = getApplicationContext();
        new Thread(() -> {
            String message;
            try {
                File source = Glide.with(app).asFile().load(url).submit().get();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(source.getPath(), options);
                String ext = options.outMimeType == null ? "jpg" : options.outMimeType.substring(options.outMimeType.indexOf('/') + 1);
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder == null ? "" : folder);
                dir.mkdirs();
                File out = new File(dir, System.currentTimeMillis() + "." + ext);
                try (InputStream is = new FileInputStream(source); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = is.read(buffer)) > 0; ) os.write(buffer, 0, n);
                }
                app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(out)));
                message = "图片已保存至 " + out.getAbsolutePath();
            } catch (Exception e) {
                message = "保存失败";
            }
            String text = message;
            runOnUiThread(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
        }).start();
    }
}
