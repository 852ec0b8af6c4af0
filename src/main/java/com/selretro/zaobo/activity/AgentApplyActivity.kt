/*
 * Collects an agency application (agent level, region, bank details, phone and verification code)
 * and submits it through HomeModel.applyAgency. Picking a level in the type picker resets all
 * region state and shows only the province, city and area rows up to that level. Each region row
 * loads its options through HomeModel.getAgentArea, using its level and the parent id.
 * AgentApplyAreaSelectListener writes the chosen id back into provinceId, cityId or areaId, so a
 * province must be chosen before a city and a city before an area. On submit, the region id that
 * matches typeId is chosen and the fields are checked in order; only the first empty field shows a
 * toast.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.GetCodeEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.model.LoginModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.view.TimeCount
import kotlinx.android.synthetic.main.activity_agent_apply.*

/**
 * 代理申请
 */
class AgentApplyActivity : BaseAppActivity() {
    // Holds "1", "2" or "3" (the picker index plus one), and stays empty until a level is chosen.
    var typeId = ""
    // Filled by AgentApplyAreaSelectListener; choosing a higher level clears the ids below it.
    var provinceId = ""
    var cityId = ""
    var areaId = ""
    // Sent unchanged in the application; the default matches cbMan being checked at startup.
    var sex = "男"
    val mHomeModel = HomeModel()
    val mLoginModel = LoginModel()
    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView() = R.layout.activity_agent_apply

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Hides every region row and clears all region ids before any level has been picked.
        typeVisibility()
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish(this) }
        tvType.setOnClickListener { Type() }
        // Level "1" with an empty parent id requests the top-level list.
        tvProvince.setOnClickListener { getAgentArea("1", "") }
        tvCity.setOnClickListener {
            // The city list needs the province id as its parent, so an empty provinceId means no
            // province has been picked yet.
            when (provinceId) {
                "" -> {
                    EasyToast.DEFAULT.show("请先选择省级代理区域")
                }
                else -> {
                    getAgentArea("2", provinceId)
                }
            }
        }
        tvArea.setOnClickListener {
            when (cityId) {
                "" -> {
                    EasyToast.DEFAULT.show("请先选择市级代理区域")
                }
                else -> {
                    getAgentArea("3", cityId)
                }
            }

        }
        tvCode.setOnClickListener {
            val phone = etPhone.text.toString()
            when {
                TextUtils.isEmpty(phone) -> {
                    EasyToast.DEFAULT.show("请输入手机号")
                }
                else -> {
                    getCodeByPhone(4, phone)
                }
            }
        }
        sexTpye()
        // sexTpye unchecks both boxes, so only cbMan ends up checked and the two boxes act like a
        // radio group.
        cbMan.isChecked = true
        // Tapping an already checked box would toggle it off, but the listener clears both boxes
        // and re-checks the tapped one, so one box always stays checked.
        cbMan.setOnClickListener {
            sexTpye()
            sex = "男"
            cbMan.isChecked = true
        }
        cbWoman.setOnClickListener {
            sexTpye()
            sex = "女"
            cbWoman.isChecked = true
        }
        tvSubmit.setOnClickListener {
            val name = etName.text.toString()
            var regionId = ""
            // Only the deepest level's id is sent; for example, typeId "2" sends cityId and not
            // provinceId. If typeId is empty, regionId stays empty, but the typeId check fires
            // first.
            when (typeId) {
                "1" -> {
                    regionId = provinceId
                }
                "2" -> {
                    regionId = cityId
                }
                "3" -> {
                    regionId = areaId
                }
            }
            val bank = etBank.text.toString()
            val card = etCard.text.toString()
            val phone = etPhone.text.toString()
            val code = etCode.text.toString()
            when {
                TextUtils.isEmpty(name) -> {
                    EasyToast.DEFAULT.show("请输入姓名")
                }
                TextUtils.isEmpty(typeId) -> {
                    EasyToast.DEFAULT.show("请选择代理类型")
                }
                TextUtils.isEmpty(regionId) -> {
                    EasyToast.DEFAULT.show("请选择代理区域")
                }
                TextUtils.isEmpty(bank) -> {
                    EasyToast.DEFAULT.show("请输入开户银行")
                }
                TextUtils.isEmpty(card) -> {
                    EasyToast.DEFAULT.show("请输入银行卡号")
                }
                TextUtils.isEmpty(phone) -> {
                    EasyToast.DEFAULT.show("请输入您的手机号码")
                }
                !cbTrue.isChecked -> {
                    EasyToast.DEFAULT.show("请同意注册协议")
                }
                else -> {
                    applyAgency(typeId,name,sex,regionId,bank,card,phone,code)
                }
            }


        }

    }

    override fun initData() {

    }

    fun sexTpye() {
        cbMan.isChecked = false
        cbWoman.isChecked = false
    }

    // Index 1 (市代理) gives typeId "2" and shows the province and city rows. typeVisibility runs
    // first, so any region chosen under the previous level is dropped.
    fun Type() {
        val list = ArrayList<String>()
        list.add("省代理")
        list.add("市代理")
        list.add("区代理")
        val pvCustomOptions: OptionsPickerView<String> = OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, options2, options3, v ->
                tvType.text = list[options1]
                typeId = (options1 + 1).toString()
                when (typeId) {
                    "1" -> {
                        typeVisibility()
                        llProvince.visibility = View.VISIBLE
                    }
                    "2" -> {
                        typeVisibility()
                        llProvince.visibility = View.VISIBLE
                        llCity.visibility = View.VISIBLE
                    }
                    "3" -> {
                        typeVisibility()
                        llProvince.visibility = View.VISIBLE
                        llCity.visibility = View.VISIBLE
                        llArea.visibility = View.VISIBLE
                    }
                }

            }).build()
        pvCustomOptions.setPicker(list)
        pvCustomOptions.show()
    }

    // Called at startup and on every level pick; it clears both the ids and the shown text, so the
    // submit checks see no stale region.
    fun typeVisibility() {
        llProvince.visibility = View.GONE
        llCity.visibility = View.GONE
        llArea.visibility = View.GONE
        provinceId = ""
        cityId = ""
        areaId = ""
        tvProvince.text = ""
        tvCity.text = ""
        tvArea.text = ""
    }

    // The type is handed to the callback, so the picked item is written into the matching level's
    // fields.
    fun getAgentArea(type: String, superiorId: String) {
        showLoadingProgress("正在获取")
        mHomeModel.getAgentArea(type, superiorId, AgentApplyAreaCallback(this, type))
    }

    // On success, TimeCount runs a 60 s countdown on tvCode in 1 s ticks. Both branches close the
    // loading dialog.
    fun getCodeByPhone(type: Int, phone: String) {
        showLoadingProgress("正在加载")
        mLoginModel.getCodeByPhone(type, phone, object : BaseCallback<GetCodeEntity> {
            override fun onSuccess(result: GetCodeEntity) {
                cancelLoadingProgress()
                //倒计时60s
                TimeCount(60000, 1000, tvCode).start()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun applyAgency(type :String,agencyName:String,sex:String,areaId:String,bank:String,
                            card:String,tel:String,code:String){
        // On success, the server message is shown and the screen closes; on error, it stays open
        // so the form can be sent again.
        showLoadingProgress("正在提交")
        mHomeModel.applyAgency(type,agencyName,sex,areaId,bank,card,tel,code,object :
            BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                ActivityStackManager.instances.finish(this@AgentApplyActivity)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
