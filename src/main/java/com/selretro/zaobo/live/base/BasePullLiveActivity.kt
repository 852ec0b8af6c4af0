/*
 * Plays a live stream from bindPullUrl into a subclass-provided SurfaceView using PLMediaPlayer.
 * initData runs first: it stores the surface view, requests music audio focus and registers
 * surface callbacks. The player is built on the first surfaceChanged, and later changes only
 * reattach the display. Surface creation or destruction detaches the display without stopping
 * playback. Player listeners start playback once prepared, fit the view to the screen, toggle the
 * loading progress and wait view, and handle errors; onDestroy stops and releases the player and
 * abandons audio focus.
 */
package com.selretro.zaobo.live.base

import android.content.Context
import android.media.AudioManager
import android.os.PowerManager
import android.util.Log
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.utils.NetworkUtils
import com.pili.pldroid.player.AVOptions
import com.pili.pldroid.player.PLMediaPlayer
import com.pili.pldroid.player.PLOnBufferingUpdateListener
import com.pili.pldroid.player.PLOnCompletionListener
import com.pili.pldroid.player.PLOnErrorListener
import com.pili.pldroid.player.PLOnInfoListener
import com.pili.pldroid.player.PLOnPreparedListener
import com.pili.pldroid.player.PLOnVideoSizeChangedListener
import java.io.IOException

abstract class BasePullLiveActivity : BaseAppActivity() {
    /**
     * Set to false each time preparation completes.
     */
    var mIsStopped = false
    private var mMediaPlayer: PLMediaPlayer? = null
    /**
     * Time in milliseconds of the last bitrate/fps log from the buffering listener, used to
     * throttle that log.
     */
    var mLastUpdateStatTime: Long = 0
    /**
     * Holds the screen size in pixels, set in initVideoView, which is the bounding box when
     * fitting video in onVideoSizeChanged.
     */
    private var mSurfaceWidth = 0
    private var mSurfaceHeight = 0
    private lateinit var mSurfaceView: SurfaceView
    val TAG = javaClass.simpleName
    /**
     * Lazily fetched; the safe cast yields null if the service is not an AudioManager, and every
     * use here is null-safe.
     */
    private val audioManager by lazy {
        mContext.getSystemService(
            Context.AUDIO_SERVICE
        ) as? AudioManager
    }

    private fun initVideoView() {
        audioManager?.requestAudioFocus(
            null, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )

        // surfaceChanged builds or rebinds the player, while created and destroyed only detach the
        // display, so the player and its stream outlive the surface.
        mSurfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(
                holder: SurfaceHolder?,
                format: Int,
                width: Int,
                height: Int
            ) {
                prepare()
            }

            override fun surfaceDestroyed(holder: SurfaceHolder?) {
                releaseWithoutStop()
            }

            override fun surfaceCreated(holder: SurfaceHolder?) {
                releaseWithoutStop()
            }
        })

        // Uses the full display size rather than the view's measured size, so fitting is relative
        // to the screen.
        mSurfaceWidth = resources.displayMetrics.widthPixels
        mSurfaceHeight = resources.displayMetrics.heightPixels

    }

    private fun initMediaPlayer() {
        /*
         * 创建 AVOptions 对象
         */
        val options = AVOptions()
        // These options are passed to the PLMediaPlayer constructor below, so they must be set
        // before it is built.
        options.setInteger("timeout", 10 * 1000)
        // The codec value comes from the launching intent and defaults to 0 when absent.
        val codec: Int = intent.getIntExtra("mediaCodec", 0)
        options.setInteger("mediacodec", codec)
        options.setInteger("live-streaming", 1)
        options.setInteger("log-level", 0)
        mMediaPlayer = PLMediaPlayer(mContext, options)
        mMediaPlayer?.let {
            it.isLooping = intent.getBooleanExtra("loop", false)
            it.setOnPreparedListener(object : PLOnPreparedListener {
                override fun onPrepared(preparedTime: Int) {
                    Log.i(TAG, "On Prepared ! prepared time = $preparedTime ms")
                    // Playback starts here because prepareAsync returns before the stream is
                    // ready.
                    it.start()
                    mIsStopped = false

                }
            })

            it.setOnVideoSizeChangedListener(
                object : PLOnVideoSizeChangedListener {
                    override fun onVideoSizeChanged(width: Int, height: Int) {
                        Log.i(TAG, "onVideoSizeChanged: width = $width, height = $height")
                        // A zero dimension would give a zero ratio and an infinite size after
                        // division, so such updates are ignored.
                        if (width == 0 || height == 0) {
                            return
                        }

                        val widthRatio = width.toFloat() / mSurfaceWidth
                        val heightRatio = height.toFloat() / mSurfaceHeight
                        // Dividing by the larger ratio fits both sides on screen with the aspect
                        // ratio kept, scaling small videos up too. For example, 1920x1080 on a
                        // 1080x2340 screen gives ratios 1.78 and 0.46, so the view becomes
                        // 1080x608.
                        val maxRatio = widthRatio.coerceAtLeast(heightRatio)

                        val w = width / maxRatio.toDouble()
                        val h = height / maxRatio.toDouble()
                        // Sizes are rounded up, so the view may be one pixel larger than the exact
                        // fit.
                        val layoutParams = FrameLayout.LayoutParams(Math.ceil(w).toInt(), Math.ceil(h).toInt())
                        layoutParams.gravity = Gravity.CENTER
                        mSurfaceView.layoutParams = layoutParams
                    }
                })

            it.setOnCompletionListener(object : PLOnCompletionListener {
                override fun onCompletion() {
                    EasyToast.DEFAULT.show("Play Completed !")
                    toast("播放完成")
                }
            })

            it.setOnErrorListener(object : PLOnErrorListener {
                override fun onError(errorCode: Int): Boolean {
                    Log.e(TAG, "Error happened, errorCode = $errorCode")
                    // Code -3 is handled on its own and returns false without leaving the screen;
                    // every other code shows a toast, then calls onBackPressed and returns true.
                    when (errorCode) {
                        -4 -> EasyToast.DEFAULT.show("failed to seek !")
                        -3 -> {
                            cancelLoadingProgress()
                            // When the network is connected, the wait view is shown and the player
                            // kept; otherwise the player is released and the activity finishes.
                            if (NetworkUtils.isConnected())
                                bindWaitView().visibility=View.VISIBLE
                            else {
                                toast("网络异常，直播中断")
                                release()
                                finish()
                            }
                            return false
                        }
                        -2 -> EasyToast.DEFAULT.show("failed to open player !")
                        else -> EasyToast.DEFAULT.show("unknown error !")
                    }
                    onBackPressed()
                    return true
                }
            })

            mMediaPlayer?.setOnInfoListener(object : PLOnInfoListener {
                override fun onInfo(what: Int, extra: Int) {
                    Log.i(TAG, "OnInfo, what = $what, extra = $extra")
                    when (what) {
                        // 701 shows the loading progress; 702, 10002 and 3 hide it; 200 hides the
                        // wait view that error -3 showed.
                        701 -> showLoadingProgress("正在加载")
                        702 -> cancelLoadingProgress()
                        10002 -> cancelLoadingProgress()
                        3 -> {
                            cancelLoadingProgress()
                            Log.e(TAG, "first video render time: " + extra + "ms")
                        }
                        340 -> Log.i(TAG, it.metadata.toString())
                        20001, 20002 -> {
                            // Logs the bitrate divided by 1024 and labelled kbps, plus the frame
                            // rate.
                            val stat = (it.videoBitrate / 1024).toString() + "kbps" + ", " +
                                    it.videoFps + "fps"
                            Log.e(TAG, stat)
                        }
                        200 -> {
                            Log.i(TAG, "Connected !")
                            bindWaitView().visibility=View.GONE
                        }
                        10003 -> Log.i(TAG, "Gop Time: $extra")
                        802 -> Log.i(
                            TAG,
                            "Hardware decoding failure, switching software decoding!"
                        )
                        10001 -> Log.i(
                            TAG,
                            "Rotation changed: $extra"
                        )
                        else -> {}
                    }
                }
            })

            mMediaPlayer?.setOnBufferingUpdateListener(object : PLOnBufferingUpdateListener {
                override fun onBufferingUpdate(percent: Int) {
                    val currentTime = System.currentTimeMillis()
                    // Logs at most once per 3000 ms; since mLastUpdateStatTime starts at 0, the
                    // first update always logs.
                    if (currentTime - mLastUpdateStatTime > 3000) {
                        mLastUpdateStatTime = currentTime

                        val stat = (it.videoBitrate / 1024).toString() + "kbps" + ", " +
                                it.videoFps + "fps"
                        Log.e(TAG, stat)
                    }
                }
            })
            // A partial wake lock keeps the CPU running during playback; Android requires the
            // WAKE_LOCK permission for it.
            it.setWakeMode(applicationContext, PowerManager.PARTIAL_WAKE_LOCK)
            it.setDataSource(bindPullUrl())
            it.setDisplay(mSurfaceView.holder)
            // This call is asynchronous; the onPrepared listener above starts playback when
            // preparation finishes.
            it.prepareAsync()
        }

    }

    /**
     * Called from every surfaceChanged: the first call builds the player, and later ones only
     * point the existing player at the current holder.
     */
    private fun prepare() {
        if (mMediaPlayer != null) {
            mMediaPlayer?.setDisplay(mSurfaceView.holder)
            return
        }
        try {
            initMediaPlayer()
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    /**
     * Detaches the display but keeps the player and its connection alive until release.
     */
    private fun releaseWithoutStop() {
        if (mMediaPlayer != null)
            mMediaPlayer?.setDisplay(null)
    }

    /**
     * Clearing the field lets a later prepare build a fresh player and makes repeated calls, such
     * as after error -3 and again in onDestroy, do nothing.
     */
    private fun release() {
        mMediaPlayer?.stop()
        mMediaPlayer?.release()
        mMediaPlayer = null
    }

    /**
     * This must run before the surface callbacks fire, because prepare and the size listener read
     * mSurfaceView.
     */
    override fun initData() {
        mSurfaceView = bindSurfaceView()
        initVideoView()
    }

    override fun onDestroy() {
        super.onDestroy()
        release()
        // Audio focus is abandoned with the same null listener it was requested with.
        audioManager?.abandonAudioFocus(null)
    }

    abstract fun bindSurfaceView(): SurfaceView

    /**
     * Shown on error -3 while the network is connected, and hidden on info 200.
     */
    abstract fun bindWaitView(): View

    /**
     * Read once, when the player is built.
     */
    abstract fun bindPullUrl(): String
}
