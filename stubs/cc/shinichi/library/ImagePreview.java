// Replacement for the BigImageViewPager library (cc.shinichi.library.ImagePreview), written from the app's calls:
// a fluent singleton that collects the preview settings; start() opens ImagePreviewActivity and resets them.
package cc.shinichi.library;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.view.ImagePreviewActivity;

public class ImagePreview {

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private int index;
    private List<String> imageList;
    private boolean enableClickClose, enableDragClose;
    private boolean showDownButton = true, showIndicator = true;
    private String folderName;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    public ImagePreview setEnableClickClose(boolean enableClickClose) {
        this.enableClickClose = enableClickClose;
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enableDragClose) {
        this.enableDragClose = enableDragClose;
        return this;
    }

    public ImagePreview setShowDownButton(boolean showDownButton) {
        this.showDownButton = showDownButton;
        return this;
    }

    public ImagePreview setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    /** Folder (under the public Pictures directory) that the download button saves into. */
    public ImagePreview setFolderName(String folderName) {
        this.folderName = folderName;
        return this;
    }

    public void start() {
        // Unlike the library, this stub does not check its settings before building the Intent:
        // with no list set, the ArrayList copy throws a NullPointerException, and with no context
        // set, startActivity does. The library checks both in start() and throws an
        // IllegalArgumentException that names the missing setter.
        Intent intent = new Intent(context, ImagePreviewActivity.class)
                .putStringArrayListExtra(ImagePreviewActivity.EXTRA_URLS, new ArrayList<>(imageList))
                .putExtra(ImagePreviewActivity.EXTRA_INDEX, index)
                .putExtra(ImagePreviewActivity.EXTRA_CLICK_CLOSE, enableClickClose)
                .putExtra(ImagePreviewActivity.EXTRA_DRAG_CLOSE, enableDragClose)
                .putExtra(ImagePreviewActivity.EXTRA_DOWN_BUTTON, showDownButton)
                .putExtra(ImagePreviewActivity.EXTRA_INDICATOR, showIndicator)
                .putExtra(ImagePreviewActivity.EXTRA_FOLDER, folderName);
        Context from = context;
        context = null;
        index = 0;
        imageList = null;
        enableClickClose = enableDragClose = false;
        showDownButton = showIndicator = true;
        folderName = null;
        from.startActivity(intent);
    }
}
