package com.vellefen.international.model.vellefen.draft;

import java.io.File;
import java.io.Serializable;

/**
 * A picture of a post: the file on the device, whether it goes in original size and with which
 * watermark, and once uploaded its identifier and url. Each picture is tried a few times (retry).
 */
public class DraftBitmap implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int DEFAULT_RETRY = 5;

    public String imagePath;
    public boolean original;
    public String waterMark;
    public String imageIdentifier;
    public String imageUploadedUrl;
    public int retry = DEFAULT_RETRY;
    /** The picture was checked (exists, readable) and may be uploaded. */
    public boolean passed;

    public DraftBitmap() {
    }

    public DraftBitmap(String imagePath) {
        this.imagePath = imagePath;
    }

    /** Checks the picture before upload: a readable file, or one already uploaded. */
    public void prepareImage() {
        if (imageIdentifier != null && !imageIdentifier.isEmpty()) {
            passed = true;
            return;
        }
        File f = imagePath == null ? null : new File(imagePath);
        passed = f != null && f.isFile() && f.canRead() && f.length() > 0;
    }

    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public boolean isOriginal() { return original; }
    public void setOriginal(boolean original) { this.original = original; }
    public String getWaterMark() { return waterMark; }
    public void setWaterMark(String waterMark) { this.waterMark = waterMark; }
    public String getImageIdentifier() { return imageIdentifier; }
    public void setImageIdentifier(String imageIdentifier) { this.imageIdentifier = imageIdentifier; }
    public String getImageUploadedUrl() { return imageUploadedUrl; }
    public void setImageUploadedUrl(String imageUploadedUrl) { this.imageUploadedUrl = imageUploadedUrl; }
    public int getRetry() { return retry; }
    public void setRetry(int retry) { this.retry = retry; }
    public boolean isPassed() { return passed; }
    public void setPassed(boolean passed) { this.passed = passed; }
}
