/*
 * Lets the user pick a video, compresses it, uploads the compressed file to OSS and then publishes
 * it with a title and description. The chosen path arrives through EventBus in onEvent and is kept
 * in path, which the upload button checks before anything starts. compression runs the encoder on
 * a worker thread and returns to the UI thread. On the UI thread it checks the size and starts the
 * OSS upload. The upload's URL is passed on to getUploadShortVideos. The subscription made in
 * bindEvent is removed in onDestroy.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.videoPathCall
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.tools.EasyToast
import com.mabeijianxi.smallvideorecord2.LocalMediaCompress
import com.mabeijianxi.smallvideorecord2.model.AutoVBRMode
import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig
import com.selretro.zaobo.oss.OssManager

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class VideoUpActivity : BaseAppActivity() {
    val mHomeModel = HomeModel()
    /**
     * Stays null until onEvent delivers a selection, and a later selection replaces the earlier
     * one.
     */
    private var path: String? = null
    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int {
        return R.layout.activity_video_up
    }

    public override fun bindEvent(savedInstanceState: Bundle?) {
        //注册EventBus，接收选择的视频路径
        EventBus.getDefault().register(this)
        findViewById<View>(R.id.ivReturn).setOnClickListener { ActivityStackManager.instances.finish(this) }
        // The picker screen does not return a result here; the chosen path comes back through the
        // videoPathCall event handled by onEvent.
        findViewById<View>(R.id.iv_video).setOnClickListener {
            startActivity(Intent(mContext, VideoInputActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
        findViewById<View>(R.id.btUp).setOnClickListener { v: View? ->
            val title = findViewById<EditText>(R.id.etTitle).text.toString()
            val content = findViewById<EditText>(R.id.etRemark).text.toString()
            // TextUtils.isEmpty treats both null and "" as no video, while empty title or content
            // text is passed on unchanged.
            if (TextUtils.isEmpty(path)) {
                EasyToast.DEFAULT.show("请选择视频！")
            } else {
                compression(title, content)
            }
        }
    }

    private fun compression(title:String,content:String) {
        showLoadingProgress("正在压缩")
        // Every upload uses these fixed encoder settings, built from the current path.
        val config = LocalMediaConfig.Buidler()
                .setVideoPath(path)
                .captureThumbnailsTime(1)
                .doH264Compress(AutoVBRMode(28))
                .setFramerate(15)
                .setScale(1.0f)
                .build()
        // startCompress returns its result directly and so blocks, which is why it runs on a new
        // thread. Dialog, toast and upload calls are then made back on the UI thread.
        Thread(Runnable {
            val localMediaCompress = LocalMediaCompress(config)
            val onlyCompressOverBean = localMediaCompress.startCompress()
            runOnUiThread {
                if (onlyCompressOverBean.isSucceed) {
                    val compressedVideoPath: String = onlyCompressOverBean.videoPath
                    // Integer division truncates, so a 20.9 MB file gives 20 and is accepted,
                    // while a 21 MB file gives 21 and is rejected.
                    val compressedFileSize = File(compressedVideoPath).length() / 1024 / 1024
                    if (compressedFileSize > 20){
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("视频大小不超过20M!")
                    }else{
                        cancelLoadingProgress()
                        showLoadingProgress("正在上传")
                        // The index 0 passed here comes back as position in each callback. The
                        // third argument of onSuccess is the address sent on to the publish
                        // request.
                        OssManager.getInstance().upload(mContext,0, onlyCompressOverBean.videoPath, object : OssManager.OnUploadListener {
                            override fun onSuccess(position: Int, uploadPath: String, imageUrl: String) {
                                getUploadShortVideos(imageUrl, title,content)
                            }

                            override fun onFailure(position: Int) {
                                cancelLoadingProgress()
                            }

                            override fun onProgress(position: Int, currentSize: Long, totalSize: Long) {}
                        })
                    }

                } else {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("视频压缩失败")
                }
            }
        }).start()
    }

    override fun initData() {

    }

    /**
     * 发布
     */
    fun getUploadShortVideos(videoAddress:String,title:String,content:String) {
        // On success the dialog closes, two events are posted and the screen finishes. On error
        // the server message is shown and the user stays here to retry.
        mHomeModel.getUploadShortVideos(videoAddress,title,content,object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EventBus.getDefault().post(EventBean(90011, ""))
                EventBus.getDefault().post(EventBean(90013, ""))
                ActivityStackManager.instances.finish(this@VideoUpActivity)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    @Subscribe
    fun onEvent(bean: videoPathCall ) {
        path = bean.path
        // The selected file is loaded into the same view that opens the picker, so the thumbnail
        // replaces the placeholder.
        Glide.with(findViewById<ImageView>(R.id.iv_video)).load(path).into(findViewById(R.id.iv_video))

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the register in bindEvent, so a destroyed screen no longer
        // receives videoPathCall events.
        EventBus.getDefault().unregister(this)
    }
}
