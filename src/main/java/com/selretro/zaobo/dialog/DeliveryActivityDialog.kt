/*
 * An activity shown as a dialog that collects a logistics company and a tracking number and
 * returns them to its caller. Tapping the type field loads the company list through PersonalModel
 * and opens a picker, which fills the field and stores the chosen code in edCode. Confirm checks
 * that a company was picked and then that a number was typed, and finishes with result code 2.
 */
package com.selretro.zaobo.dialog

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.selretro.zaobo.R
import com.selretro.zaobo.base.BaseAppDialogActivity
import com.selretro.zaobo.bean.EDeliveryEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast

class DeliveryActivityDialog : BaseAppDialogActivity() {
    val mPersonalModel: PersonalModel = PersonalModel()
    /**
     * This stays empty until a company is picked, and confirm refuses to proceed while it is
     * empty.
     */
    var edCode: String = ""

    override fun initStatusBar() {
    }

    override fun initData() {
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        //选择类型
        findViewById<TextView>(R.id.tvType).setOnClickListener {
            getLogistics()
        }
        //取消
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }
        //确认
        findViewById<TextView>(R.id.btnOk).setOnClickListener {
            val textView = findViewById<EditText>(R.id.etDescription)
            val content = textView.text.toString()
            if (TextUtils.isEmpty(edCode)) {
                EasyToast.DEFAULT.show("请选择物流公司")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(content)) {
                EasyToast.DEFAULT.show("请输入快递单号")
                return@setOnClickListener
            }
            // The caller's id is sent back along with edNum and edCode so the caller can match the
            // result to its item.
            intent.putExtra("id", intent.getStringExtra("id"))
            intent.putExtra("edNum", content)
            intent.putExtra("edCode", edCode)
            setResult(2, intent)
            ActivityStackManager.instances.finish(this)
        }
    }

    override fun initView(): Int {
        return R.layout.activity_dialog_delivery
    }

    fun getLogistics() {
        // The progress indicator is cancelled in both onSuccess and onError.
        showLoadingProgress("正在获取")
        mPersonalModel.getLogistics(object : BaseCallback<EDeliveryEntity> {
            override fun onSuccess(result: EDeliveryEntity) {
                cancelLoadingProgress()
                if (result.data!!.isNotEmpty()) {
                    val list: ArrayList<String> = arrayListOf()
                    result.data!!.forEach {
                        // Entries without a name are left out of the picker.
                        it.name?.let { it1 ->
                            list.add(it1)
                        }
                    }
                    //条件选择器
                    val pvOptions =
                        OptionsPickerBuilder(mContext, OnOptionsSelectListener { options1, option2, options3, v ->
                            //返回的分别是三个级别的选中位置
                            val compositionType = findViewById<TextView>(R.id.tvType)
                            compositionType.text = list[options1]
                            // The same null-name filter keeps picker positions aligned with the
                            // data. For data [X (no name), Y, Z] the list is [Y, Z], so picking
                            // position 1 shows Z and takes Z's code, not Y's.
                            edCode = result.data!!.filter { it.name != null }[options1].code.toString()
                        }).build<String?>()
                    pvOptions.setPicker(list)
                    pvOptions.show()
                } else {
                    // An empty result shows a toast and opens no picker.
                    EasyToast.DEFAULT.show("暂无数据")
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
