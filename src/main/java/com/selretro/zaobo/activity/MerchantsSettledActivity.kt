/*
 * Collects a merchant's registration form, validates it, submits it through HomeModel and, when
 * the server asks for it, takes a deposit payment by WeChat or Alipay. Some form state lives in
 * activity fields rather than views: two Base64 images from the camera, album or crop round trip,
 * the longitude and latitude from a one-shot AMap fix, and province, city and district ids
 * resolved from the city picker's area data. The submit handler reads the views, checks each field
 * in a fixed order and calls merchantWillMoveInto. That call's success callback either finishes
 * the screen or opens the pay-type dialog. Payment outcomes are handled in an Alipay listener and
 * in an EventBus subscriber, which is why the activity registers on EventBus in bindEvent and
 * unregisters in onDestroy.
 */
package com.selretro.zaobo.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.majiaqi.lib.ui.picker.ActionSheetTools
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.alipay.AliPayHelper
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.GetCodeEntity
import com.selretro.zaobo.bean.MerchantsEntity
import com.selretro.zaobo.bean.WxPayEntity
import com.selretro.zaobo.dialog.BusinessPayTypeDialog
import com.selretro.zaobo.dialog.PhotoDialog
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.model.LoginModel
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.safe.EasyCore
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.utils.TimeUtil
import com.selretro.zaobo.view.TimeCount
import com.selretro.zaobo.wxapi.PayConfig
import com.selretro.zaobo.wxapi.WxPayHelper
import com.lljjcoder.citypickerview.model.JsonArea
import com.lljjcoder.citypickerview.widget.CityPicker

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 商家入驻
 */
class MerchantsSettledActivity : BaseAppActivity() {

    override fun initView(): Int {
        return R.layout.activity_merchats_settled
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Registration must be in place before any payment starts so that onEvent can receive
        // results; it is undone in onDestroy.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }
        // isOpen records which image slot the next camera, album or crop result belongs to. true
        // sends it through a 160x160 crop into ivIDCordZ and photoZ; false decodes it uncropped
        // into ivIDCordB and photoF.
        findViewById<ImageView>(R.id.ivIDCordZ).setOnClickListener {
            isOpen = true
            showPhotoDialog()
        }
        findViewById<ImageView>(R.id.ivIDCordB).setOnClickListener {
            isOpen = false
            showPhotoDialog()
        }
        findViewById<TextView>(R.id.tvPosition).setOnClickListener {
            Positioning()
        }
        // Only checks that the phone field is non-empty before requesting a code; no format check
        // is made here.
        findViewById<TextView>(R.id.tvCode).setOnClickListener {
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            if (TextUtils.isEmpty(phone)) {
                EasyToast.DEFAULT.show("请输入手机号")
                return@setOnClickListener
            }
            getCodeByPhone(3, phone)
        }
        // The category listener receives this activity; submit later reads the chosen category
        // from tvCategory's tag, not from its text.
        findViewById<TextView>(R.id.tvCategory).setOnClickListener(
            MerchantsSettledCategoryClickListener(this)
        )
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            val name = findViewById<EditText>(R.id.etName).text.toString()
            val merchantName = findViewById<EditText>(R.id.etMerchantName).text.toString()
            // A null tag (nothing chosen) gives a null category, which fails the isEmpty check
            // below.
            val category = findViewById<TextView>(R.id.tvCategory).tag?.toString()
            val address = findViewById<TextView>(R.id.tvAddress).text.toString()
            val addressInfo = findViewById<EditText>(R.id.etAddressInfo).text.toString()
            val IDCode = findViewById<EditText>(R.id.etIDCode).text.toString()
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            val code = findViewById<EditText>(R.id.etCode).text.toString()
            // Checks run in a fixed order, and the first failure shows its toast and stops. For
            // example, with every field filled but no business licence image, only '请选择营业执照' is
            // shown and nothing is sent.
            if (TextUtils.isEmpty(name)) {
                EasyToast.DEFAULT.show("请输入法人姓名")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(merchantName)) {
                EasyToast.DEFAULT.show("请输入商户名称")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(category)) {
                EasyToast.DEFAULT.show("请选中商家类目")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(address)) {
                EasyToast.DEFAULT.show("请选择地址")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(addressInfo)) {
                EasyToast.DEFAULT.show("请输入详细地址")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(IDCode)) {
                EasyToast.DEFAULT.show("请输入身份证号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(phone)) {
                EasyToast.DEFAULT.show("请输入您的手机号码")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(code)) {
                EasyToast.DEFAULT.show("请输入验证码")
                return@setOnClickListener
            }
            // 商家照片
            if (TextUtils.isEmpty(photoZ)) {
                EasyToast.DEFAULT.show("请选择门店照片")
                return@setOnClickListener
            }
            // 营业执照
            if (TextUtils.isEmpty(photoF)) {
                EasyToast.DEFAULT.show("请选择营业执照")
                return@setOnClickListener
            }
            // The address text alone does not pass. These three ids are set by getCode from the
            // picker selection, and if any is empty (a name not found in the area data) the form
            // is rejected with the same address toast.
            if (TextUtils.isEmpty(provideCode)) {
                EasyToast.DEFAULT.show("请选择地址")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(cityCode)) {
                EasyToast.DEFAULT.show("请选择地址")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(districtCode)) {
                EasyToast.DEFAULT.show("请选择地址")
                return@setOnClickListener
            }
            // The agreement checkbox is checked last, so its toast appears only once every other
            // field is valid.
            val agree = findViewById<CheckBox>(R.id.cbTrue).isChecked
            if (!agree) {
                EasyToast.DEFAULT.show("请同意注册协议")
                return@setOnClickListener
            }
            // lng and lat are not validated, so if no location fix succeeded they are sent as
            // empty strings. category is already known to be non-empty here, so the elvis fallback
            // only satisfies the type.
            merchantWillMoveInto(
                name,
                merchantName,
                category ?: "",
                address,
                addressInfo,
                IDCode,
                phone,
                photoZ,
                photoF,
                lng,
                lat,
                provideCode,
                cityCode,
                districtCode,
                code
            )
        }
    }

    override fun initData() {
        // Starts the area-data request as soon as the screen loads.
        getAreaValue()
        // Shows the deposit amount passed in by the launching intent; if the extra is missing, the
        // string template renders the text null.
        findViewById<TextView>(R.id.tvCashDeposits).text =
            "${intent.getStringExtra("cash_deposit")}"
    }

    /**
     * On success, the send-code button is handed to a TimeCount built with 60000 and 1000 and
     * started. On error, the server message is toasted and no countdown runs.
     */
    fun getCodeByPhone(type: Int, phone: String) {
        showLoadingProgress("正在加载")
        mLoginModel.getCodeByPhone(type, phone, object : BaseCallback<GetCodeEntity> {
            override fun onSuccess(result: GetCodeEntity) {
                cancelLoadingProgress()
                TimeCount(
                    60000, 1000,
                    findViewById<TextView>(R.id.tvCode)
                ).start()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * The parameter order here differs from HomeModel.merchantWillMoveInto, which takes code
     * before the three area ids. Arguments must therefore be matched by name whenever either
     * signature changes.
     */
    fun merchantWillMoveInto(
        legal: String,
        shopTitle: String,
        category: String,
        address: String,
        addressInfo: String,
        idCard: String,
        tel: String,
        shopTitleImg: String,
        license: String,
        lng: String,
        lat: String,
        provideCode: String,
        cityCode: String,
        districtCode: String,
        code: String
    ) {
        showLoadingProgress("正在提交")
        mHomeModel.merchantWillMoveInto(
            legal,
            shopTitle,
            category,
            address,
            addressInfo,
            idCard,
            tel,
            shopTitleImg,
            license,
            lng,
            lat,
            code,
            provideCode,
            cityCode,
            districtCode,
            object : BaseCallback<MerchantsEntity> {
                override fun onSuccess(result: MerchantsEntity) {
                    cancelLoadingProgress()
                    // A null data object or a go_pay of 0 means registration finished without a
                    // deposit: the server message is shown and the screen closes. Any other go_pay
                    // opens the pay-type dialog with the returned id and a label built from the
                    // cash_deposit extra; for example, an extra of 500 gives '支付押金500元'.
                    if (result.data != null && result.data!!.go_pay != 0) {
//                        0 是不需要去支付 1-需要去支付
                        showDialog(
                            result.data?.id!!,
                            "支付押金" + intent.getStringExtra("cash_deposit") + "元"
                        )
                    } else {
                        EasyToast.DEFAULT.show(result.msg)
                        ActivityStackManager.instances.finish(this@MerchantsSettledActivity)
                    }
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    //    AMapLocationClient为定位对象
    var mLocationClient: AMapLocationClient? = null

    //    AMapLocationClientOption为定位参数
    var mLocationOption: AMapLocationClientOption? = null

    /**
     * Creates a fresh AMapLocationClient on every tap, set up for a single high-accuracy fix that
     * asks for the latest position and skips the cache. A fix with errorCode 0 writes city plus
     * district into tvPosition and stores longitude and latitude as strings. Any other error code
     * shows '获取失败' in the view and as a toast.
     */
    fun Positioning() {
        showLoadingProgress("正在定位")
        mLocationClient = AMapLocationClient(EasyCore.applicationContext)
//        声明定位回调监听器
        mLocationClient!!.setLocationListener(
            object : AMapLocationListener {
                // A null location is ignored entirely, leaving the view text and the stored
                // coordinates unchanged.
                override fun onLocationChanged(aMapLocation: AMapLocation?) {
                    if (aMapLocation != null) {
                        if (aMapLocation.errorCode == 0) {
                            cancelLoadingProgress()
                            findViewById<TextView>(R.id.tvPosition).text =
                                "${aMapLocation.city}${aMapLocation.district}"
                            lng = "${aMapLocation.longitude}"
                            lat = "${aMapLocation.latitude}"
                        } else {
                            cancelLoadingProgress()
                            findViewById<TextView>(R.id.tvPosition).text = "获取失败"
                            EasyToast.DEFAULT.show("获取失败")
                        }
                    }
                }
            }
        )
        mLocationOption = AMapLocationClientOption()
        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次,默认为false
        mLocationOption!!.setOnceLocation(true);
        mLocationOption!!.setOnceLocationLatest(true);
        mLocationOption!!.setLocationCacheEnable(false);
        mLocationClient!!.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient!!.startLocation();
    }

    /**
     * Each model is created with the activity and reused for every request it makes.
     */
    val mLoginModel = LoginModel()
    val mHomeModel = HomeModel()
    val mPersonalModel = PersonalModel()

    /**
     * Shows a loading indicator and hands this activity to MerchantsSettledAreaCallback, which
     * receives the area-data result.
     */
    fun getAreaValue() {
        showLoadingProgress("正在获取")
        mPersonalModel.getAreaValue(MerchantsSettledAreaCallback(this))
    }

    /**
     * Builds and shows the province, city and district picker from jsonArea.dataList, preselecting
     * 山东省, 济南市 and 市中区; only the province wheel cycles. A confirmed selection writes the three
     * names, joined, into tvAddress and resolves their ids with getCode against the same jsonArea.
     * Cancelling leaves the previous address and codes untouched.
     */
    internal fun initCityPicker(jsonArea: JsonArea) {
        // 省市区选择器
        CityPicker.Builder(this)
            .textSize(20)
            .titleTextColor("#333333")
            .backgroundPop(-0x60999999)
            .province("山东省").city("济南市").district("市中区")
            .textColor(Color.parseColor("#333333"))
            .provinceCyclic(true).cityCyclic(false).districtCyclic(false)
            .visibleItemsCount(5).itemPadding(10)
            .confirTextColor("#333333")
            .build(jsonArea.dataList)
            .apply {
                show()
                setOnCityItemClickListener(object : CityPicker.OnCityItemClickListener {
                    override fun onSelected(vararg citySelected: String) {
                        findViewById<TextView>(R.id.tvAddress).text =
                            "${citySelected[0]}${citySelected[1]}${citySelected[2]}"
                        getCode(jsonArea, citySelected[0], citySelected[1], citySelected[2])
                    }

                    override fun onCancel() {

                    }
                })
            }
    }

    /**
     * Resolves the selected names to ids by walking the provinces, then that province's cityList,
     * then the city's distinctList. All three codes are cleared first so ids from an earlier
     * selection cannot survive a new one. The province and city loops use forEach without
     * stopping, so with duplicate names the last match wins, while the district loop breaks on its
     * first match. Example: picking 山东省, 济南市 and 市中区 sets each code to the id of the entry with
     * that name; if the district name is absent, districtCode stays empty and submit rejects the
     * form.
     */
    private fun getCode(
        jsonArea: JsonArea,
        provideName: String?,
        cityName: String?,
        districtName: String?
    ) {
        provideCode = ""
        cityCode = ""
        districtCode = ""
        if (!TextUtils.isEmpty(provideName)) {
            jsonArea.dataList.forEach {
                if (it.name == provideName) {
                    provideCode = it.id
                    if (!TextUtils.isEmpty(cityName)) {
                        it.cityList.forEach {
                            if (it.name == cityName) {
                                cityCode = it.id
                                if (!TextUtils.isEmpty(districtName)) {
                                    for (district in it.distinctList) {
                                        if (district.name == districtName) {
                                            districtCode = district.id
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

    private var mBusinessPayTypeDialog: BusinessPayTypeDialog? = null

    /**
     * The dialog is built once and reused, and each showView call passes a fresh listener bound to
     * this id. Type '1' starts the WeChat deposit order, '2' starts the Alipay one, and any other
     * value does nothing.
     */
    fun showDialog(id: String, text: String) {
        if (mBusinessPayTypeDialog == null) {
            mBusinessPayTypeDialog = BusinessPayTypeDialog(mContext)
        }
        mBusinessPayTypeDialog?.showView(
            text,
            object : BusinessPayTypeDialog.DialogEvent {
                override fun onPayType(type: String) {
                    when (type) {
                        "1" -> getWXpledgeOrderPlace(id)
                        "2" -> getAliPledgeOrderPlace(id)
                    }
                }
            })
    }

    /**
     * The server's data field is converted to a string and passed to AliPay as the payment order
     * string. Errors are toasted and the screen stays open.
     */
    fun getAliPledgeOrderPlace(orderId: String) {
        showLoadingProgress("正在支付")
        mHomeModel.getAliPledgeOrderPlace(orderId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                AliPay("${result.data}")
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Every outcome, whether cancel, success or error, clears the loading indicator, shows a toast
     * and then calls ActivityStackManager's finish with no argument.
     */
    fun AliPay(orderId: String) {
        mAliPayHelper.aliPay(
            orderId,
            mContext,
            object : AliPayHelper.PayListener {
                override fun onCancel() {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("用户已取消支付")
                    ActivityStackManager.instances.finish()
                }

                override fun onSuccess() {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付成功")
                    ActivityStackManager.instances.finish()
                }

                override fun onError() {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付失败")
                    ActivityStackManager.instances.finish()
                }
            })
    }

    /**
     * On success, the WxPayEntity is passed to WXPay unchanged.
     */
    fun getWXpledgeOrderPlace(orderId: String) {
        showLoadingProgress("正在支付")
        mHomeModel.getWXpledgeOrderPlace(orderId, object : BaseCallback<WxPayEntity> {
            override fun onSuccess(result: WxPayEntity) {
                cancelLoadingProgress()
                WXPay(result)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * No result listener is attached here. Besides the Alipay listener, onEvent is the only
     * payment-result handling in this activity.
     */
    fun WXPay(result: WxPayEntity) {
        mWxPayHelper.wxPay(result)
    }

    /**
     * Both helpers are created on first use, so an activity that never pays never constructs them.
     */
    private val mWxPayHelper: WxPayHelper by lazy { WxPayHelper(PayConfig.wxAppId) }

    private val mAliPayHelper: AliPayHelper by lazy { AliPayHelper() }

    /**
     * Handles only events whose eventType is 33. Position '0' maps to success, '-1' to failure and
     * '-2' to user cancel, and each case clears the loading indicator, shows a toast and finishes.
     * Any other position or event type is ignored.
     */
    @Subscribe
    public fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            33 -> when (bean.position) {
                "0" -> {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付成功")
                    ActivityStackManager.instances.finish()
                }
                "-1" -> {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付失败")
                    ActivityStackManager.instances.finish()
                }
                "-2" -> {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("用户取消支付")
                    ActivityStackManager.instances.finish()
                }
            }
        }
    }

    private var mPhotoDialog: PhotoDialog? = null

    /**
     * The dialog is created once and reused. The camera choice uses request code TAKE_PHOTO and
     * the album choice uses TAKE_PHOTO1, which is how onActivityResult tells the two sources
     * apart.
     */
    fun showPhotoDialog() {
        if (mPhotoDialog == null) {
            mPhotoDialog = PhotoDialog(mContext)
        }
        mPhotoDialog?.showView(object : PhotoDialog.DialogEvent {
            override fun onPhoto() {
                openCamera(TAKE_PHOTO)
            }

            override fun onAlbum() {
                openAlbum(TAKE_PHOTO1)
            }
        })
    }

    private fun openCamera(type: Int) {
        val file =
            File(Environment.getExternalStorageDirectory().absolutePath + "/pocket/picture/" + System.currentTimeMillis() + ".jpg")
        // Creates the folder before the camera writes into it; the return value is not checked.
        file.parentFile.mkdirs()
        photoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            FileProvider.getUriForFile(
                mContext,
                "com.selretro.zaobo.fileprovider",
                file
            )
        else
            Uri.fromFile(file)

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        startActivityForResult(intent, type) //TAKE_PHOTO
    }

    private fun openAlbum(iType: Int) {
        var intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        intent.action = Intent.ACTION_PICK
        startActivityForResult(intent, iType) //TAKE_PHOTO1
    }

    /**
     * Launches the system crop activity on oriUri and asks it to write a JPEG of width by height
     * into desUri. Because return-data is false, the result is read from desUri rather than from
     * the returned Intent. In this class it is always called with a 1:1 ratio, a 160x160 output
     * and CROP_IMAGE.
     */
    fun cropImageUri(
        oriUri: Uri, desUri: Uri, aspectX: Int, aspectY: Int,
        width: Int, height: Int, type: Int
    ) {
        var intent = Intent("com.android.camera.action.CROP")
        // Read and write grants let the crop activity open a FileProvider content Uri and write
        // its output.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        intent.setDataAndType(oriUri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", aspectX)
        intent.putExtra("aspectY", aspectY)
        intent.putExtra("outputX", width)
        intent.putExtra("outputY", height)
        intent.putExtra("scale", true)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri)
        intent.putExtra("return-data", false)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("noFaceDetection", true) // face detection

        startActivityForResult(intent, type)
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == Activity.RESULT_CANCELED) return
        //2. 取出uri路径
        outputUri = getOutputHeaderUri(IMAGE_HEADER_NAME)
        // Camera path: photoUri holds the captured file. For the slot where isOpen is true, the
        // image goes to the cropper, whose result returns as CROP_IMAGE. For the other slot, it is
        // decoded at full size, shown, and Base64-encoded into photoF.
        if (requestCode == TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                if (isOpen)
                    cropImageUri(photoUri!!, outputUri!!, 1, 1, 160, 160, CROP_IMAGE)
                else {
                    var bn = BitmapFactory.decodeStream(
                        contentResolver
                            .openInputStream(photoUri!!)
                    )
                    findViewById<ImageView>(R.id.ivIDCordB)?.setImageBitmap(bn)
                    photoF = TimeUtil.bitmapToBase64(bn)
                }
            }
        } else if (requestCode == TAKE_PHOTO1) {
            // Album path: the picked image Uri arrives in data.data, and a result without one is
            // ignored. It is routed by isOpen in the same way as the camera path.
            if (resultCode == Activity.RESULT_OK && data?.data != null) {
                if (isOpen)
                    cropImageUri(data!!.data!!, outputUri!!, 1, 1, 160, 160, CROP_IMAGE)
                else {
                    var bn = BitmapFactory.decodeStream(
                        contentResolver
                            .openInputStream(data.data!!)
                    )
                    findViewById<ImageView>(R.id.ivIDCordB)?.setImageBitmap(bn)
                    photoF = TimeUtil.bitmapToBase64(bn)
                }
            }
        } else if (requestCode == CROP_IMAGE && resultCode == Activity.RESULT_OK) {
            try {
                if (isOpen) {
                    var bn = BitmapFactory.decodeStream(
                        contentResolver
                            .openInputStream(outputUri!!)
                    )
                    findViewById<ImageView>(R.id.ivIDCordZ)?.setImageBitmap(bn)
                    photoZ = TimeUtil.bitmapToBase64(bn)
                } else {
                    var bn = BitmapFactory.decodeStream(
                        contentResolver
                            .openInputStream(outputUri!!)
                    )
                    findViewById<ImageView>(R.id.ivIDCordB)?.setImageBitmap(bn)
                    photoF = TimeUtil.bitmapToBase64(bn)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getOutputHeaderUri(name: String): Uri {
        var uri = Uri.parse(
            "file:///" + Environment.getExternalStorageDirectory()
                .getPath() + "/" + name
        )
        return uri
    }

    /**
     * This single file name is shared by every crop output.
     */
    val IMAGE_HEADER_NAME = "header.jpg"

    /**
     * Set by openCamera and read back in onActivityResult. outputUri is refreshed on each result.
     */
    var photoUri: Uri? = null
    var outputUri: Uri? = null
    /**
     * These three request codes must stay distinct, since onActivityResult routes results by their
     * values 1, 2 and 3.
     */
    val TAKE_PHOTO = 1
    val TAKE_PHOTO1 = 2
    val CROP_IMAGE = 3
    /**
     * The slot the pending image belongs to. It starts as true, so the ivIDCordZ slot is assumed
     * until a tap sets it.
     */
    var isOpen = true
    /**
     * Base64 images sent as shopTitleImg and license. Each stays empty until a result for its slot
     * has been decoded.
     */
    var photoZ = ""
    var photoF = ""
    /**
     * Coordinates from the last successful fix, stored as strings; they are empty until then.
     */
    var lng = ""
    var lat = ""
    /**
     * Area ids filled by getCode and reset to empty on every picker confirmation.
     */
    var provideCode = ""
    var cityCode = ""
    var districtCode = ""

    /**
     * Removes the EventBus subscription made in bindEvent so the destroyed activity stops
     * receiving payment events.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Created lazily on first access.
     */
    internal val mActionSheetTools: ActionSheetTools by lazy { ActionSheetTools() }
}
