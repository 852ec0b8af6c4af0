/*
 * Shows the shop name passed in the intent and loads into ivDownload an image whose address comes
 * from the getGathering request. A failed request shows its message as a toast.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import kotlinx.android.synthetic.main.activity_checkout_counter.*

/**
 * 收银台
 */
class CheckoutCounterActivity : BaseAppActivity() {


    val mPersonalModel = PersonalModel()

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int {
        return R.layout.activity_checkout_counter
    }

    override fun bindEvent(savedInstanceState: Bundle?) {

        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this@CheckoutCounterActivity)
        }

    }

    override fun initData() {
        tvName.text = intent.getStringExtra("shop_title")
        getGathering()
    }


    fun getGathering() {
        mPersonalModel.getGathering(object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                Glide.with(mContext)
                    .load(result.data.toString())
                    .apply(RequestOptions().error(R.drawable.logo).dontAnimate())
                    .into(ivDownload)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
