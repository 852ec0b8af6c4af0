/*
 * Uploads a local file to the configured OSS bucket and reports progress, success or failure to
 * the caller on the main thread. Each upload builds its own client from Config.Oss with the
 * endpoint, key pair and timeouts. It then stores the file under a random name in the "video/"
 * folder. The caller's position is echoed in every callback, so one listener can follow several
 * uploads. The success URL is built from the endpoint and the object name.
 */
package com.selretro.zaobo.oss

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.tools.EasyLog
import java.io.File
import java.util.UUID

/**
 * 阿里云OSS上传：文件传到 Config.Oss 的 bucket，回调在主线程
 */
class OssManager private constructor() {

    /**
     * Every method is called on the main thread, because each SDK callback is re-posted through
     * mainHandler.
     */
    interface OnUploadListener {
        /** uploadPath：对象名；imageUrl：上传后的访问地址 */
        fun onSuccess(position: Int, uploadPath: String, imageUrl: String)

        fun onFailure(position: Int)

        fun onProgress(position: Int, currentSize: Long, totalSize: Long)
    }

    /**
     * Bound to the main looper, so the SDK's background callbacks reach the listener on the UI
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun upload(context: Context, position: Int, localPath: String, listener: OnUploadListener) {
        // Throws a NullPointerException before any work starts if no endpoint is configured.
        val endpoint = Config.Oss.endpoint!!
        val conf = ClientConfiguration()
        // Connection and socket timeouts are 15 seconds each, and a failed request is retried at
        // most twice.
        conf.connectionTimeout = 15 * 1000
        conf.socketTimeout = 15 * 1000
        conf.maxErrorRetry = 2
        val oss = OSSClient(context.applicationContext, endpoint,
            OSSPlainTextAKSKCredentialProvider(Config.Oss.accessKeyId, Config.Oss.accessKeySecret), conf)
        // The UUID loses its dashes and becomes 32 characters. "/sdcard/a.mov" becomes "video/<32
        // chars>.mov", and a path with no extension gets ".mp4".
        val objectKey = "video/" + UUID.randomUUID().toString().replace("-", "") + "." + File(localPath).extension.ifEmpty { "mp4" }
        val put = PutObjectRequest(Config.Oss.bucket, objectKey, localPath)
        // Each progress report is posted separately, so the UI may receive many small updates
        // during a large upload.
        put.setProgressCallback { _, currentSize, totalSize ->
            mainHandler.post { listener.onProgress(position, currentSize, totalSize) }
        }
        oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                // Trailing slashes are trimmed from the endpoint, so the join has exactly one
                // slash before "video/".
                val url = endpoint.trimEnd('/') + "/" + objectKey
                mainHandler.post { listener.onSuccess(position, objectKey, url) }
            }

            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                // Logs the client error message if there is one, otherwise the service's raw
                // message.
                EasyLog.DEFAULT.e("OSS上传失败：" + (clientException?.message ?: serviceException?.rawMessage))
                mainHandler.post { listener.onFailure(position) }
            }
        })
    }

    companion object {
        private val instance = OssManager()

        @JvmStatic
        fun getInstance(): OssManager = instance
    }
}
