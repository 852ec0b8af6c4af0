/*
 * Lets the user add a new delivery address or edit or delete an existing one, and sends the result
 * to the server through PersonalModel. initData picks the mode from the intent extra "type": "1"
 * fills the form from the passed MyAddressEntity.DataBean and shows the delete button; any other
 * value clears the form. getAreaValue loads the region tree, and only after it succeeds does
 * tapping the region field open a CityPicker, whose choice fills addressPCA and, through getCode,
 * the three region ids. The save handler reads those fields together with sex and addressId and
 * passes them to updateAddress. A successful save or delete posts an EventBus event and closes the
 * screen.
 */
package com.selretro.zaobo.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.MyAddressEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import com.lljjcoder.citypickerview.model.JsonArea
import com.lljjcoder.citypickerview.widget.CityPicker
import com.sevenheaven.iosswitch.ShSwitchView
import org.greenrobot.eventbus.EventBus

class AddressEditorActivity : BaseAppActivity() {
    /**
     * Shared by getAreaValue, updateAddress and delMyAddress for every server call on this screen.
     */
    val mPersonalModel = PersonalModel()

    //性别
    var sex = ""

    //三级地址省市区的名称，以逗号分隔
    //例如： 山东省,济南市,历城区
    var addressPCA = ""
    /**
     * Province id sent as shengId. It stays empty until the edit-mode prefill or getCode sets it.
     */
    var provideCode = ""
    var cityCode = ""
    var districtCode = ""
    /**
     * Stays empty when adding and holds the entry's id as text when editing. The same
     * updateAddress call serves both modes and differs only in this value.
     */
    var addressId = ""


    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int {
        return R.layout.activity_address_editor
    }

    /**
     * The handlers read fields at click time, so values set later by initData or the picker are
     * what get submitted.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        //返回
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }
        //删除
        findViewById<TextView>(R.id.tvDel).setOnClickListener {
            delMyAddress(addressId)
        }
        //选中 女
        findViewById<RadioButton>(R.id.lady).setOnClickListener{
            // Both buttons are set by hand, which keeps exactly one checked and sex in step with
            // the checked one.
            findViewById<RadioButton>(R.id.lady).isChecked = true
            findViewById<RadioButton>(R.id.man).isChecked = false

            sex = "女"
        }
        //选中 男
        findViewById<RadioButton>(R.id.man).setOnClickListener {
            findViewById<RadioButton>(R.id.lady).isChecked = false
            findViewById<RadioButton>(R.id.man).isChecked = true

            sex = "男"

        }

        //保存 或者 修改
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
                  val  userName = findViewById<EditText>(R.id.userName).text.toString()
                  val  userTel = findViewById<EditText>(R.id.userTel).text.toString()
                  val  userdetailed = findViewById<EditText>(R.id.etAddress).text.toString()
                // The switch is encoded as "1" or "0", the same text initData compares is_default
                // against.
                val  defaultValue=   if(findViewById<ShSwitchView>(R.id.defaultValueSwitch).isOn){
                    "1"
                }else{
                    "0"
                }

                //收货人的姓名
                if (TextUtils.isEmpty(userName)) {
                    EasyToast.DEFAULT.show("请填写收货人的姓名")
                    return@setOnClickListener
                }

                //收货人的手机号码
                if (TextUtils.isEmpty(userTel)) {
                    EasyToast.DEFAULT.show("请填写收货人的手机号码")
                    return@setOnClickListener
                }

                //收货地址
                if (TextUtils.isEmpty(addressPCA)) {
                    EasyToast.DEFAULT.show("请选择收货地址")
                    return@setOnClickListener
                }

                //详细地址
                if (TextUtils.isEmpty(userdetailed)) {
                    EasyToast.DEFAULT.show("请输入详细地址")
                    return@setOnClickListener
                }

                //收货人的姓名
                if (TextUtils.isEmpty(userName)) {
                    EasyToast.DEFAULT.show("请填写收货人的姓名")
                    return@setOnClickListener
                }

                // scaName receives the comma-joined names, for example "山东省,济南市,历城区", while the
                // ids come from the fields that getCode or initData filled.
                updateAddress(
                   userName,
                    userTel, provideCode, cityCode,
                    districtCode, sex, addressPCA, userdetailed, defaultValue , addressId
                )

        }

    }

    /**
     * Region loading starts before the mode branch, so the picker becomes usable in both modes.
     */
    override fun initData() {
        getAreaValue()
        if (intent.getStringExtra("type") == "1") {
            // This cast throws if "type" is "1" but "data" is missing or of another class.
            val detailedData = intent.getSerializableExtra("data") as MyAddressEntity.DataBean

            findViewById<TextView>(R.id.tvDel).visibility = View.VISIBLE
            // A string template turns a null value into the text "null", and the same holds for
            // the other prefilled fields below.
            addressId = "${detailedData.id}"
            //标题
            findViewById<TextView>(R.id.tvTitle).text = "修改地址"
            //姓名
            findViewById<EditText>(R.id.userName).setText("${detailedData.name}")
            //性别
            if (detailedData.sex == "女") {
                findViewById<RadioButton>(R.id.lady).isChecked = true
                sex = "女"
            } else {
                findViewById<RadioButton>(R.id.man).isChecked = true
                sex = "男"
            }
            //电话
            findViewById<EditText>(R.id.userTel).setText("${detailedData.phone}")
            //三级地址
            findViewById<TextView>(R.id.userAddress).setText("${detailedData.sca_name}")
            //详细地址
            findViewById<EditText>(R.id.etAddress).setText("${detailedData.address}")

            //是否是默认地址
            var is_default = false
            // Comparing as text means a numeric 1 and a string "1" both switch the default on. Any
            // other value leaves it off.
            if ("${detailedData.is_default}" == "1") {
                is_default = true
            }
            findViewById<ShSwitchView>(R.id.defaultValueSwitch).setOn(is_default)


            //省市区的id
            provideCode = "${detailedData.sheng_id}"
            cityCode = "${detailedData.city_id}"
            districtCode = "${detailedData.area_id}"

            // 地区选择的名称
            addressPCA = "${detailedData.sca_name}"




        } else {
            // In add mode every field is cleared, and the female option is preselected so sex is
            // never empty.
            findViewById<TextView>(R.id.tvDel).visibility = View.GONE
            addressId = ""
            //标题
            findViewById<TextView>(R.id.tvTitle).text = "新增地址"
            //姓名
            findViewById<EditText>(R.id.userName).setText("")
            //性别
            findViewById<RadioButton>(R.id.lady).isChecked = true
            sex = "女"
            //电话
            findViewById<EditText>(R.id.userTel).setText("")
            //三级地址
            findViewById<TextView>(R.id.userAddress).setText("")
            //详细地址
            findViewById<EditText>(R.id.etAddress).setText("")
            //是否是默认地址
            findViewById<ShSwitchView>(R.id.defaultValueSwitch).setOn(false)



            //省市区的id
            provideCode = ""
            cityCode = ""
            districtCode = ""


            // 地区选择的名称
            addressPCA = ""
        }

    }


    //获取地址
    fun getAreaValue() {
        // The progress dialog stays up until either callback cancels it.
        showLoadingProgress("正在获取")

        mPersonalModel.getAreaValue(object : BaseCallback<JsonArea> {
            override fun onSuccess(result: JsonArea) {
                cancelLoadingProgress()

                // The listener is installed only on success, so before the data arrives, or after
                // an error, tapping the region field does nothing. Each tap builds a new picker
                // from the same result.
                findViewById<TextView>(R.id.userAddress).setOnClickListener {
                    initCityPicker(result)
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    //选择省市区
    private fun initCityPicker(jsonArea: JsonArea) {
        // The province, city and district set here are only the starting wheel positions. They
        // reach addressPCA only if the user confirms.
        val cityPicker = CityPicker.Builder(this).textSize(20)
            .titleTextColor("#333333")
            .backgroundPop(-0x60999999)
            .province("山东省")
            .city("济南市")
            .district("市中区")
            .textColor(Color.parseColor("#333333"))
            .provinceCyclic(true)
            .cityCyclic(false)
            .districtCyclic(false)
            .visibleItemsCount(5)
            .itemPadding(10)
            .confirTextColor("#333333")
            .build(jsonArea.dataList)
        cityPicker.show()
        //监听方法，获取选择结果
        cityPicker.setOnCityItemClickListener(object : CityPicker.OnCityItemClickListener {
            // Indices 0 to 2 are read, so the picker must deliver at least three names.
            override fun onSelected(vararg citySelected: String) {
                //省份
                val province = citySelected[0]
                //城市
                val city = citySelected[1]
                //区县
                val district = citySelected[2]

                // The display joins names without a separator ("山东省济南市历城区"), while the stored
                // value uses commas.
                findViewById<TextView>(R.id.userAddress).text = province + city + district
                addressPCA = province + "," + city + "," + district

                getCode(jsonArea, province, city, district)

            }

            override fun onCancel() {}
        })
    }

    /**
     * Finds ids by name: first the province in the tree, then the city within that province, then
     * the district within that city. The ids are cleared first, so a name that isn't found leaves
     * an empty id instead of a stale one. Only the district loop stops at its first match, so a
     * later province or city with the same name would overwrite the earlier id.
     */
    private fun getCode(jsonArea: JsonArea, province: String, city: String, district: String) {
        provideCode = ""
        cityCode = ""
        districtCode = ""

        if (!TextUtils.isEmpty(province)) {
            for (p in jsonArea.dataList) {
                if (p.name == province) {
                    provideCode = p.id
                    if (!TextUtils.isEmpty(city)) {
                        for (c in p.cityList) {
                            if (c.name == city) {
                                cityCode = c.id
                                if (!TextUtils.isEmpty(district)) {
                                    for (d in c.distinctList) {
                                        if (d.name == district) {
                                            districtCode = d.id
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


    }


    /**
     * The sex and addressId parameters shadow the fields of the same names. Callers pass the field
     * values in.
     */
    fun updateAddress(
        name: String,
        tel: String,
        shengId: String,
        cityId: String,
        areaId: String,
        sex: String,
        scaName: String,
        address: String,
        isDefault: String,
        addressId : String
    ) {
        showLoadingProgress("正在提交")
        // On success, the listing event is posted, the server's msg is shown and the screen is
        // closed. On error, the screen stays open with the input intact.
        mPersonalModel.updateAddress(
            name,
            tel,
            shengId,
            cityId,
            areaId,
            sex,
            scaName,
            address,
            isDefault,
            addressId,
            object : BaseCallback<CommonEntity> {
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()

                    // Posts event code 90004 with an empty payload for subscribers elsewhere.
                    EventBus.getDefault().post(EventBean(90004, ""))

                    EasyToast.DEFAULT.show(result.msg)

                    ActivityStackManager.instances.finish(mContext)

                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }


    /**
     * Reachable only through tvDel, which is visible only in edit mode, where addressId has been
     * set from the entry.
     */
    fun delMyAddress(addressId : String) {
        showLoadingProgress("正在删除")
        mPersonalModel.delMyAddress(
            addressId,
            object : BaseCallback<CommonEntity> {
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()

                    // Uses the same event code as a successful save, so subscribers get one signal
                    // for both changes.
                    EventBus.getDefault().post(EventBean(90004, ""))

                    EasyToast.DEFAULT.show(result.msg)

                    ActivityStackManager.instances.finish(mContext)

                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }



}
