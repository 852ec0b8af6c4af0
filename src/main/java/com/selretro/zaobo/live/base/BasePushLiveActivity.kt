/*
 * Sets up camera live pushing for subclass activities with the Qiniu Pili streaming library:
 * initData calls initPushConfig, which builds an encoding profile and a camera setting from the
 * subclass's push URL and preview view, then creates and prepares a MediaStreamingManager and
 * attaches its listeners. Pushing starts only when the state listener receives READY, or when the
 * session listener handles a restart; each of these calls startStreaming on a new thread. The
 * lifecycle callbacks pause, resume and destroy the manager, and they share the isPlaying flag
 * with the state listener.
 */
package com.selretro.zaobo.live.base

import android.content.Context
import android.hardware.Camera
import android.util.Log
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.live.view.CameraPreviewFrameView
import com.qiniu.pili.droid.streaming.AVCodecType
import com.qiniu.pili.droid.streaming.AudioSourceCallback
import com.qiniu.pili.droid.streaming.CameraStreamingSetting
import com.qiniu.pili.droid.streaming.MediaStreamingManager
import com.qiniu.pili.droid.streaming.StreamStatusCallback
import com.qiniu.pili.droid.streaming.StreamingProfile
import com.qiniu.pili.droid.streaming.StreamingSessionListener
import com.qiniu.pili.droid.streaming.StreamingState
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener
import java.net.URISyntaxException
import java.nio.ByteBuffer

/**
 * 描述:视频推流
 */
abstract class BasePushLiveActivity : BaseAppActivity() {

    /**
     * Uses the runtime subclass name, so a subclass named LiveActivity logs under "LiveActivity"
     * and not under this base class.
     */
    val TAG: String = this.javaClass.simpleName
    /**
     * Assigned only in initPushConfig, so reading it before initData has run throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mProfile: StreamingProfile//推流封装类
    var mIsNeedFB = true//是否打开美颜
    protected var cameraSetting: CameraStreamingSetting? = null

    //状态监听
    private val streamingStateListener: StreamingStateChangedListener = object : StreamingStateChangedListener {
        override fun onStateChanged(streamingState: StreamingState?, o: Any?) {
            Log.e(TAG, "streamingState = " + streamingState + " extra = " + o)
            // A null state is ignored and only the raw log line is written.
            streamingState?.also {
                when (it) {
                    //准备中
                    StreamingState.PREPARING -> Log.e(TAG, "PREPARING")
                    //准备就绪，开始推流
                    StreamingState.READY -> {
                        Log.e(TAG, "READY")
                        // startStreaming runs on its own thread so that the listener callback
                        // returns without waiting for the push to start.
                        Thread {
                            isPlaying = true
                            mMediaStreamingManager?.startStreaming()
                        }.start()
                    }
                    //连接中
                    StreamingState.CONNECTING -> Log.e(TAG, "连接中")
                    //推流中
                    StreamingState.STREAMING -> Log.e(TAG, "推流中")
                    //直播中断
                    StreamingState.SHUTDOWN -> {
                        // SHUTDOWN, IOERROR and DISCONNECTED all clear isPlaying, while the
                        // remaining states only log.
                        isPlaying = false
                        Log.e(TAG, "直播中断")
                    }
                    //网络连接失败
                    StreamingState.IOERROR -> {
                        isPlaying = false
                        Log.e(TAG, "网络连接失败")
                    }
                    //摄像头打开失败
                    StreamingState.OPEN_CAMERA_FAIL -> Log.e(TAG, "摄像头打开失败")
                    //已经断开连接
                    StreamingState.DISCONNECTED -> {
                        isPlaying = false
                        Log.e(TAG, "已经断开连接")
                    }
                    //开启闪光灯
                    StreamingState.TORCH_INFO -> Log.e(TAG, "开启闪光灯")
                    else -> {
                    }
                }
            }
        }
    }

    //session监听，推流重启时重新开始推流
    private val streamingSessionListener = object : StreamingSessionListener {
        override fun onRestartStreamingHandled(i: Int): Boolean {
            Log.i(TAG, "onRestartStreamingHandled")
            // Reuses the READY path: it starts pushing again on a new thread, and does nothing if
            // the manager was never created.
            Thread(Runnable { if (mMediaStreamingManager != null) mMediaStreamingManager!!.startStreaming() }).start()
            return false
        }

        // Returning null picks no preview size here, so the choice is not made by this class.
        override fun onPreviewSizeSelected(list: List<Camera.Size>?): Camera.Size? {
            return null
        }

        // Returning -1 likewise leaves the preview frame rate unchosen here.
        override fun onPreviewFpsSelected(list: List<IntArray>?): Int {
            return -1
        }

        override fun onRecordAudioFailedHandled(i: Int): Boolean {
            return false
        }
    }

    var mMediaStreamingManager: MediaStreamingManager? = null
        protected set//推流管理类
    /**
     * Starts as true before any push and is later changed by onResume, onPause and the state
     * listener.
     */
    var isPlaying = true//是否在播放

    /**
     * 推流状态回调
     */
    private val streamStatusCallback: StreamStatusCallback = object : StreamStatusCallback {
        override fun notifyStreamStatusChanged(streamStatus: StreamingProfile.StreamStatus?) {
            Log.e(TAG, "StreamStatus = " + streamStatus)
        }
    }

    /**
     * 音频回调
     */
    private val audioSourceCallback = object : AudioSourceCallback {

        override fun onAudioSourceAvailable(byteBuffer: ByteBuffer?, i: Int, l: Long, b: Boolean) {

        }

    }

    override fun onResume() {
        super.onResume()
        // Set before resume, and on the first resume the manager is still null because initData
        // has not run yet.
        isPlaying = true
        mMediaStreamingManager?.resume()
    }

    override fun onPause() {
        super.onPause()
        isPlaying = false
        mMediaStreamingManager?.pause()
    }

    fun initPushConfig() {
        try {
            //配置推流参数
            mProfile = StreamingProfile().apply {
                // Quality, bitrate mode, size level and rate-control mode are set in one chain on
                // the new profile, ending with the URL that the subclass supplies.
                setVideoQuality(20)
                        .setAudioQuality(StreamingProfile.AUDIO_QUALITY_MEDIUM2)
                        .setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Auto)
                        .setEncodingSizeLevel(1)
                        .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                        //推流需要使用的地址
                        .setPublishUrl(bindPushUrl())
            }
            // Fixes the encoded video to portrait orientation.
            mProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT)

            /**视频设置
             *
             */
            cameraSetting = CameraStreamingSetting()
            cameraSetting?.run {
                // Opens the front camera with continuous focus and a medium 16:9 preview, with
                // built-in face beauty enabled.
                setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                        .setContinuousFocusModeEnabled(true)
                        .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                        .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                        .setBuiltInFaceBeautyEnabled(true)
            }
            /**创建推流管理类，设置美颜和各项监听
             *
             */
            mMediaStreamingManager = MediaStreamingManager(mContext, bindPushView(), AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC).apply {
                // prepare takes the camera setting and profile built above, and both are non-null
                // at this point.
                prepare(cameraSetting, mProfile)
                setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY)
                // The listeners are attached after prepare, which is why READY is the trigger that
                // starts the push.
                setStreamingStateListener(streamingStateListener)
                setStreamingSessionListener(streamingSessionListener)
                setStreamStatusCallback(streamStatusCallback)
                setAudioSourceCallback(audioSourceCallback)
            }
        } catch (e: URISyntaxException) {
            // The error is printed and swallowed, so the manager may stay null, and every later ?.
            // call on it then does nothing.
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the manager after the superclass teardown, and this is skipped if setup failed.
        mMediaStreamingManager?.destroy()
    }

    override fun initData() {
        // initPushConfig is the only path that creates the manager, so subclasses that override
        // initData must call it.
        initPushConfig()
    }

    /**
     * 绑定推流地址
     */
    abstract fun bindPushUrl(): String

    /**
     * 绑定推流视图
     */
    abstract fun bindPushView(): CameraPreviewFrameView
}
