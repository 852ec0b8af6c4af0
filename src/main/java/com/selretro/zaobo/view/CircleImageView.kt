/*
 * Shows the image clipped to a circle as wide as the view's shorter side, with a white ring over
 * its edge once setStrokeWidth sets a width in dp above 0.
 */
package com.selretro.zaobo.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 圆形头像：图片裁成圆形，外圈描边
 */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    private val clip = Path()
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
    }
    private var strokeWidth = 0

    /** 描边宽度（dp） */
    fun setStrokeWidth(width: Int) {
        strokeWidth = width
        // Paint widths are in pixels: 2 dp at density 3 gives a 6 px ring.
        strokePaint.strokeWidth = width * resources.displayMetrics.density
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width, height) / 2f
        clip.reset()
        clip.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
        if (strokeWidth > 0) {
            // Radius minus half the width puts the ring's outer edge on the clip circle.
            canvas.drawCircle(width / 2f, height / 2f, radius - strokePaint.strokeWidth / 2, strokePaint)
        }
    }
}
