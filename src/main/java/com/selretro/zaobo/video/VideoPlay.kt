/*
 * Plays a video on the video detail screen through DKPlayer's VideoView. It adds a thumbnail
 * ImageView over the player and a setUp/startVideo pair of calls. A weak reference in the
 * companion tracks the last player set up, so only one plays at a time. The static thumbnail
 * display mode, back-press handling and release act on that player.
 */
package com.selretro.zaobo.video

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.dueeeke.videoplayer.player.VideoView
import java.lang.ref.WeakReference

/**
 * 视频详情页的播放器：沿用饺子播放器(JZVideoPlayerStandard)的用法 setUp/startVideo/thumbImageView，
 * 由 DKPlayer 的 VideoView 播放
 */
class VideoPlay @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs) {
    /** 视频截图，开始播放后隐藏 */
    @JvmField
    val thumbImageView = ImageView(context)

    /**
     * Taken from the first extra argument given to setUp, or "" if there is none.
     */
    var title: String = ""

    init {
        showImageType()
        // Added after the player's own views, so the thumbnail covers them until startVideo hides
        // it.
        addView(thumbImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setUp(url: String?, screen: Int, vararg objects: Any?) {
        // Setting up a different player releases the previous one first, while calling setUp again
        // on the same player keeps it.
        if (current?.get() !== this) releaseAllVideos()
        current = WeakReference(this)
        setUrl(url)
        // Only the first extra argument is used, as text.
        title = objects.firstOrNull()?.toString() ?: ""
    }

    fun startVideo() {
        // The thumbnail is hidden before playback starts.
        thumbImageView.visibility = GONE
        start()
    }

    private fun showImageType() {
        // Type 1 stretches the thumbnail to fill the view; any other value crops it to fill.
        thumbImageView.scaleType = if (imageDisplayType == 1) ImageView.ScaleType.FIT_XY else ImageView.ScaleType.CENTER_CROP
    }

    companion object {
        /**
         * Weak, so a player that has left the screen can be garbage-collected even while it is
         * still referenced here.
         */
        private var current: WeakReference<VideoPlay>? = null
        private var imageDisplayType = 0

        /** 截图的显示方式：1 铺满 */
        @JvmStatic
        fun setVideoImageDisplayType(type: Int) {
            imageDisplayType = type
            // Only the current player is updated now; other players pick up the mode when they are
            // created.
            current?.get()?.showImageType()
        }

        /** 返回键交给正在播放的视频（全屏时退出全屏）；这里没有全屏 */
        @JvmStatic
        fun backPress(): Boolean = current?.get()?.onBackPressed() ?: false

        @JvmStatic
        fun releaseAllVideos() {
            current?.get()?.release()
            // After release nothing is current, so backPress returns false until the next setUp.
            current = null
        }
    }
}
