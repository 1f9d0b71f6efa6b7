package com.vellefen.international.activity.v4;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the photo picker may offer and what has been picked so far. The caller builds it with the
 * chained setters and passes it as the "pickConfig" extra; the picker, its grid adapter and its
 * preview all work on the same instance. Photos and a video are not picked together: at most one
 * video, or up to {@link #max} photos.
 */
public class PhotoPickConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /** PhotoPickActivity.MUTI_MODE (0, several photos) or SINGLE_MODE (1, one tap picks). */
    public int selectMode = 0;
    /** The most photos one pick may hold (PhotoPickActivity.MAX_SIZE). */
    public int max = 18;
    public boolean enableCamera;
    public boolean enableImage;
    public boolean enableGif;
    public boolean enableVideo;
    /** A single pick goes through the crop screen's nine-grid mode first. */
    public boolean isCropNine;
    public boolean isDisplayOriginalButton = true;
    /** Send the photos at their original size. */
    public boolean isOriginal;
    /** The label of the finish button; the layout's own text when empty. */
    public String finishText;

    /** The picked photos in the order they were picked (an ArrayList: the picker hands it on as one). */
    public List<String> selectedPath = new ArrayList<>();
    /** The picked video, or null. */
    public String selectVideo;

    public PhotoPickConfig enableCamera() {
        enableCamera = true;
        return this;
    }

    public PhotoPickConfig enableImage() {
        enableImage = true;
        return this;
    }

    public PhotoPickConfig enableGif() {
        enableGif = true;
        return this;
    }

    public PhotoPickConfig enableVideo() {
        enableVideo = true;
        return this;
    }

    public PhotoPickConfig selectMode(int mode) {
        selectMode = mode;
        return this;
    }

    public PhotoPickConfig finishText(String text) {
        finishText = text;
        return this;
    }

    public PhotoPickConfig setOriginal(boolean original) {
        isOriginal = original;
        return this;
    }

    /** How many items are picked: the photos, or 1 for a video. */
    public int getSize() {
        return selectedPath.size() + (selectVideo == null || selectVideo.isEmpty() ? 0 : 1);
    }

    public boolean isSelected(String path) {
        if (path == null) {
            return false;
        }
        return selectedPath.contains(path) || path.equals(selectVideo);
    }

    /** The 1-based place of a picked item as the check mark shows it; "" when it is not picked. */
    public String getIndex(String path) {
        if (path != null && path.equals(selectVideo)) {
            return "1";
        }
        int index = selectedPath.indexOf(path);
        return index < 0 ? "" : String.valueOf(index + 1);
    }
}
