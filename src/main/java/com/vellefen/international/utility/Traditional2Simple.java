package com.vellefen.international.utility;

import android.icu.text.Transliterator;

/**
 * Turns Traditional Chinese characters into their Simplified forms (ICU's Hant-Hans rules), for
 * users whose language is Traditional Chinese reading Simplified texts the other way round.
 * Text without Chinese comes back as it was.
 */
public class Traditional2Simple {
    private static Traditional2Simple instance;
    private Transliterator transliterator;

    private Traditional2Simple() {
        try {
            transliterator = Transliterator.getInstance("Hant-Hans");
        } catch (RuntimeException e) {
            LogUtil.e(e);
        }
    }

    public static synchronized Traditional2Simple getInstance() {
        if (instance == null) instance = new Traditional2Simple();
        return instance;
    }

    public String translateBySparseArray(String text) {
        if (text == null || text.isEmpty() || transliterator == null) return text;
        return transliterator.transliterate(text);
    }
}
