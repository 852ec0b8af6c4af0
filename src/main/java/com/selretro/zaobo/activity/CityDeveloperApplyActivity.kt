/*
 * Collects an application for a city-level agent role: name, sex, phone number with an SMS code,
 * and a province and city chosen from lists fetched from the server. Chosen area IDs live in
 * ProvinceId and CityId, and the chosen sex lives in Sex; the submit handler reads these fields
 * instead of the widgets. The city list can only be opened after a province is chosen, and picking
 * a new province clears the city. Each network call shows a loading indicator and cancels it in
 * both its success and error callbacks.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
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

class CityDeveloperApplyActivity : BaseAppActivity() {

    val mHomeModel = HomeModel()
    val mPersonalModel = PersonalModel()
    /**
     * The value sent as sex. It starts with the same value that the man checkbox handler sets, and
     * bindEvent checks that box at startup, so the field and the screen agree before any click.
     */
    var Sex = "男"
    /**
     * An empty string means no area has been chosen yet. The city click handler and the submit
     * checks both treat empty as not chosen.
     */
    var ProvinceId = ""
    var CityId = ""

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    val mLoginModel = LoginModel()

    override fun initView(): Int {
        return R.layout.activity_city_developer_apply
    }

    override fun initData() {

    }

    override fun bindEvent(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }

        // Only emptiness of the phone number is checked here, not its format. The request is sent
        // with type 4.
        findViewById<TextView>(R.id.tvCode).setOnClickListener {
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            if (TextUtils.isEmpty(phone)) {
                EasyToast.DEFAULT.show("请输入手机号")
            } else {
                getCodeByPhone(4, phone)
            }
        }
        // Clears both boxes and then checks the man box, so the first screen matches the default
        // Sex value.
        sexTpye()
        findViewById<CheckBox>(R.id.cbMan).isChecked = true

        // A click has already toggled the box by the time this runs. Clearing both boxes and then
        // re-checking the clicked one keeps exactly one box checked, even when the user clicks the
        // box that was already checked.
        findViewById<CheckBox>(R.id.cbMan).setOnClickListener {
            sexTpye()
            Sex = "男"
            findViewById<CheckBox>(R.id.cbMan).isChecked = true
        }

        findViewById<CheckBox>(R.id.cbWoman).setOnClickListener {
            sexTpye()
            Sex = "女"
            findViewById<CheckBox>(R.id.cbWoman).isChecked = true
        }

        findViewById<TextView>(R.id.tvProvince).setOnClickListener {
            getAgentArea("1", "")
        }

        findViewById<TextView>(R.id.tvCity).setOnClickListener {
            // An empty ProvinceId means no province has been picked, so the request for the city
            // list is not sent.
            when (ProvinceId) {
                "" -> {
                    EasyToast.DEFAULT.show("请先选择省级代理区域")
                }
                else -> {
                    getAgentArea("2", ProvinceId)
                }
            }
        }

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            val name = findViewById<EditText>(R.id.etName).text.toString()
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            val code = findViewById<EditText>(R.id.etCode).text.toString()
            val province = findViewById<TextView>(R.id.tvProvince).text.toString()
            val city = findViewById<TextView>(R.id.tvCity).text.toString()
            // The checks run in order, and the first failure shows its toast and stops the submit.
            // The SMS code is not checked for emptiness.
            when {
                TextUtils.isEmpty(name) -> {
                    EasyToast.DEFAULT.show("请输入姓名")
                }
                TextUtils.isEmpty(ProvinceId) -> {
                    EasyToast.DEFAULT.show("请输入省级区域")
                }
                TextUtils.isEmpty(CityId) -> {
                    EasyToast.DEFAULT.show("请输入市级区域")
                }
                TextUtils.isEmpty(phone) -> {
                    EasyToast.DEFAULT.show("请输入您的手机号码")
                }
                !findViewById<CheckBox>(R.id.cbTrue).isChecked -> {
                    EasyToast.DEFAULT.show("请同意注册协议")
                }
                else -> {
                    // The area name is the province text followed by the city text. For example,
                    // "X" and "Y" give "XY".
                    getUserCityApply(name, Sex, phone, ProvinceId, CityId, province + city, code)
                }
            }
        }
    }

    fun sexTpye() {
        findViewById<CheckBox>(R.id.cbMan).isChecked = false
        findViewById<CheckBox>(R.id.cbWoman).isChecked = false
    }

    /**
     * Type "1" loads the province list with an empty superiorId, and type "2" loads the cities
     * under the given superiorId. The picker lists titles in the same order as result.data, so
     * options1 indexes result.data directly.
     */
    fun getAgentArea(type: String, superiorId: String) {
        showLoadingProgress("正在获取")
        mHomeModel.getAgentArea(
            type, superiorId,
            object : BaseCallback<AgentAreaEntity> {
                override fun onSuccess(result: AgentAreaEntity) {
                    cancelLoadingProgress()
                    val lList = ArrayList<String>()
                    // Throws if the response has null data.
                    for (bean in result.data!!) {
                        lList.add("${bean.title}")
                    }
                    val pickerView =
                        OptionsPickerBuilder(
                            this@CityDeveloperApplyActivity,
                            OnOptionsSelectListener { options1, _, _, _ ->
                                when (type) {
                                    "1" -> {
                                        findViewById<TextView>(R.id.tvProvince).text =
                                            "${result.data?.get(options1)?.title}"
                                        ProvinceId = "${result.data?.get(options1)?.id}"
                                        // Clears the city so that a city from the previous
                                        // province cannot be submitted with the new one.
                                        findViewById<TextView>(R.id.tvCity).text = ""
                                        CityId = ""
                                    }
                                    "2" -> {
                                        findViewById<TextView>(R.id.tvCity).text =
                                            "${result.data?.get(options1)?.title}"
                                        CityId = "${result.data?.get(options1)?.id}"
                                    }
                                }
                            })
                            .build<String>()
                    pickerView.setPicker(lList)
                    pickerView.show()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            }
        )
    }

    fun getCodeByPhone(type: Int, phone: String) {
        showLoadingProgress("正在加载")
        mLoginModel.getCodeByPhone(
            type, phone,
            object : BaseCallback<GetCodeEntity> {
                // The countdown starts only after the server accepts the request. On error, only a
                // toast is shown.
                override fun onSuccess(result: GetCodeEntity) {
                    cancelLoadingProgress()
                    // 60-second resend countdown shown on the code button
                    val countDownTimer = TimeCount(
                        60000,
                        1000,
                        findViewById<TextView>(R.id.tvCode)
                    )
                    countDownTimer.start()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            }
        )
    }

    /**
     * On success the activity is finished without looking at the contents of the result. On error
     * the form stays as it was, so the user can retry.
     */
    fun getUserCityApply(
        name: String,
        sex: String,
        tel: String,
        shengId: String,
        cityId: String,
        scaName: String,
        code: String
    ) {
        showLoadingProgress("")
        mPersonalModel.getUserCityApply(name, sex, tel, shengId, cityId, scaName, code,
            object : BaseCallback<CommonEntity> {
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()
                    ActivityStackManager.instances.finish(this@CityDeveloperApplyActivity)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            }
        )
    }
}
