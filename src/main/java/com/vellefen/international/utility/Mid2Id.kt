package com.vellefen.international.utility

/**
 * A post's id as the short form its web links use and back: the decimal id is cut into groups of
 * seven digits from the right, each group written in base 62 (0-9, a-z, A-Z), four characters
 * wide except the first.
 */
object Mid2Id {
    private const val DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"

    @JvmStatic
    fun encodeMid(id: Long): String {
        val decimal = id.toString()
        val out = StringBuilder()
        var end = decimal.length
        while (end > 0) {
            val start = maxOf(0, end - 7)
            var n = decimal.substring(start, end).toLong()
            val group = StringBuilder()
            do {
                group.insert(0, DIGITS[(n % 62).toInt()])
                n /= 62
            } while (n > 0)
            if (start > 0) while (group.length < 4) group.insert(0, '0')
            out.insert(0, group)
            end = start
        }
        return out.toString()
    }

    /** The id of a short form; null when it holds other characters than base 62 digits. */
    @JvmStatic
    fun decodeMid(mid: String?): Long? {
        if (mid.isNullOrEmpty() || mid.any { DIGITS.indexOf(it) < 0 }) return null
        val out = StringBuilder()
        var end = mid.length
        while (end > 0) {
            val start = maxOf(0, end - 4)
            var n = 0L
            for (c in mid.substring(start, end)) n = n * 62 + DIGITS.indexOf(c)
            val group = n.toString()
            out.insert(0, if (start > 0) group.padStart(7, '0') else group)
            end = start
        }
        return out.toString().toLongOrNull()
    }
}
