/*
 * Turns a loaded InviteFriendsEntity into state on CityDeveloperListActivity. On success it hides
 * the loading indicator, wires the share button, fills the banner and builds the tabs. On error it
 * hides the indicator and toasts the message. The share click handler captures this result, so
 * every later click shares this result's invite code.
 */
package com.selretro.zaobo.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.Button
import androidx.core.app.ActivityCompat
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.InviteFriendsEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.tools.EasyToast
import com.superluo.textbannerlibrary.TextBannerView

class CityDeveloperGainDataCallback( val activity: CityDeveloperListActivity) :

    BaseCallback<InviteFriendsEntity> {
    override fun onSuccess(result: InviteFriendsEntity) {
        activity.cancelLoadingProgress()
        activity.findViewById<Button>(R.id.btnShare).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Any missing permission triggers a request instead of sharing
                    if (ActivityCompat.checkSelfPermission(activity.mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(activity.mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(activity.mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(activity.mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 1 asks for all four permissions at once, and the return
                        // ends this click without sharing, so sharing only happens on a later
                        // click once all four are granted.
                        ActivityCompat.requestPermissions(activity.mContext,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_EXTERNAL_STORAGE),
                            1)
                        return
                    }
                }
                // Reached below API 23, or when all four permissions are already held; a null data
                // or invite code shares an empty string.
                activity. fenxiang(
                    result.data?.invite_cod ?: ""
                )
            }
        })
        activity.findViewById<TextBannerView>(R.id.tvBanner).setDatas(result.data?.roll_str)
        // Each as? cast yields an empty list when the field is null or is not a MutableList, so
        // mTabLayouts never receives null.
        activity. mTabLayouts(
            result.data?.begin_last_list as? MutableList<InviteFriendsEntity.DataBean.BeginLastListBean> ?: arrayListOf(),
            result.data?.this_week_list as? MutableList<InviteFriendsEntity.DataBean.ThisWeekListBean> ?: arrayListOf(),
            result.data?.my_money_log as? MutableList<InviteFriendsEntity.DataBean.MyMoneyLogBean> ?: arrayListOf()
        )
    }

    /**
     * Hides the indicator first so a failed load does not leave it spinning behind the toast.
     */
    override fun onError(message: String) {
        activity.cancelLoadingProgress()
        EasyToast.DEFAULT.show(message)
    }

}
