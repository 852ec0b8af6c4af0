/*
 * Downloads a version's file over HTTP on its own thread into download/<versionName> on external
 * storage. Callers set the version and listener, then start the thread. The listener hears
 * progress, success or an error message from this background thread, not the main thread. A cancel
 * flag is checked between reads; once set, the partial file is deleted and the thread ends without
 * any callback.
 */
package com.selretro.zaobo.version

import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * 下载新版本安装包到 download/版本名
 */
class ApkDownloadThread : Thread() {
    private var version: APkVersion? = null
    private var listener: DownloadListener? = null
    /**
     * Volatile, so a cancel set from another thread is seen by the loop on its next pass.
     */
    @Volatile
    private var cancel = false

    fun setVersion(version: APkVersion): ApkDownloadThread {
        this.version = version
        return this
    }

    fun setListener(listener: DownloadListener): ApkDownloadThread {
        this.listener = listener
        return this
    }

    fun cancelUpdate(cancel: Boolean) {
        this.cancel = cancel
    }

    override fun run() {
        // With no version set, run returns without any callback.
        val version = version ?: return
        // The file name is the version name exactly as given, with no extension added.
        val file = File("${Environment.getExternalStorageDirectory()}/download/", version.versionName)
        try {
            file.parentFile?.mkdirs()
            val connection = URL(version.fileUrl).openConnection() as HttpURLConnection
            // A server that sends no length gives -1, and then no progress is reported.
            val total = connection.contentLength
            connection.inputStream.use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        // The check follows a successful read, so at most one buffer is read after
                        // cancelling. The partial file is removed, and onSuccess and onError are
                        // not called.
                        if (cancel) {
                            file.delete()
                            return
                        }
                        output.write(buffer, 0, n)
                        done += n
                        // Progress is a percentage: 8192 bytes of 200000 gives about 4.1.
                        if (total > 0) listener?.onProgress(done * 100f / total)
                    }
                }
            }
            // Called only after both streams have closed.
            listener?.onSuccess()
        } catch (e: Exception) {
            file.delete()
            // If the exception has no message, the listener receives the text "null". The partial
            // file has already been deleted.
            listener?.onError(e.message.toString())
        }
    }

    interface DownloadListener {
        fun onProgress(progress: Float)
        fun onSuccess()
        fun onError(message: String)
    }
}
