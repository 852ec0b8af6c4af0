/*
 * Asks the user whether to update to a given version and, once storage permissions are granted,
 * passes that version on to be downloaded. showView stores the version, listener and activity,
 * fills in the name and message, hides cancel for forced versions and shows the dialog. It does
 * nothing if the dialog is already showing. Cancel notifies the listener and closes the dialog. OK
 * requests read and write storage access through RxPermissions on the stored activity.
 */
package com.selretro.zaobo.version

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.selretro.zaobo.R
import com.selretro.zaobo.base.BasicDialog

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

/**
 * app 版本升级弹窗
 */
class ApkVersionDialog(context: Context) : BasicDialog(context) {

	private var version: APkVersion? = null

	private var listener: DialogEvent? = null

	/**
	 * Assigned only in showView, and the OK handler reads it, so the dialog must be opened through
	 * showView.
	 */
	private lateinit var activity: AppCompatActivity

	private var mVersion: TextView? = null

	private var mDescription: TextView? = null

	private var btnCancel: TextView? = null

	override fun getView(): Int {
		return R.layout.api_version_view
	}

	override fun reader(context: Context, view: View) {
		setCancelable(false)
		mVersion = view.findViewById(R.id.version)
		mDescription = view.findViewById(R.id.description)
		btnCancel = view.findViewById(R.id.btn_cancel)
		btnCancel?.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				listener?.onCancel()
				dismiss()
			}
		})
		view.findViewById<TextView>(R.id.btn_ok)?.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				RxPermissions(activity)
						.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						.subscribe(object : Consumer<Boolean> {
							override fun accept(bln: Boolean) {
								// RxPermissions emits true only when every requested permission is
								// granted; on refusal the dialog stays open and the listener hears
								// nothing.
								if (bln) {
									version?.let {
										listener?.onStartDownload(it)
									}
									dismiss()
								}
							}
						})
			}
		})
	}

	fun showView(version: APkVersion, listener: DialogEvent?, activity: AppCompatActivity) {
		if (!isShowing) {
			this.version = version
			this.listener = listener
			// For example, a versionName of 2.1.0 is shown as 版本：2.1.0.
			mVersion?.text = String.format("版本：%s", version.versionName)
			mDescription?.text = version.versionMessage
			if (version.isForce) {
				btnCancel?.visibility = View.GONE
			} else {
				btnCancel?.visibility = View.VISIBLE
			}
			this.activity = activity
			show()
		}
	}

	interface DialogEvent {
		fun onCancel()
		fun onStartDownload(version: APkVersion)
	}
}
