package com.vellefen.international.utility

import android.content.Context
import android.graphics.Bitmap

/** Blurred copies of pictures (the topic and profile headers' backgrounds). */
object Blur {
    /**
     * A copy of [source] blurred with the given radius in pixels (at most 25): three box blurs
     * across and three down, which come close to a Gaussian blur.
     */
    @JvmStatic
    fun GaussianBlur(context: Context?, source: Bitmap, radius: Int): Bitmap {
        val r = radius.coerceIn(1, 25)
        val w = source.width
        val h = source.height
        val pixels = IntArray(w * h)
        source.getPixels(pixels, 0, w, 0, 0, w, h)
        val box = maxOf(1, r / 3)
        val tmp = IntArray(w * h)
        repeat(3) {
            boxBlur(pixels, tmp, w, h, box, true)
            boxBlur(tmp, pixels, w, h, box, false)
        }
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        return out
    }

    /** One box blur along rows (horizontal) or columns, edges repeated. */
    private fun boxBlur(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        val size = 2 * r + 1
        for (line in 0 until lines) {
            fun at(i: Int): Int {
                val p = i.coerceIn(0, len - 1)
                return src[if (horizontal) line * w + p else p * w + line]
            }
            var a = 0; var rr = 0; var g = 0; var b = 0
            for (i in -r..r) {
                val c = at(i)
                a += c ushr 24; rr += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
            }
            for (i in 0 until len) {
                dst[if (horizontal) line * w + i else i * w + line] =
                        ((a / size) shl 24) or ((rr / size) shl 16) or ((g / size) shl 8) or (b / size)
                val out = at(i - r)
                val inn = at(i + r + 1)
                a += (inn ushr 24) - (out ushr 24)
                rr += ((inn shr 16) and 0xff) - ((out shr 16) and 0xff)
                g += ((inn shr 8) and 0xff) - ((out shr 8) and 0xff)
                b += (inn and 0xff) - (out and 0xff)
            }
        }
    }
}
