// Stand-in for the ByakuGallery library's MathUtils (com.byakugallery.lib), which no registry serves.
package com.byakugallery.lib;

public class MathUtils {

    /** The smallest n with 2^n >= value (0 for values up to 1). */
    public static int ceilLog2(float value) {
        int n = 0;
        while ((1L << n) < value && n < 62) {
            n++;
        }
        return n;
    }
}
