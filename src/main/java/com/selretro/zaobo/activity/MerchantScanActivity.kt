/*
 * A screen for a merchant to charge a payer. The merchant types an amount, and the payer token and
 * code are taken from the launching intent. All three are sent through HomeModel.getMserchanScan
 * while a loading dialog is shown. The screen finishes itself on success and stays open on error
 * so the amount can be retried.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils

import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.ZeroEditInputFilter

import kotlinx.android.synthetic.main.activity_merchan_scan.*

class MerchantScanActivity : BaseAppActivity() {
    val mHomeModel: HomeModel = HomeModel()

    override fun initView(): Int {
        return R.layout.activity_merchan_scan
    }

    override fun initStatusBar() {

    }

    override fun initData() {

    }

    override fun bindEvent(savedInstanceState: Bundle?) {

        // As soon as this screen binds its events, any SecondActivity instance is closed through
        // the shared stack manager.
        ActivityStackManager.instances.finish(SecondActivity::class.java)

        // Input filter with argument 2; the pay handler below checks only for emptiness, so any
        // other limit on the amount comes from this filter.
        etPrice.filters = arrayOf<InputFilter>(ZeroEditInputFilter(2))
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this@MerchantScanActivity)
        }

        tvPay.setOnClickListener {
            val price = etPrice.text.toString()
            if (TextUtils.isEmpty(price)) {
                EasyToast.DEFAULT.show("请输入金额")
                return@setOnClickListener
            }

            // Both extras must be in the launching intent, because getMserchanScan declares
            // non-null String parameters.
            val payerToken = intent.getStringExtra("payer_token")
            val code = intent.getStringExtra("code")
            getMserchanScan(payerToken, code, price)
        }
    }


    // Sends the charge request and handles its result. On success it toasts the server message and
    // finishes; on error it toasts the message and leaves the entered amount in place.
    fun getMserchanScan(payerToken: String, code: String, paySum: String) {
        showLoadingProgress("正在支付")
        mHomeModel.getMserchanScan(payerToken, code, paySum, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                // The dialog is dismissed first in both callbacks, so it never stays up after the
                // request ends.
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                ActivityStackManager.instances.finish(this@MerchantScanActivity)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }
}
