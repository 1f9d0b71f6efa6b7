package com.vellefen.international.utility;

import com.bumptech.glide.Glide;
import com.vellefen.international.WApplication;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Glide's disk cache as files: the image viewer shows and saves a picture the timeline already
 * loaded without fetching it again.
 */
public class GlideHelper {

    /**
     * The path of the file Glide keeps for url, or "" when Glide has not got it (nothing is
     * downloaded here). Blocks briefly; call it off the main thread where it can be.
     */
    public static String getFileByUrlIfExist(String url) {
        if (url == null || url.isEmpty() || WApplication.cContext == null) {
            return "";
        }
        try {
            File file = Glide.with(WApplication.cContext)
                    .downloadOnly()
                    .load(url)
                    .onlyRetrieveFromCache(true)
                    .submit()
                    .get(500, TimeUnit.MILLISECONDS);
            return file != null && file.exists() ? file.getAbsolutePath() : "";
        } catch (Exception notCached) {
            return "";
        }
    }
}
