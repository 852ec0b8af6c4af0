/*
 * Shows a non-cancelable progress dialog while an ApkDownloadThread downloads a new version, then
 * opens the system installer on the file. start gives the lazily created thread the version and a
 * listener, starts it and shows the dialog. Progress reaches the bar through handler; success
 * installs and dismisses, and failure toasts and dismisses. The cancel button, hidden for forced
 * versions, notifies dialogEvent, flags the thread to stop, interrupts it and closes.
 */
package com.selretro.zaobo.version

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.FileProvider

import com.selretro.zaobo.R
import com.selretro.zaobo.base.BasicDialog
import com.selretro.zaobo.safe.EasyCore
import com.selretro.zaobo.tools.EasyToast

import java.io.File

/**
 * app 新版本下载弹窗
 */
class ApkDownloadDialog(context: Context) : BasicDialog(context) {
	private var downloadBar: FlikerProgressBar? = null
	private var btnCancel: TextView? = null
	/**
	 * Created along with the dialog, so progress Runnables posted from the download thread run on
	 * the looper of the thread that built the dialog.
	 */
	internal var handler = Handler()
	private val mApkDownloadThread: ApkDownloadThread by lazy {
		ApkDownloadThread()
	}

	/**
	 * Never assigned here, so the cancel callback only fires once this is set elsewhere.
	 */
	private var dialogEvent: DialogEvent? = null

	interface DialogEvent {
		fun onCancel()
	}

	override fun getView(): Int {
		return R.layout.apk_download_view
	}

	override fun reader(context: Context, view: View) {
		setCancelable(false)
		downloadBar = view.findViewById(R.id.downloadBar)
		btnCancel = view.findViewById(R.id.btn_cancel)
		btnCancel?.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				dialogEvent?.onCancel()
				mApkDownloadThread.cancelUpdate(true)
				mApkDownloadThread.interrupt()
				dismiss()
			}
		})
	}

	fun showProgress(process: Float) {
		if (isShowing) downloadBar?.setProgress(process)
	}

	fun start(version: APkVersion) {
		// Calls made while the dialog is already visible are ignored, so the thread is not
		// reconfigured mid-download.
		if (!isShowing) {
			if (version.isForce) {
				btnCancel?.visibility = View.GONE
			} else {
				btnCancel?.visibility = View.VISIBLE
			}

			mApkDownloadThread
					.setVersion(version)
					.setListener(object : ApkDownloadThread.DownloadListener {
						override fun onProgress(progress: Float) {
							handler.post(object : Runnable {
								override fun run() {
									downloadBar?.setProgress(progress)
								}
							})
						}

						override fun onSuccess() {
							EasyToast.DEFAULT.show("下载成功")
							// The file is looked up by versionName, so the download must be saved
							// under exactly that name.
							installApk(version.versionName)
							dismiss()
						}

						override fun onError(message: String) {
							EasyToast.DEFAULT.show("下载失败")
							dismiss()
						}
					})
					.start()
			show()
		}
	}

	/**
	 * 安装apk
	 *
	 * @param apkName apk 文件名
	 */
	fun installApk(apkName: String) {
		// Returns silently on an empty name or a missing file, so a failed lookup shows no
		// installer and no message.
		if (TextUtils.isEmpty(apkName)) return

		// 获取下载的安装包
		val apkFile = File("${Environment.getExternalStorageDirectory()}/download/", apkName)

		if (!apkFile.exists()) return

		val intent = Intent(Intent.ACTION_VIEW)
		intent.addCategory(Intent.CATEGORY_DEFAULT)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
		}

		// Needed because the activity is started from the application context, which is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //Android 7.0
			// 参数二 清单文件中provider节点里面属性authorities的值
			val contentUri = FileProvider.getUriForFile(EasyCore.applicationContext, "com.selretro.zaobo.fileprovider", apkFile)
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
		} else {
			intent.setDataAndType(Uri.parse("file://$apkFile"), "application/vnd.android.package-archive")
		}

		// 启动应用安装程序界面
		EasyCore.applicationContext.startActivity(intent)
	}
}
