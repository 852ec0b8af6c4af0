/*
 * Rotates a list of short text notices one at a time and reports taps with the notice's index and
 * text. addNotice rebuilds one TextView per string and tags each view with its index. onClick
 * reads that tag back, looks up the string and hands both to the registered listener.
 */
package com.selretro.zaobo.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper

import com.selretro.zaobo.R

/**
 * 广告轮播框
 */
class NoticeView : ViewFlipper, View.OnClickListener {
    private var mNotices: List<String> = java.util.ArrayList()
    private lateinit var mContext: Context
    private var mOnNoticeClickListener: OnNoticeClickListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }


    private fun init(context: Context) {
        mContext = context
        // Milliseconds each notice stays on screen before the next flip.
        flipInterval = 3000
        // Sets 5dp of padding on every side, converted to pixels for this screen.
        setPadding(dp2px(5f), dp2px(5f), dp2px(5f), dp2px(5f))
        inAnimation = AnimationUtils.loadAnimation(mContext, R.anim.notify_in)
        outAnimation = AnimationUtils.loadAnimation(mContext, R.anim.notify_out)
    }

    /**
     * 添加广告列表
     */
    fun addNotice(notices: List<String>) {
        this.mNotices = notices
        // Old views are removed so that repeated calls replace the notices rather than adding to
        // them.
        removeAllViews()
        for (i in 0 until mNotices.size) {
            val notice = notices[i]
            val tv = TextView(mContext)
            tv.setSingleLine()
            tv.text = notice
            tv.textSize = 12f
            tv.ellipsize = TextUtils.TruncateAt.END
            tv.setTextColor(Color.parseColor("#FF0006"))
            tv.gravity = Gravity.CENTER_VERTICAL
            // The index stored here is what onClick uses to find the notice text.
            tv.tag = i
            tv.setOnClickListener(this)
            this.addView(tv, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
        }
    }


    override fun onClick(v: View) {
        // A bad tag or an index outside the current list is caught and logged instead of crashing
        // the tap.
        try {
            if (mNotices.isNotEmpty()) {
                val index = v.tag as Int
                mOnNoticeClickListener?.let { it.onNoticeClick(index, mNotices[index]) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setOnNoticeClickListener(onNoticeClickListener: OnNoticeClickListener) {
        mOnNoticeClickListener = onNoticeClickListener
    }

    interface OnNoticeClickListener {
        fun onNoticeClick(position: Int, notice: String)
    }

    private fun dp2px(dpValue: Float): Int {
        // Converts dp to pixels using the display density and truncates the result: at density
        // 2.0, 5dp gives 10px.
        val scale = mContext.resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
            scale).toInt()
    }

    class Notice {
        var id = ""
        var title = ""
        var description = ""
    }
}
