/*
 * Edits the user's profile and shows a shareable QR code. initData fills the form from intent
 * extras and starts the QR query. An avatar is picked with the image picker and sent to the system
 * crop action, which writes it to a fixed file. The crop result sets phonePath, and on submit that
 * file is sent as Base64 with the text fields. Long-pressing the QR image downloads it on a
 * background thread into the download folder.
 */
package com.selretro.zaobo.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.ShareEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.utils.ImageFileUtil
import com.imnjh.imagepicker.SImagePicker

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_mydata.*

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class MyDataActivity : BaseAppActivity() {


    /**
     * One model instance is shared by the QR query and the profile save.
     */
    val mPersonalModel = PersonalModel()
    /**
     * Request code for the crop activity; it must differ from requestCodeImage so onActivityResult
     * can tell the two results apart.
     */
    val CROP_IMAGE = 3
    private val requestCodeImage = 101
    /**
     * Stays empty until a crop succeeds, so a submit without a new avatar sends an empty image
     * string.
     */
    var phonePath = ""
    override fun initView() = R.layout.activity_mydata
    /**
     * Name of the crop output file in the external storage root; onActivityResult rebuilds the
     * same path in both passes so the crop target and the read path match.
     */
    private var fileName: String = "headImage.jpg"

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {

        /** 返回 **/
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }

        tvBirthday.setOnClickListener {
            val currentDate = Calendar.getInstance()
            // Calendar months are zero-based, so this presets the picker to 1990-01-01 on every
            // open, whatever the field already shows.
            currentDate.set(1990, 0, 1)
            pvEndTime.setDate(currentDate)
            pvEndTime.show()
        }


        tvSubmit.setOnClickListener {

            val nickName = etNickName.text.toString()
            val true_name = etName.text.toString()
            // Only cbMan is read, so if neither box is checked the value sent is "女".
            val sex = if (cbMan.isChecked) "男" else "女"
            val birthday = tvBirthday.text.toString()

            var encodeBase64File = ""
            if (phonePath.isNotEmpty()) {
                // Encodes the cropped file written by the CROP_IMAGE branch of onActivityResult.
                encodeBase64File = ImageFileUtil.encodeBase64File(phonePath)
            }

            userDataSave(nickName, true_name, sex, birthday, encodeBase64File)
        }
    }


    private fun queryQrCode() {

        mPersonalModel.getAppQrcode(object : BaseCallback<ShareEntity> {

            override fun onSuccess(result: ShareEntity) {
                // Both the success flag and non-null data are required; otherwise a fixed error
                // toast is shown.
                if (result.isSuccess && result.data != null) {
                    val data = result.data!!
                    // A null qrcode becomes an empty string rather than skipping the load.
                    Glide.with(description).load(data.qrcode ?: "").into(description)

                    description.setOnLongClickListener {

                        // The invite code becomes the saved file name, giving <invite_code>.png,
                        // or ".png" when it is null.
                        saveImage((data.qrcode ?: ""), (result.data?.invite_code ?: ""))

                        true
                    }
                } else {
                    EasyToast.DEFAULT.show("二维码获取出问题了")
                }
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    override fun initData() {
        queryQrCode()
        val options = RequestOptions()
                .circleCrop()
                .error(R.drawable.my_head_img)
                .dontAnimate()

        // The error drawable is used when the URL extra is missing or fails to load.
        Glide.with(mContext).load(intent.getStringExtra("headimgurl")).apply(options).into(ivAvatar)

        etNickName.setText(intent.getStringExtra("nickname"))
        etName.setText(intent.getStringExtra("true_name"))
        tvBirthday.text = intent.getStringExtra("birthday")

        // Any value other than "男", including a missing extra, checks the woman box.
        if (intent.getStringExtra("sex") == "男") {
            cbMan.isChecked = true
            cbWoman.isChecked = false
        } else {
            cbMan.isChecked = false
            cbWoman.isChecked = true
        }

        ivAvatar.setOnClickListener {
            showPhotoDialog()

        }

    }


    /**
     * Lazy, so the picker is built on the first birthday tap; the listener can refer to pvEndTime
     * because it only runs after initialization has finished.
     */
    private val pvEndTime: TimePickerView by lazy {
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        startDate.set(1950, 0, 1)
        // The end of the range is today, so future birthdays cannot be chosen; the range runs from
        // 1950-01-01.
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DATE))
        //时间选择器
        TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            val tv = findViewById<View>(R.id.tvBirthday) as TextView
            // Writes the chosen date in the format produced by getTime, for example 1990-06-05.
            tv.text = getTime(date)
            pvEndTime.dismiss()
        })
                .setRangDate(startDate,endDate)
                .setCancelColor(ContextCompat.getColor(mContext, R.color.colorThemeLight))
                .setSubmitColor(ContextCompat.getColor(mContext, R.color.colorThemeLight))
                .build()

    }


    fun getTime(date: Date): String {//可根据需要自行截取数据显示
        // Pattern yields zero-padded year-month-day, so 5 June 1990 becomes "1990-06-05".
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    fun userDataSave(nickName: String, trueName: String, sex: String, birthday: String, headimgurl: String) {

        // The loading indicator is shown here and handed off with the request; the callback
        // receives this activity plus the nickname and sex that were sent.
        showLoadingProgress("正在提交")

        mPersonalModel.userDataSave(nickName, trueName, sex, birthday, headimgurl,UserDataSaveCallback(this,nickName,sex))
    }


    fun showPhotoDialog() {

        // Single selection with a camera tile and four thumbnails per row; the result arrives in
        // onActivityResult under requestCodeImage.
        SImagePicker
                .from(mContext)
                .maxCount(1)
                .rowCount(4)
                .showCamera(true)  // show camera
                .pickMode(1)
                .setSelected(ArrayList<String>())
                .forResult(requestCodeImage)
    }


    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with request code 0 are ignored entirely.
        if (requestCode == 0) { // 请求码为0时直接返回，不执行下面的代码
            return
        }

        val targetFile = Environment.getExternalStorageDirectory()
        // Rebuilt on every call so the crop request and the later CROP_IMAGE branch refer to the
        // same file.
        val outputUri = Uri.parse("file:///" + targetFile.path + "/" + fileName)




        if (requestCode == requestCodeImage) {


            if (resultCode == Activity.RESULT_OK) {

                if (resultCode == Activity.RESULT_OK && data != null) {

                    // A missing or empty selection list ends handling silently.
                    val pathList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION") ?: return

                    if (pathList.isEmpty()) return

                    val path = pathList[0]
                    val cropUri: Uri
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        /**7.0及以上要通过FileProvider将File转化为Uri*/
                        cropUri = FileProvider.getUriForFile(mContext, "com.selretro.zaobo.fileprovider", File(path))

                    } else {    /**7.0以下则直接使用Uri的fromFile方法将File转化为Uri*/
                        cropUri = Uri.fromFile(File(path))
                    }

                    try {
                        //发送裁剪信号
                        val intent = Intent("com.android.camera.action.CROP")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The crop app needs these grants to read and write the content URI
                            // passed to it.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        }
                        //设置要裁剪的图片
                        intent.setDataAndType(cropUri, "image/*")
                        intent.putExtra("crop", "true")
                        // Requests a square 600x600 crop written to outputUri; with return-data
                        // false the image comes back as that file, not as a bitmap in the intent.
                        intent.putExtra("aspectX", 1)    // 裁剪框比例
                        intent.putExtra("aspectY", 1)
                        intent.putExtra("outputX", 600)   // 输出图片大小
                        intent.putExtra("outputY", 600)
                        intent.putExtra("scale", true)
                        intent.putExtra("output", outputUri)
                        intent.putExtra("return-data", false);

                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                        intent.putExtra("noFaceDetection", true) // no face detection
                        startActivityForResult(intent, CROP_IMAGE)
                    } catch (e: ActivityNotFoundException) {
                        toast("当前设备不支持头像裁剪功能")

                    }
                }
            }


        } else if (requestCode == CROP_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // phonePath is set before decoding, so a later submit still sends this file
                    // even if decoding or display fails.
                    phonePath = outputUri.path ?: ""
                    val bitmap = BitmapFactory.decodeFile(phonePath)

                    val options = RequestOptions()
                            .circleCrop()
                            .error(R.drawable.my_head_img)
                            .dontAnimate()

                    Glide.with(ivAvatar).load(bitmap).apply(options).into(ivAvatar)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }


    private fun saveImage(url: String, fileName: String) {

        Observable.create { next: ObservableEmitter<String> ->
            try {
                // Encoding with these characters allowed keeps the URL's structure while escaping
                // others such as spaces.
                val urlConn = URL(Uri.encode(url, "-![.:/,%?&=]")).openConnection()
                urlConn.connect()
                val inputStream = urlConn.getInputStream()
                val outputStream = ByteArrayOutputStream()
                // Copies the response in 100-byte chunks into memory before writing anything to
                // disk.
                val bys = ByteArray(100)
                var len = inputStream.read(bys)
                while (len != -1) {
                    outputStream.write(bys, 0, len)
                    len = inputStream.read(bys)
                }
                val path = Environment.getExternalStorageDirectory().toString() + "/download/"
                val file = File(path, fileName + ".png")
                // If the download folder does not exist this throws FileNotFoundException, an
                // IOException, which reaches onError and shows the failure toast.
                val fos = FileOutputStream(file)
                fos.write(outputStream.toByteArray())
                fos.close()
                inputStream.close()
                // Asks the media scanner to index the new file so it appears in the gallery.
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                intent.data = Uri.fromFile(file)
                mContext.sendBroadcast(intent)

                // Only onNext is emitted on success; onComplete is never signalled.
                next.onNext("二维码已保存至：${file.absoluteFile}")
            } catch (e: MalformedURLException) {
                e.printStackTrace()

                next.onError(e)
            } catch (e: IOException) {
                e.printStackTrace()

                next.onError(e)
            }
        }
                .subscribeOn(Schedulers.newThread())
                .unsubscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {



                    override fun onNext(s: String) {

                        EasyToast.DEFAULT.show(s)
                    }

                    override fun onError(e: Throwable) {
                        // Malformed URLs and I/O failures both end here with the exception
                        // message.
                        EasyToast.DEFAULT.show("保存失败：${e.message}")
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })
    }
}
