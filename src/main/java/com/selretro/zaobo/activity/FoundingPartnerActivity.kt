/*
 * Collects a founding-partner application: the user picks a province, then a city, from server
 * lists, asks for a verification code for the phone, and submits. The picked ids live in
 * ProvinceId and CityId, while the area names are read back from the two TextViews at submit time.
 * Each request opens the loading dialog first and closes it in both callbacks; errors are toasted
 * and a successful submit finishes the page.
 */
package com.selretro.zaobo.activity

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.AgentAreaEntity
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.GetCodeEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.model.LoginModel
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.view.TimeCount

/**
 * 申请创始合伙人：姓名、省市区域、手机号和验证码
 */
class FoundingPartnerActivity : BaseAppActivity() {

    val mHomeModel = HomeModel()
    val mPersonalModel = PersonalModel()
    val mLoginModel = LoginModel()
    /**
     * Empty means no province yet; the city button and the submit check both test for it.
     */
    var ProvinceId = ""
    /**
     * Set only by the city list dialog.
     */
    var CityId = ""

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int = R.layout.activity_founding_partner

    override fun initData() {
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }

        findViewById<TextView>(R.id.tvCode).setOnClickListener {
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            if (TextUtils.isEmpty(phone)) {
                EasyToast.DEFAULT.show("请输入手机号")
            } else {
                getCodeByPhone(4, phone)
            }
        }

        findViewById<TextView>(R.id.tvProvince).setOnClickListener {
            // Type "1" with no superior id asks for the province list.
            getAgentArea("1", "")
        }

        findViewById<TextView>(R.id.tvCity).setOnClickListener {
            if (ProvinceId == "") {
                EasyToast.DEFAULT.show("请先选择省份")
            } else {
                // Type "2" asks for the cities under the chosen province id.
                getAgentArea("2", ProvinceId)
            }
        }

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            val name = findViewById<EditText>(R.id.etName).text.toString()
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            val code = findViewById<EditText>(R.id.etCode).text.toString()
            val province = findViewById<TextView>(R.id.tvProvince).text.toString()
            // The displayed names are joined with no separator, e.g. Zhejiang and Hangzhou give
            // ZhejiangHangzhou as the scaName argument.
            val city = findViewById<TextView>(R.id.tvCity).text.toString()
            // Checks run top to bottom and stop at the first failure, so one toast names one
            // missing field; the code field goes on as typed.
            when {
                TextUtils.isEmpty(name) -> EasyToast.DEFAULT.show("请输入姓名")
                TextUtils.isEmpty(ProvinceId) -> EasyToast.DEFAULT.show("请选择省份")
                TextUtils.isEmpty(CityId) -> EasyToast.DEFAULT.show("请选择城市")
                TextUtils.isEmpty(phone) -> EasyToast.DEFAULT.show("请输入您的手机号码")
                !findViewById<CheckBox>(R.id.cbTrue).isChecked -> EasyToast.DEFAULT.show("请同意合伙人协议")
                else -> getUserPartnerApply(name, phone, ProvinceId, CityId, province + city, code)
            }
        }
    }

    /** 选择省（type 1）或市（type 2） */
    fun getAgentArea(type: String, superiorId: String) {
        showLoadingProgress("正在获取")
        mHomeModel.getAgentArea(type, superiorId, object : BaseCallback<AgentAreaEntity> {
            override fun onSuccess(result: AgentAreaEntity) {
                cancelLoadingProgress()
                // A null list becomes empty, giving a dialog with no rows instead of a crash.
                val areas = result.data ?: ArrayList()
                // No title is set; rows follow server order, so which indexes areas directly.
                AlertDialog.Builder(mContext)
                    .setItems(areas.map { "${it.title}" }.toTypedArray()) { _, which ->
                        if (type == "1") {
                            findViewById<TextView>(R.id.tvProvince).text = "${areas[which].title}"
                            // The template turns the id into text, so a null id would be stored as
                            // "null".
                            ProvinceId = "${areas[which].id}"
                            // A new province clears the city text and id, since the old city
                            // belongs to another province.
                            findViewById<TextView>(R.id.tvCity).text = ""
                            CityId = ""
                        } else {
                            findViewById<TextView>(R.id.tvCity).text = "${areas[which].title}"
                            CityId = "${areas[which].id}"
                        }
                    }
                    .show()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getCodeByPhone(type: Int, phone: String) {
        showLoadingProgress("正在加载")
        mLoginModel.getCodeByPhone(type, phone, object : BaseCallback<GetCodeEntity> {
            override fun onSuccess(result: GetCodeEntity) {
                cancelLoadingProgress()
                // Runs only on success, so a failed request leaves the code button untouched.
                TimeCount(60000, 1000, findViewById(R.id.tvCode)).start()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getUserPartnerApply(name: String, tel: String, shengId: String, cityId: String, scaName: String, code: String) {
        showLoadingProgress("")
        mPersonalModel.getUserPartnerApply(name, tel, shengId, cityId, scaName, code, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // Success closes the page the same way the back arrow does.
                ActivityStackManager.instances.finish(this@FoundingPartnerActivity)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
