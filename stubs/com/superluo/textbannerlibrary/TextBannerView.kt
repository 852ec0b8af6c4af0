// Stands in for TextBannerView (com.superluo.textbannerlibrary, com.superluo:textbannerview), which no registry
// here serves: a plain text view that shows the given texts in turn, one every 3 seconds while started.
// Only the members the app calls.
package com.superluo.textbannerlibrary

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class TextBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var datas: List<String> = emptyList()
    private var position = 0
    private var running = false

    private val next = object : Runnable {
        override fun run() {
            if (datas.isEmpty()) return
            position = (position + 1) % datas.size
            text = datas[position]
            postDelayed(this, INTERVAL)
        }
    }

    fun setDatas(datas: List<String>?) {
        this.datas = datas ?: emptyList()
        position = 0
        text = this.datas.firstOrNull() ?: ""
        if (running) startViewAnimator()
    }

    fun startViewAnimator() {
        running = true
        removeCallbacks(next)
        if (datas.size > 1) postDelayed(next, INTERVAL)
    }

    fun stopViewAnimator() {
        running = false
        removeCallbacks(next)
    }

    companion object {
        private const val INTERVAL = 3000L
    }
}
