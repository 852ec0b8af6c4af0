/*
 * Filters text typed into amount fields. It builds the text as it would look after the edit and
 * checks it against one pattern. It accepts the edit if the text matches and rejects it if not.
 */
package com.selretro.zaobo.tools

import android.text.InputFilter
import android.text.Spanned

/**
 * 金额输入过滤：只能输入数字和一个小数点，小数最多 decimals 位，整数部分不能以多余的0开头
 */
class ZeroEditInputFilter(private val decimals: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Splices the new input into the current text: the text before the edit, then the inserted
        // part, then the text after the replaced range.
        val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        // An empty result, such as after deleting everything, is always allowed.
        if (result.isEmpty()) return null
        // The integer part is 0 alone or starts with 1 to 9, and an optional point takes up to
        // decimals digits. With decimals = 2, "0.12" passes but "01" and "1.234" fail.
        val pattern = Regex("^(0|[1-9]\\d*)(\\.\\d{0,$decimals})?$")
        // Returning null keeps the edit as typed, while "" discards the inserted text.
        return if (pattern.matches(result)) null else ""
    }
}
