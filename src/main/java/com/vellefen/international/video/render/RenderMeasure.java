package com.vellefen.international.video.render;

/**
 * Sizes the video surface inside the player. FIT_PARENT shows the whole picture, letterboxed.
 * 9_16_ONLY_EXACTLY fills the player (cropping the edges) when the video is a tall 9:16 one, and
 * shows any other shape whole.
 */
public class RenderMeasure {

    public enum AspectRatio {
        AspectRatio_FIT_PARENT,
        AspectRatio_9_16_ONLY_EXACTLY
    }

    /** {width, height} of the surface for a box of boxWidth x boxHeight; the box when the video size is unknown. */
    public static int[] measure(AspectRatio ratio, int boxWidth, int boxHeight, int videoWidth, int videoHeight) {
        if (videoWidth <= 0 || videoHeight <= 0 || boxWidth <= 0 || boxHeight <= 0) {
            return new int[]{boxWidth, boxHeight};
        }
        float videoRatio = (float) videoHeight / videoWidth;
        float boxRatio = (float) boxHeight / boxWidth;
        boolean fill = ratio == AspectRatio.AspectRatio_9_16_ONLY_EXACTLY
                && Math.abs(videoRatio - 16f / 9f) < 0.05f * 16f / 9f;
        boolean widthBound = videoRatio < boxRatio;
        if (fill) {
            widthBound = !widthBound;
        }
        if (widthBound) {
            return new int[]{boxWidth, Math.round(boxWidth * videoRatio)};
        }
        return new int[]{Math.round(boxHeight / videoRatio), boxHeight};
    }
}
