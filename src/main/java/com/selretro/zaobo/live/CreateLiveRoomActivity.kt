/*
 * Shows and submits the user's live room application, pre-filling the form from any existing
 * application. initData triggers queryData, which loads the current application into the fields,
 * records roomId and imagePath, and only then calls bindView to attach the click handlers. The
 * category picker is enabled only when no room id came back. The image picker's result arrives in
 * onActivityResult, which updates imagePath. Submission sends the id, title, category tag and
 * image to the server.
 */
package com.selretro.zaobo.live

import android.content.Intent
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.ui.picker.ActionSheetTools
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.BaseResult
import com.selretro.zaobo.bean.LabelData
import com.selretro.zaobo.bean.LiveRoom
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.KeyboardHelper
import com.selretro.zaobo.tools.RxUtils
import com.selretro.zaobo.utils.ImageFileUtil
import com.imnjh.imagepicker.SImagePicker

class CreateLiveRoomActivity : BaseAppActivity(){
    /**
     * Handlers set here work before any network result; the form's handlers are attached later, in
     * bindView.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "我的直播间"
    }

    override fun initView(): Int = R.layout.create_live_room_activity

    /**
     * Called from both queryData callbacks, so the form becomes interactive only after the lookup
     * finishes, whether it succeeded or failed.
     */
    private fun bindView() {
        // The category can be chosen only for a new application; an existing room keeps the type
        // tag set in queryData.
        if(roomId.isEmpty()) {
            findViewById<TextView>(R.id.tvLabel).setOnClickListener {
                KeyboardHelper.hideKeyboard(findViewById<EditText>(R.id.tvName))
                showLoadingProgress("")
                Config.Http.api.getLiveType(Config.Http.baseRequest)
                    .compose(RxUtils.applySchedulers())
                    .subscribe(object : XSubscriber<TBaseResult<List<LabelData>>>(){
                        override fun onSuccess(data: TBaseResult<List<LabelData>>) {
                            cancelLoadingProgress()
                            // A null list is treated like an empty one, so both end the screen.
                            val labels = data.data?:ArrayList<LabelData>()
                            if(labels.isEmpty()) {
                                EasyToast.DEFAULT.show("未发现直播间类目，暂时无法创建")
                                finish()
                            }else{
                                // The action sheet is anchored to tvLabel, whose tag is what
                                // submit later reads as the category code.
                                actionSheetTools.showBottomSelectView(mContext,"", labels,findViewById<TextView>(R.id.tvLabel))
                            }
                        }

                        override fun onFail(error: NetError) {
                            cancelLoadingProgress()
                            EasyToast.DEFAULT.show(error.message)
                            finish()
                        }
                    })
            }
        }
        // Request code 1 here must match the check in onActivityResult.
        findViewById<ImageView>(R.id.ivImage).setOnClickListener {
            KeyboardHelper.hideKeyboard(findViewById<EditText>(R.id.tvName))
            SImagePicker
                .from(mContext)
                .maxCount(4)
                .rowCount(3)
                .maxCount(1)
                .showCamera(true) // show camera or not
                .pickMode(1) // pick mode
                .setSelected(images) // origin selected images
                .forResult(1)
        }
        findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
            // A missing tag or one that is not a String gives null and blocks submission.
            val code = findViewById<TextView>(R.id.tvLabel).tag as? String
            if(code==null||code.isBlank()) {
                EasyToast.DEFAULT.show("请选择房间类目")
                return@setOnClickListener
            }
            showLoadingProgress("")
            // If encoding the local file throws, the progress dialog is closed and nothing is
            // sent.
            val path: String =  try{
                // An empty path is sent as an empty string, so no image is uploaded.
                if(imagePath.isEmpty())
                    imagePath
                else if(imagePath.startsWith("http"))
                    imagePath
                else
                    ImageFileUtil.encodeBase64File(imagePath)
            }catch (e: Exception){
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("图片读取失败")
                return@setOnClickListener
            }
            Config.Http.api.applyLiveRoom(
                Config.Http.baseRequest.apply {
                    // roomId is empty for a new application and holds the loaded id when editing.
                    put("id", roomId)
                    put("room_title", findViewById<EditText>(R.id.tvName).text.toString())
                    put("type", code)
                    put("room_img", path)
                }
            )
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseResult>() {
                    override fun onSuccess(data: BaseResult) {
                        cancelLoadingProgress()
                        // A reply with isSuccess false keeps the screen open with the server
                        // message so the user can retry.
                        if(data.isSuccess) {
                            finish()
                        }else{
                            EasyToast.DEFAULT.show(data.msg)
                        }
                    }

                    override fun onFail(error: NetError) {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show(error.message)
                    }
                })
        }
    }

    override fun initData() {
        queryData()
    }

    private var images: ArrayList<String> = arrayListOf()
    /**
     * Only the first selected image is used; a result that is not RESULT_OK leaves the current
     * image in place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode ==RESULT_OK ) {
            if (requestCode == 1) {
                if (data != null) {
                    images = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION")
                    imagePath = images[0]
                    Glide.with(findViewById<ImageView>(R.id.ivImage))
                        .load(imagePath)
                        .into(findViewById<ImageView>(R.id.ivImage))
                }
            }
        }
    }

    /**
     * Created on first use, when the category list arrives.
     */
    val actionSheetTools: ActionSheetTools by lazy {
        ActionSheetTools()
    }
    /**
     * Empty means no existing application; it decides whether the category picker is enabled.
     */
    var roomId: String = ""
    /**
     * Holds a server image URL, a local file path from the picker, or empty.
     */
    var imagePath: String = ""

    private fun queryData() {
        showLoadingProgress("")
        Config.Http.api.getMyApplyInfo(Config.Http.baseRequest)
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<TBaseResult<LiveRoom>>() {
                override fun onSuccess(data: TBaseResult<LiveRoom>) {
                    cancelLoadingProgress()
                    // When no application exists, the fields keep their layout defaults and roomId
                    // stays empty.
                    if(data.isSuccess && data.data != null) {
                        val room = data.data!!
                        roomId = room.id.orEmpty()
                        findViewById<EditText>(R.id.tvName).setText(room.room_title)
                        findViewById<TextView>(R.id.tvLabel).text = room.type_name
                        // Storing the type code as the tag lets submit work without reopening the
                        // picker.
                        findViewById<TextView>(R.id.tvLabel).tag = room.type
                        imagePath = room.room_img.orEmpty()
                        Glide.with(findViewById<ImageView>(R.id.ivImage))
                            .load(imagePath)
                            .apply(RequestOptions().error(R.drawable.shangchuan))
                            .into(findViewById<ImageView>(R.id.ivImage))
                    }
                    bindView()
                }

                override fun onFail(error: NetError) {
                    toast(error.message)
                    cancelLoadingProgress()
                    // On failure the form is still bound, as for a new application, because roomId
                    // is still empty.
                    bindView()
                }
            })
    }
}
