/*
 * Shows a dialog-style form that gathers a redemption quantity, a shipping address and a payment
 * type, then returns them to the screen that opened it. On load it fetches the user's addresses
 * and fills in the default one. Tapping the address row opens ShippingAddressActivity for a
 * result, and onActivityResult swaps in the chosen address. addressId and payType are shared by
 * these paths and the OK button, which sends them back only once both a quantity and an address
 * are present.
 */
package com.selretro.zaobo.dialog

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.selretro.zaobo.R
import com.selretro.zaobo.activity.ConfirmOrderActivity
import com.selretro.zaobo.activity.ShippingAddressActivity
import com.selretro.zaobo.base.BaseAppDialogActivity
import com.selretro.zaobo.bean.MyAddressEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import kotlinx.android.synthetic.main.activity_dialog_redeem_goods.*

class RedeemGoodsActivityDialog : BaseAppDialogActivity() {


    /**
     * 兑换
     */


    val mPersonalModel = PersonalModel()
    // An empty value means no address is chosen, and OK refuses to submit. It is filled either by
    // the default-address fetch or by the picker result.
    var addressId = ""
    // Holds "20" while cbWXPay is checked and "10" while cbALiPay is checked. It is always set
    // together with the checkbox.
    private var payType = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must equal ITYPE; any other result is ignored.
        // The "address" extra is cast straight to DataBean.
        if (requestCode == ConfirmOrderActivity.ITYPE && resultCode == ConfirmOrderActivity.ITYPE && data != null) {
            val address =
                data.getSerializableExtra("address") as MyAddressEntity.DataBean
            addressId = address.id.toString()
            tvName.text = address.name.toString()
            tvPhone.text = address.phone.toString()
            tvAddress.text = address.sca_name + address.address
        }

    }

    override fun initStatusBar() {}


    override fun initView(): Int = R.layout.activity_dialog_redeem_goods
    // cbWXPay starts checked, so payType already holds "20" if the user never touches the payment
    // options.
    override fun initData() {
        agetMyAddress()
        isNO()
        cbWXPay.isChecked = true
        payType = "20"
    }

    // Clears both boxes. Each caller then checks exactly one, which makes the two checkboxes
    // behave like a radio group.
    fun isNO() {
        cbWXPay.isChecked = false
        cbALiPay.isChecked = false
    }


    override fun bindEvent(savedInstanceState: Bundle?) {
        llAddress.setOnClickListener {

            // The request code ITYPE matches the check in onActivityResult, so the picked address
            // comes back there.
            startActivityForResult(
                Intent(mContext, ShippingAddressActivity::class.java).putExtra(
                    "type",
                    "1"
                ), ConfirmOrderActivity.ITYPE
            )
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }

        cbWXPay.setOnClickListener{
            isNO()
            cbWXPay.isChecked = true
            payType = "20"
        }
        cbALiPay.setOnClickListener{
            isNO()
            cbALiPay.isChecked = true
            payType = "10"
        }

        btnCancel.setOnClickListener{
            ActivityStackManager.instances.finish(this)
        }
        btnOk.setOnClickListener {
            // The quantity is taken as raw text. Only emptiness is checked before submitting.
            val edNum = etDescription!!.text.toString()

            if (TextUtils.isEmpty(edNum)) {
                EasyToast.DEFAULT.show("请输入兑换数量")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(addressId)) {
                EasyToast.DEFAULT.show("请选择收货地址")
                return@setOnClickListener
            }

            // The extras are written onto the intent that launched this screen, so the caller gets
            // its own "id" back alongside the new values.
            intent.putExtra("id",intent.getStringExtra("id"))
            intent.putExtra("edNum",edNum)
            intent.putExtra("addressId",addressId)
            intent.putExtra("payType",payType)

            // The result code is 1, not RESULT_OK (-1), so the caller must test for 1.
            setResult(1,intent)
            ActivityStackManager.instances.finish(this)
        }
    }

    /**
     * 获取地址
     */
    fun agetMyAddress() {
        showLoadingProgress("正在获取")
        mPersonalModel.getMyAddress(object : BaseCallback<MyAddressEntity> {
            override fun onSuccess(result: MyAddressEntity) {
                cancelLoadingProgress()
                // Only the first entry with is_default == 1 is used. If no entry is marked
                // default, addressId keeps its current value.
                if (!result.data.isNullOrEmpty()) {
                    for (bean in result.data!!) {
                        if (bean.is_default == 1) {
                            addressId = bean.id.toString()
                            tvName.text = bean.name.toString()
                            tvPhone.text = bean.phone.toString()
                            tvAddress.text = bean.sca_name + bean.address
                            break
                        }
                    }
                } else {
                    // With a null or empty list the address stays unset, and OK is blocked until
                    // one is picked.
                    addressId = ""
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
