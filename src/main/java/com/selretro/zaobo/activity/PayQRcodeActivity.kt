/*
 * Shows a payment QR image fetched through HomeModel.getUserPayQr. The fetch runs once when data
 * is initialised and again on each tap of the pay button, so tapping reloads the image. On
 * success, the result's data field is turned into a string and Glide loads it into the download
 * view. On failure, the model's message is shown as a toast.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.tools.EasyToast

class PayQRcodeActivity:BaseAppActivity() {
    val mHomeModel=HomeModel()
    override fun initView(): Int {
        return R.layout.activity_pay_qrcord
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener{
            ActivityStackManager.instances.finish(this@PayQRcodeActivity)
        }
        findViewById<TextView>(R.id.tvPay).setOnClickListener{
            getUserPayQr()
        }
    }

    override fun initData() {
       getUserPayQr()
    }

    fun getUserPayQr(){
        mHomeModel.getUserPayQr(object : BaseCallback<CommonEntity>{
            override fun onSuccess(result: CommonEntity) {
               cancelLoadingProgress()
                // Whatever data holds is passed to Glide as a string source; if the load fails,
                // the zhanwei3 placeholder is shown instead.
                Glide.with(mContext).load(result.data.toString())
                    .apply(
                        RequestOptions()
                        .error(R.drawable.zhanwei3)
                        .dontAnimate())
                    .into(findViewById(R.id.ivDownload))
            }

            override fun onError(message: String) {
               cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
