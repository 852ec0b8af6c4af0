/*
 * A screen where a merchant withdraws an amount to a bank account. The amount comes from the input
 * field, while the bank details (bank, bankId, bankTel, bankName) are read from SharedPreferences
 * at submit time rather than held in fields. Tapping the account label opens AddBankCardActivity
 * with request code 1. When that screen returns result 1, the label is refreshed from the stored
 * bankId. A successful withdrawal reports result 1 to whichever activity started this one, then
 * finishes.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils

import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.ZeroEditInputFilter
import com.selretro.zaobo.utils.TimeUtil

import kotlinx.android.synthetic.main.activity_merchant_withdrawal.*

class MerchantWithdrawalActivity : BaseAppActivity() {

    val mPersonalModel: PersonalModel = PersonalModel()

    override fun initView(): Int {
        return R.layout.activity_merchant_withdrawal
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this@MerchantWithdrawalActivity)
        }
        tvName.setOnClickListener {
            // Request code 1 must match the check in onActivityResult.
            startActivityForResult(Intent(mContext, AddBankCardActivity::class.java), 1)
            overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
        tvSubmit.setOnClickListener {

            // Submission goes ahead only when TimeUtil.isDoubleClick() returns true. Otherwise the
            // user gets a "too fast" toast and nothing is sent.
            if (TimeUtil.isDoubleClick()) {
                val price = etPrice.text.toString()
                // Each value falls back to an empty string when it was never stored. Only the
                // amount is validated, so empty bank fields are sent as they are.
                val bank = SharedPreferencesManager.loadString("bank", "")
                val bankId = SharedPreferencesManager.loadString("bankId", "")
                val bankTel = SharedPreferencesManager.loadString("bankTel", "")
                val bankName = SharedPreferencesManager.loadString("bankName", "")
                if (TextUtils.isEmpty(price)) {
                    EasyToast.DEFAULT.show("请输入金额")
                    return@setOnClickListener
                }

                getMerchantsWithdrawal(price, bank, bankId, bankTel, bankName)
            } else {
                EasyToast.DEFAULT.show("操作过快")
            }
        }
    }

    override fun initData() {
        //商家提现
        tvTitle.text = "商家提现"
        etPrice.filters = arrayOf<InputFilter>(ZeroEditInputFilter(2))
        // The label shows the stored bankId, or stays empty if no card has been saved yet.
        tvName.text = SharedPreferencesManager.loadString("bankId", "")

    }

    // The label is refreshed only when both the request code and the result code are 1 and an
    // Intent was returned. The Intent's contents are not read; the new value comes from
    // preferences.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == 1) {
            if (data != null) {
                tvName.text = SharedPreferencesManager.loadString("bankId", "")
            }
        }
    }

    // Shows a loading dialog, then forwards all five strings to PersonalModel.
    fun getMerchantsWithdrawal(price: String, bank: String, bankId: String, bankTel: String, bankName: String) {
        showLoadingProgress("正在提现")

        mPersonalModel.getMerchantsWithdrawal(price, bank, bankId, bankTel, bankName, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {

                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Result code 1 is set before finishing, so the caller can tell that a withdrawal
                // succeeded.
                setResult(1)
                ActivityStackManager.instances.finish(this@MerchantWithdrawalActivity)

            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }
}
