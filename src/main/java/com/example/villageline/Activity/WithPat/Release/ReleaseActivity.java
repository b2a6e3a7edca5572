/*
 * Composes a post of text plus either images or a single video, with an optional topic and
 * location, and hands it to ReleasePresenter for upload. originImages backs the grid adapter and
 * uses a trailing placeholder string for the add button, which the handlers here leave off once
 * the list reaches nine entries. A non-empty VideoPaths switches the post to video mode. Picker,
 * camera, preview, trimming, topic and address screens are started with startActivityForResult,
 * and onActivityResult merges their results back. selectVisibility switches between the empty
 * chooser, the image grid and the video preview. The Data callback sets shared flags and closes
 * the screen.
 */
package com.example.villageline.Activity.WithPat.Release;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.villageline.Activity.WithPat.Release.PicturePreview.PicturePreviewActivity;
import com.example.villageline.Activity.WithPat.Release.PostAddress.PostAddressActivity;
import com.example.villageline.Activity.WithPat.Release.TopicSelection.TopicSelectionActivity;
import com.example.villageline.Activity.WithPat.Release.VideoShow.VideoShowActivity;
import com.example.villageline.Activity.WithPat.VideoShooting.TrimVideoActivity;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements ReleaseView, so the presenter can drive the loading dialog, messages and the success
 * callback through this activity.
 */
public class ReleaseActivity extends BaseActivity implements ReleaseView {
    ReleaseActivity activity = this;
    ReleasePresenter presenter;

    @BindView(R.id.img_return)
    ImageView img_return;

    @BindView(R.id.tv_total_number)
    TextView tv_total_number;

    @BindView(R.id.tv_release)
    TextView tv_release;

    @BindView(R.id.gridGallery)
    GridView gridGallery;

    @BindView(R.id.relative)
    RelativeLayout relative;

    ReleaseWithAdapter releaseWithAdapter;

    /**
     * Results for IMAGE_PICKER are told apart by result code: IMAGE_PICKER itself means images,
     * and 10011 means a video.
     */
    private static final int IMAGE_PICKER = 10001;
    private static final int REQUEST_ORIGINAL = 10002;

    ArrayList<String> originImages;

    /**
     * Set to a new millisecond-stamped PNG path under the app's sd folder each time the add popup
     * opens. It is appended to the grid when a REQUEST_ORIGINAL result comes back OK.
     */
    String picPath;

    @BindView(R.id.recycle)
    RelativeLayout recycle;

    @BindView(R.id.rel_video)
    RelativeLayout rel_video;

    @BindView(R.id.line_select)
    LinearLayout line_select;

    @BindView(R.id.img_video)
    ImageView img_video;

    @BindView(R.id.tv_topic)
    TextView tv_topic;
    @BindView(R.id.tv_address)
    TextView tv_address;


    /**
     * Sent with the video upload. It is set true only by a StartVideo recording result and reset
     * by picking, viewing or trimming a video.
     */
    private boolean skipCompression = false;

    /**
     * When non-empty, the release click sends this path as a video and ignores the image list.
     */
    String VideoPaths = "";
    /**
     * Each of these request codes is also expected back as the result code of its screen.
     */
    private static final int TopicSelection = 10003;
    private static final int PicturePreview = 10004;
    private static final int StartVideo = 10005;
    private static final int VideoShow = 10006;
    private static final int PostAddressWork = 10007;
    private static final int TrimVideo = 10008;

    /**
     * labelId follows the current topic choice, while labelId_ keeps the topic the screen was
     * opened with, so Data can tell whether the post stayed in it.
     */
    String labelId = "";
    String lableName = "";
    String labelId_ = "";

    @BindView(R.id.ed_moment_add_content)
    EditText ed_moment_add_content;

    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true, false, R.color.THEME);
        return R.layout.activity_release;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        presenter = new ReleasePresenter(activity);
        img_return.setVisibility(View.VISIBLE);
        tv_total_number.setVisibility(View.VISIBLE);
        tv_release.setVisibility(View.VISIBLE);

        tv_total_number.setText("随拍");

        labelId = getIntent().getStringExtra("labelId");
        lableName = getIntent().getStringExtra("lableName");

        // A topic counts only if both id and name are non-blank. Otherwise all three are reset to
        // empty, so the equals and length calls in Data never see a null from here.
        if (PublicMethods.isNotBlank(labelId) && PublicMethods.isNotBlank(lableName)) {
            tv_topic.setText(lableName);
            labelId_ = labelId;
        } else {
            labelId = "";
            lableName = "";
            labelId_ = "";
        }

        // The screen starts with only the media chooser row visible.
        selectVisibility(0);

        // 最后一项 "originImages" 为添加按钮的占位
        originImages = new ArrayList<>();
        originImages.add("originImages");
        releaseWithAdapter = new ReleaseWithAdapter(ReleaseActivity.this, originImages) {
            @Override
            public void OnClick_Imageview(int position) {
                // The preview gets the whole list, placeholder included, and its result is handled
                // under the PicturePreview request code.
                Intent intent = new Intent(activity, PicturePreviewActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("originImages", originImages);
                startActivityForResult(intent, PicturePreview);
            }

            @Override
            public void OnClick_Add(int position) {
                hideSoftKeyboard(activity);
                // This same path is passed to the popup and later read back in the
                // REQUEST_ORIGINAL branch, so it must be set before that result arrives.
                picPath = AppConstants.sdPath + "/" + System.currentTimeMillis() + ".png";
                ReleaseWithPopuwindow.create(activity, originImages, picPath).setDimView(relative)
                        .apply().showAtLocation(relative, Gravity.BOTTOM, 0, 0);
            }

            @Override
            public void OnClick_Item(int position) {
                if (originImages == null) {
                    return;
                }
                // Positions beyond the list are ignored.
                if (originImages.size() <= position) {
                    return;
                }
                originImages.remove(position);
                // Re-add the placeholder when the last entry is a real path. Example: nine images,
                // remove one, eight remain with a path last, and the placeholder makes nine again.
                // A list that becomes empty gets no placeholder.
                if (originImages.size() > 0 && originImages.size() != 9) {
                    if (!originImages.get(originImages.size() - 1).equals("originImages")) {
                        originImages.add("originImages");
                    }
                }
                releaseWithAdapter.notifyDataSetChanged();
                // More than one entry means at least one real image beside the placeholder, so the
                // grid stays visible; otherwise the chooser returns.
                if (originImages.size() > 1) {
                    selectVisibility(1);
                } else {
                    selectVisibility(0);
                }
            }

        };
        gridGallery.setAdapter(releaseWithAdapter);

    }


    /**
     * Hides all four sections, then shows one set: 0 is the chooser row, 1 is the image grid, and
     * any other value is the video preview. Both media modes also show the recycle container.
     */
    private void selectVisibility(int value) {
        gridGallery.setVisibility(View.GONE);
        recycle.setVisibility(View.GONE);
        rel_video.setVisibility(View.GONE);
        line_select.setVisibility(View.GONE);

        if (value == 0) {
            line_select.setVisibility(View.VISIBLE);
        } else if (value == 1) {
            recycle.setVisibility(View.VISIBLE);
            gridGallery.setVisibility(View.VISIBLE);
        } else {
            recycle.setVisibility(View.VISIBLE);
            rel_video.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 图片选择之后返回
        if (requestCode == IMAGE_PICKER && resultCode == IMAGE_PICKER) {
            runOnUiThread(() -> {
                List<String> images = data.getStringArrayListExtra("VideoPaths");
                if (images != null && images.size() > 0) {
                    // Drop the placeholder, append the picks, and re-add it while below nine
                    // entries. Example: a placeholder plus three picks becomes three paths then a
                    // placeholder, four entries. Exactly nine entries get no placeholder.
                    originImages.remove(originImages.size() - 1);
                    originImages.addAll(images);
                    if (originImages.size() != 9) {
                        originImages.add("originImages");
                    }
                    releaseWithAdapter.notifyDataSetChanged();
                    if (originImages.size() > 1) {
                        selectVisibility(1);
                    }
                }
            });
        }
        // 视频选择之后返回 15秒以内直接显示，15秒到5分钟则需要剪辑视频
        if (requestCode == IMAGE_PICKER && resultCode == 10011) {
            // Only videos shot in-app (StartVideo) are posted without compression.
            skipCompression = false;
            runOnUiThread(() -> {
                List<String> localMedias = data.getStringArrayListExtra("VideoPaths");
                if (localMedias != null && localMedias.size() > 0) {
                    try {
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        mmr.setDataSource(localMedias.get(0));
                        // 获取视频时间
                        int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        // Duration is in milliseconds. Example: 12000 is shown directly, 60000
                        // goes to the trimmer, and 400000 is rejected. The bounds 15999 and 300999
                        // keep the final partial second inside each range.
                        if (duration < 15999) {
                            // 0--15秒
                            Bitmap bitmap = VideoUtils.getInstance().getVideoThumbnail(localMedias.get(0), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                            Glide.with(activity).load(bitmap).into(img_video);
                            selectVisibility(2);
                            VideoPaths = localMedias.get(0);
                        } else if (duration <= 300999) {
                            // 15秒--5分钟
                            selectVisibility(0);
                            // The untrimmed path is cleared; the trimmed one arrives later as a
                            // TrimVideo result.
                            VideoPaths = "";
                            Intent intent = new Intent(this, TrimVideoActivity.class);
                            intent.putExtra("videoPath", localMedias.get(0));
                            startActivityForResult(intent, TrimVideo);
                        } else {
                            // 5分钟以上
                            selectVisibility(0);
                            VideoPaths = "";
                            Toast("请选择时长小于5分钟的视频");
                        }
                    } catch (Exception e) {
                        // 文件已损坏
                        Toast("视频文件可能已损坏，请选择其他视频文件");
                        // Reached when the file cannot be read or reports no duration, since
                        // parsing a null duration throws NumberFormatException. The screen returns
                        // to the chooser with no video.
                        selectVisibility(0);
                        VideoPaths = "";
                        e.printStackTrace();
                    }
                }
            });

        }

        // 视频拍摄之后返回
        if (requestCode == StartVideo && resultCode == StartVideo) {
            // Recorded videos are posted without compression.
            skipCompression = true;
            runOnUiThread(() -> {
                VideoPaths = data.getStringExtra("VideoPaths");
                if (PublicMethods.isNotBlank(VideoPaths)) {
                    Bitmap bitmap = VideoUtils.getInstance().getVideoThumbnail(VideoPaths, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    Glide.with(activity).load(bitmap).into(img_video);
                    selectVisibility(2);
                }
            });
        }
        // Result code 10015 from the recording screen carries a file path, which joins the image
        // grid like a picked image.
        if (requestCode == StartVideo && resultCode == 10015) {
            runOnUiThread(() -> {
                String path = data.getStringExtra("VideoPaths");
                if (path != null && path.length() > 0) {
                    Uri uri = Uri.fromFile(new File(path));
                    // The scan broadcast asks the media scanner to index the new file.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(uri);
                    sendBroadcast(intent);

                    originImages.remove(originImages.size() - 1);
                    originImages.add(path);

                    if (originImages.size() != 9) {
                        originImages.add("originImages");
                    }
                    releaseWithAdapter.notifyDataSetChanged();
                    if (originImages.size() > 1) {
                        selectVisibility(1);
                    }
                }
            });
        }

        // REQUEST_ORIGINAL 返回之后，将 picPath 加入图片列表
        if (resultCode == RESULT_OK && requestCode == REQUEST_ORIGINAL) {
            // picPath comes from the last add-popup tap, so the popup must have been opened in
            // this activity instance before this result.
            Uri uri = Uri.fromFile(new File(picPath));
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri);
            sendBroadcast(intent);

            originImages.remove(originImages.size() - 1);
            originImages.add(picPath);

            if (originImages.size() != 9) {
                originImages.add("originImages");
            }
            releaseWithAdapter.notifyDataSetChanged();
            if (originImages.size() > 1) {
                selectVisibility(1);
            }
        }

        // 话题选择之后
        if (requestCode == TopicSelection && resultCode == TopicSelection) {
            runOnUiThread(() -> {
                labelId = data.getStringExtra("labelId");
                lableName = data.getStringExtra("lableName");
                tv_topic.setText(lableName);
            });
        }
        // 大图预览
        if (requestCode == PicturePreview && resultCode == PicturePreview) {
            runOnUiThread(() -> {
                // removeAll on the list itself empties it, then it is refilled from the preview's
                // result. requireNonNull throws if that extra is missing.
                originImages.removeAll(originImages);
                originImages.addAll(Objects.requireNonNull(data.getStringArrayListExtra("originImages")));
                releaseWithAdapter.notifyDataSetChanged();
                selectVisibility(originImages.size() > 1 ? 1 : 0);
            });
        }
        // 查看视频
        if (requestCode == VideoShow && resultCode == VideoShow) {
            skipCompression = false;
            runOnUiThread(() -> {
                VideoPaths = data.getStringExtra("VideoPaths");
                if (PublicMethods.isNotBlank(VideoPaths)) {
                    Bitmap bitmap = VideoUtils.getInstance().getVideoThumbnail(VideoPaths, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    Glide.with(activity).load(bitmap).into(img_video);
                    selectVisibility(2);
                } else {
                    selectVisibility(0);
                    VideoPaths = "";
                }
            });
        }
        //  剪辑视频之后
        if (requestCode == TrimVideo && resultCode == TrimVideo) {
            skipCompression = false;
            runOnUiThread(() -> {
                // If the trimmer returns no path, nothing is shown, because the chooser view was
                // already restored when the trimmer was launched.
                VideoPaths = data.getStringExtra("VideoPaths");
                PublicMethods.e("dev_user", "VideoPaths===>" + VideoPaths);
                if (PublicMethods.isNotBlank(VideoPaths)) {
                    Bitmap bitmap = VideoUtils.getInstance().getVideoThumbnail(VideoPaths, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    Glide.with(activity).load(bitmap).into(img_video);
                    selectVisibility(2);
                }
            });
        }

        // 位置选中之后
        if (requestCode == PostAddressWork && resultCode == PostAddressWork) {
            runOnUiThread(() -> {
                // A value of 0.0 means no coordinates, matching the reset in the no-location
                // branch.
                workLat = data.getDoubleExtra("latitude", 0.0);
                workLong = data.getDoubleExtra("longitude", 0.0);
                dynamicAdd = data.getStringExtra("dynamicAdd");
                addDetails = data.getStringExtra("addDetails");
                // Choosing the no-location entry clears all four location fields. dynamicAdd must
                // be non-null here, or equals throws.
                if (dynamicAdd.equals("不显示位置")) {
                    dynamicAdd = "";
                    addDetails = "";
                    workLat = 0.0;
                    workLong = 0.0;
                    tv_address.setText("");
                } else {
                    tv_address.setText(dynamicAdd);
                }
            });
        }
    }

    /**
     * Location of the post. It is sent with either upload and passed back to the address picker.
     */
    double workLat;
    double workLong;
    String dynamicAdd;
    String addDetails;

    @OnClick({R.id.img_return, R.id.lin_release_with, R.id.line_select, R.id.tv_release, R.id.img_delete, R.id.rel_video, R.id.line1, R.id.line2})
    public void Onclick(View v) {
        // Rapid repeat taps are dropped before any branch runs.
        if (PublicMethods.isFastDoubleClick()) return;
        int id = v.getId();
        if (id == R.id.img_return) {
            finish();
        } else if (id == R.id.line1) {
            // 话题
            if (!NetWorkUtils.hasInternet(activity)) {
                Toast(getResources().getString(R.string.Please_check));
                return;
            }
            Intent intent = new Intent(this, TopicSelectionActivity.class);
            intent.putExtra("labelId", labelId);
            startActivityForResult(intent, TopicSelection);
        } else if (id == R.id.lin_release_with || id == R.id.tv_release) {
            if (!NetWorkUtils.hasInternet(activity)) {
                Toast(getResources().getString(R.string.Please_check));
                return;
            }
            String content = ed_moment_add_content.getText().toString().trim();
            // A video path takes precedence over images and is uploaded with the current
            // skipCompression flag.
            if (VideoPaths != null && VideoPaths.length() > 0) {
                presenter.AdddYnamicVideo(activity, labelId, content, VideoPaths, skipCompression, workLat, workLong, dynamicAdd, addDetails);
            } else {
                // Images count only above one entry because of the placeholder, so text alone or
                // at least one picked image is enough. The presenter gets a new list copy,
                // placeholder included when present.
                if (content.length() > 0 || originImages.size() > 1) {
                    ArrayList<String> images = new ArrayList<>(originImages);
                    presenter.AdddYnamic(activity, labelId, content, images, workLat, workLong, dynamicAdd, addDetails);
                } else {
                    Toast("文字、图片、视频至少要上传一个");
                }
            }
        } else if (id == R.id.line_select) {
            hideSoftKeyboard(activity);
            ReleaseVideoPopuwindow.create(activity).setDimView(relative)
                    .apply().showAtLocation(relative, Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.img_delete) {
            // Deleting the video returns to the chooser. skipCompression keeps its value until the
            // next video result.
            selectVisibility(0);
            VideoPaths = "";
        } else if (id == R.id.rel_video) {
            Intent intent = new Intent(this, VideoShowActivity.class);
            intent.putExtra("VideoPaths", VideoPaths);
            startActivityForResult(intent, VideoShow);
        } else if (id == R.id.line2) {
            Intent intent = new Intent(activity, PostAddressActivity.class);
            // Previous coordinates are passed only when a named location is set; otherwise the
            // picker receives none.
            if (PublicMethods.isNotBlank(dynamicAdd)) {
                intent.putExtra("latitude", workLat);
                intent.putExtra("longitude", workLong);
            }
            startActivityForResult(intent, PostAddressWork);
        }
    }

    @Override
    public void AviVisibility(boolean isShow) {
        // true opens the loading dialog and false dismisses it.
        if (isShow) {
            OpenAvloadingIndicatorDialog();
        } else {
            DismissAvloadingIndicatorDialog();
        }
    }

    @Override
    public void Log(String msg) {
        presenter.Log(msg);
    }

    /**
     * Messages, including the validation toasts raised in this class, go through the presenter.
     */
    @Override
    public void Toast(String msg) {
        presenter.Toast(activity, msg);
    }

    @Override
    public void Data() {
        // Success path: always sets boolean_withPat, and sets both topic flags only when the post
        // kept the opening topic and it is non-empty. Example: opened and posted under topic 5
        // sets all three; switching to 7 sets only the first.
        AppConstants.boolean_withPat = true;
        if (labelId_.equals(labelId) && labelId.length() > 0) {
            AppConstants.boolean_topicAll = true;
            AppConstants.boolean_topicHot = true;
        }
        finish();
    }
}
