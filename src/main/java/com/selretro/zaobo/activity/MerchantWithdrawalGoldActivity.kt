/*
 * A screen that converts a balance into gold. The available balance arrives as the "money" double
 * extra, is kept in a private field and is shown on tvName. Tapping tvName copies the whole
 * balance into the amount field. Submit checks that the amount is present, positive and no greater
 * than the balance. It then puts the amount under "gold" in Config.Http.baseRequest and calls
 * balanceConversion with the schedulers from RxUtils. Result 1 is returned only when the server
 * reports success.
 */
package com.selretro.zaobo.activity

import android.majiaqi.lib.network.client.NetError
import android.os.Bundle
import android.text.InputFilter
import android.widget.EditText

import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.BaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.KeyboardHelper
import com.selretro.zaobo.tools.RxUtils
import com.selretro.zaobo.tools.isNull
import com.selretro.zaobo.tools.ZeroEditInputFilter

import kotlinx.android.synthetic.main.activity_merchant_withdrawal_gold.*

/**
 * 余额转成金币的activity
 */
class MerchantWithdrawalGoldActivity : BaseAppActivity() {

    val mPersonalModel: PersonalModel = PersonalModel()

    override fun initView(): Int {
        return R.layout.activity_merchant_withdrawal_gold
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this@MerchantWithdrawalGoldActivity)
        }
        tvName.setOnClickListener {
            // Fills the field with the balance as formatted by Double.toString, so a balance of
            // 12.5 becomes "12.5" and 100 becomes "100.0".
            etPrice.setText(money.toString())
            etPrice.extendSelection(money.toString().length)
        }
        tvSubmit.setOnClickListener { submit() }
    }

    override fun initData() {
        tvTitle.text = "贝币转化"
        etPrice.filters = arrayOf<InputFilter>(ZeroEditInputFilter(2))

        // If the extra is missing, the balance is 0.0, so every positive amount fails the balance
        // check in submit.
        money = intent.getDoubleExtra("money", 0.0)
        tvName.text = money.toString()
    }

    // The initializer runs at construction, so the field already holds 0.0 before initData
    // overwrites it.
    private var money: Double = 0.0

    private fun submit() {
        KeyboardHelper.hideKeyboard(findViewById(R.id.etPrice) as EditText)
        val price = etPrice.text.toString()
        // Stops the submit whenever isNull returns true for the entered text.
        if (price.isNull("请输入转化数量")) return

        val number = price.toDouble()
        if (number <= 0) {
            EasyToast.DEFAULT.show("数量需要大于0")
            return
        }

        // With a balance of 30.0, an entry of 30 passes but 30.01 is rejected, and the toast shows
        // the remaining 30.0.
        if (number > money) {
            EasyToast.DEFAULT.show("数量不足，剩余数量$money")
            return
        }

        showLoadingProgress("")

        val api = Config.Http.api
        val base = Config.Http.baseRequest
        base.put("gold", number)
        api.balanceConversion(base).compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseResult>() {
                    override fun onSuccess(data: BaseResult) {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show(data.msg)
                        // The server message is always shown. Only a successful result sets result
                        // 1 and closes the screen; otherwise the user stays here to adjust the
                        // amount.
                        if (data.isSuccess) {
                            setResult(1)
                            finish()
                        }
                    }

                    // A network failure only dismisses the dialog and shows the error message. The
                    // screen stays open with the amount still entered.
                    override fun onFail(error: NetError) {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show(error.message)
                    }
                })
    }
}
