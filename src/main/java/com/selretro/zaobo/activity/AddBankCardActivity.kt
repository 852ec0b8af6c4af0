/*
 * Collects a bank card from the user and submits it. Tapping the bank field loads bank names
 * through PersonalModel and offers them in a single-column picker. Submit checks four fields in
 * order and passes them to addBank. On success the values are saved to SharedPreferences, result
 * code 1 is set and the activity closes. Each network call shows a loading dialog that is
 * cancelled in both its success and error callbacks.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.BankNamelistEntity
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import kotlinx.android.synthetic.main.activity_add_bank_card.*

class AddBankCardActivity : BaseAppActivity() {
    override fun initView(): Int {
        return R.layout.activity_add_bank_card
    }
    val mPersonalModel = PersonalModel()
    // Set by the picker to the chosen bank's id. The submit handler declares its own local bankId,
    // which shadows this field.
    var bankId = ""

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }
        tvBank.setOnClickListener {
            getBank()
        }
        tvSubmit.setOnClickListener {
            val bank = tvBank.text.toString()
            val bankName = etBankName.text.toString()
            // This local holds the typed card number and shadows the field, so addBank receives
            // the card number here, not the picked bank id.
            val bankId = etBankCard.text.toString()
            val bankTel = etPhone.text.toString()

            // Only the first empty field triggers a toast, and no request is sent. For example,
            // with a bank picked but no name, the user sees the name prompt. isEmpty does not
            // trim, so text made only of spaces passes.
            if (TextUtils.isEmpty(bank)) {
                EasyToast.DEFAULT.show("请选择开户行")
            } else if (TextUtils.isEmpty(bankName)) {
                EasyToast.DEFAULT.show("请输入开户姓名")
            } else if (TextUtils.isEmpty(bankId)) {
                EasyToast.DEFAULT.show("请输入银行卡号")
            } else if (TextUtils.isEmpty(bankTel)) {
                EasyToast.DEFAULT.show("请输入银行预留手机号")
            } else {
                addBank(bank, bankId, bankTel, bankName)
            }
        }
    }

    override fun initData() {
    }

    fun getBank() {
        showLoadingProgress("正在加载")
        mPersonalModel.getBank(object : BaseCallback<BankNamelistEntity>{
            override fun onSuccess(result: BankNamelistEntity) {
                cancelLoadingProgress()
                // A null list and an empty list both end in the empty-data toast.
                if (result.data?.isNotEmpty() == true) {
                    val list = arrayListOf<String>()
                    // Names are added in the same order as result.data, so picker index i maps to
                    // result.data[i]. A null bank_name throws here.
                    for (bean in result.data!!) {
                        list.add(bean.bank_name!!)
                    }
                    OptionsPickerBuilder(this@AddBankCardActivity, object :
                        OnOptionsSelectListener {
                        override fun onOptionsSelect(i: Int, i2: Int, i3: Int, v: View?) {
                            tvBank.text = list[i]
                            // Only the first option index is used, because the picker gets a
                            // single list.
                            bankId = result.data!![i].id.toString()
                        }
                    }).build<String>().apply {
                        setPicker(list)
                    }.show()
                } else {
                    EasyToast.DEFAULT.show("空数据")
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun addBank(bank: String, bankId: String, bankTel: String, bankName: String) {
        showLoadingProgress("正在提交")
        mPersonalModel.addBank(bank, bankId, bankTel, bankName, object : BaseCallback<CommonEntity>{
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // Values are stored under fixed keys. "bankId" holds the card number passed in,
                // not the picked bank id.
                SharedPreferencesManager.putString("bank", bank)
                SharedPreferencesManager.putString("bankId", bankId)
                SharedPreferencesManager.putString("bankTel", bankTel)
                SharedPreferencesManager.putString("bankName", bankName)
                // The caller receives code 1 with an empty Intent. The submitted values travel
                // through the preferences written above.
                setResult(1, Intent())
                ActivityStackManager.instances.finish(this@AddBankCardActivity)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
