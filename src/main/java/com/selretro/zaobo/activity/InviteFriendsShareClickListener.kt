/*
 * Handles the share button for the invite data. On API 23 and above it shares only when all four
 * listed runtime permissions are already granted; otherwise it requests them and does nothing more
 * on this click. Below API 23 it shares at once, since permissions there are granted at install.
 * The value it shares is the invite_cod field, which fenxiang treats as the web link.
 */
package com.selretro.zaobo.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View

import androidx.core.app.ActivityCompat

import com.selretro.zaobo.bean.InviteFriendsEntity

internal class InviteFriendsShareClickListener(private val callback: InviteFriendsGainDataCallback, private val result: InviteFriendsEntity) : View.OnClickListener{
    override fun onClick(v: View?) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // All four must be granted; one missing permission sends the click to the request
            // branch.
            if(ActivityCompat.checkSelfPermission(callback.activity.mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(callback.activity.mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(callback.activity.mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(callback.activity.mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){

                callback.activity.fenxiang(result.data?.invite_cod.toString())
            }else{
                // Request code 1 is used for this batch; the user has to tap again once the
                // permissions are granted.
                ActivityCompat.requestPermissions(callback.activity.mContext, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE), 1)
            }
        }else{
            callback.activity.fenxiang(result.data?.invite_cod.toString())
        }
    }
}
