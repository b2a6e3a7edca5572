package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.io.File;
import java.io.FileNotFoundException;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see model/ImStore): a picture message; the file stays where it is.
public class ImageContent extends MessageContent {
    private final String localPath;

    public ImageContent(File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        localPath = file.getAbsolutePath();
    }

    public String getLocalPath() {
        return localPath;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }
}
