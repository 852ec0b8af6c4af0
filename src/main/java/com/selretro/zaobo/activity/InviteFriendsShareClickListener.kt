package com.selretro.zaobo.activity

import android.os.Build
import android.view.View

import androidx.core.app.ActivityCompat

import com.selretro.zaobo.bean.InviteFriendsEntity

internal class InviteFriendsShareClickListener(private val callback: InviteFriendsGainDataCallback, private val result: InviteFriendsEntity) : View.OnClickListener{
    override fun onClick(v: View?) {

        if (Build.VERSION.SDK_INT >= 23) {
            if(ActivityCompat.checkSelfPermission(callback.activity.mContext, "android.permission.WRITE_EXTERNAL_STORAGE") == 0
                && ActivityCompat.checkSelfPermission(callback.activity.mContext, "android.permission.ACCESS_FINE_LOCATION") == 0
                && ActivityCompat.checkSelfPermission(callback.activity.mContext, "android.permission.READ_PHONE_STATE") == 0
                && ActivityCompat.checkSelfPermission(callback.activity.mContext, "android.permission.READ_EXTERNAL_STORAGE") == 0){

                callback.activity.fenxiang(result.data?.invite_cod.toString())
            }else{
                ActivityCompat.requestPermissions(callback.activity.mContext, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.READ_EXTERNAL_STORAGE"), 1)
            }
        }else{
            callback.activity.fenxiang(result.data?.invite_cod.toString())
        }
    }
}
