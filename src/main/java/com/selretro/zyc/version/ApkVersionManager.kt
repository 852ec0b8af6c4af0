/*
 * Asks the server for the latest app version and compares its versionCode with the installed one.
 * A higher one is offered in an ApkVersionDialog, whose download choice hands it to an
 * ApkDownloadDialog; otherwise a toast tells the outcome, only when showResult is set.
 */
package com.selretro.zyc.version

import android.majiaqi.lib.network.client.NetError
import androidx.appcompat.app.AppCompatActivity
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.RxUtils
import com.selretro.zaobo.version.APKResult
import com.selretro.zaobo.version.APkVersion
import com.selretro.zaobo.version.ApkDownloadDialog
import com.selretro.zaobo.version.ApkVersionDialog

/**
 * 检查新版本：有新版本时弹出升级框，确认后下载安装
 */
class ApkVersionManager {

    /**
     * @param showResult 手动检查时提示“已是最新版本”或错误
     */
    fun check(showResult: Boolean, activity: AppCompatActivity) {
        Config.Http.api.checkAPkVersion()
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<APKResult>() {
                override fun onSuccess(data: APKResult) {
                    val version = data.data
                    // The int versionCode, deprecated since API 28, is what the server's
                    // versionCode is compared to.
                    @Suppress("DEPRECATION")
                    val current = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
                    // Strictly greater: server 12 against installed 11 offers the update, 11
                    // against 11 falls to the toast branch.
                    if (data.isSuccess && version != null && version.versionCode > current) {
                        ApkVersionDialog(activity).showView(version, object : ApkVersionDialog.DialogEvent {
                            override fun onCancel() {}

                            override fun onStartDownload(version: APkVersion) {
                                ApkDownloadDialog(activity).start(version)
                            }
                        }, activity)
                    } else if (showResult) {
                        // A successful reply here means no newer version; a failed one shows the
                        // server's msg.
                        EasyToast.DEFAULT.show(if (data.isSuccess) "已是最新版本" else data.msg)
                    }
                }

                override fun onFail(error: NetError) {
                    // Network errors stay silent on automatic checks.
                    if (showResult) EasyToast.DEFAULT.show(error.message)
                }
            })
    }
}
