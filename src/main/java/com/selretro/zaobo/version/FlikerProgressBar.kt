/*
 * Draws download progress as a grey track, a primary-coloured bar filled from the left, and the
 * whole-number percentage centred in white. setProgress stores the value and redraws.
 */
package com.selretro.zaobo.version

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.selretro.zaobo.R

/**
 * 下载进度条，显示百分比
 */
class FlikerProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var progress = 0f

    /** @param progress 0-100 */
    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        paint.color = Color.LTGRAY
        canvas.drawRect(0f, 0f, w, h, paint)
        paint.color = ContextCompat.getColor(context, R.color.colorPrimary)
        // The bar's width scales with progress: width 400 at 25 fills 100 pixels. The value is
        // used as given.
        canvas.drawRect(0f, 0f, w * progress / 100, h, paint)
        paint.color = Color.WHITE
        paint.textSize = h / 2
        // Text size is half the height, and the baseline sits at 65% of the height so the digits
        // look vertically centred; 42.9 shows as "42%".
        canvas.drawText("${progress.toInt()}%", w / 2, h * 0.65f, paint)
    }
}
