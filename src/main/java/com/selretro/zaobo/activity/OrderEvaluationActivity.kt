/*
 * Lets the user rate a finished order, write a remark and attach up to four photos, then submits
 * the evaluation and closes the screen. The images list is shared state: the picker result
 * replaces it, the adapter's delete callback shrinks it, the picker is seeded with it, and tvSave
 * reads it. On save, imageList either submits at once or first runs compressImage, then
 * base64-encodes every compressed file before calling getOrderStatus. A loading dialog opens in
 * imageList, and each exit path (an error, an encode failure or a server reply) cancels it.
 */
package com.selretro.zaobo.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.widget.AdapterView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.NewsAlbumAdapter
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.imp.BaseCallbackByCollections
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.CollectionUtil
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.FileUtils
import com.selretro.zaobo.tools.KeyboardHelper
import com.imnjh.imagepicker.SImagePicker
import com.zxy.tiny.Tiny

import kotlinx.android.synthetic.main.activity_order_evaluation.*

import org.greenrobot.eventbus.EventBus

class OrderEvaluationActivity : BaseAppActivity() {
    private lateinit var mNewsAlbumAdapter: NewsAlbumAdapter
    /**
     * Holds local file paths of the chosen pictures, in the order the adapter displays them.
     */
    private var images: ArrayList<String> = ArrayList()
    /**
     * onActivityResult never compares against this code, so any RESULT_OK return that carries data
     * replaces images.
     */
    private val requestCodeImage = 101
    val mPersonalModel = PersonalModel()
    override fun initView(): Int = R.layout.activity_order_evaluation


    override fun initStatusBar() = statusBarColorForImageView()

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }

        mNewsAlbumAdapter = NewsAlbumAdapter(mContext, object : NewsAlbumAdapter.AdapterEvent {
            // Removes the entry at the tapped index, then pushes the shortened list back so the
            // grid and the list stay in step.
            override fun onDelete(i: Int) {
                images.removeAt(i)
                mNewsAlbumAdapter.update(images)
            }
        })

        albumResult.run {
            adapter = mNewsAlbumAdapter
        }
        // With 2 pictures the grid has 3 cells, so only position 2 opens the picker; with 4
        // pictures no tap opens it.
        albumResult.onItemClickListener =
            AdapterView.OnItemClickListener { parent, _, position, _ ->
                // the last cell is the "add picture" tile; at most 4 pictures
                if (position == parent.childCount - 1 && images.size != 4) {
                    selectPic()
                }
            }
        tvSave.setOnClickListener {
            val s = remark.text.toString()
            // The order id comes from the "id" extra; an empty remark shows a toast and sends
            // nothing. The rating is sent as its float text, so 4.5 stars becomes "4.5".
            val stringExtra = intent.getStringExtra("id")
            if (TextUtils.isEmpty(s)) {
                EasyToast.DEFAULT.show("请输入评价内容")
            } else {
                imageList(stringExtra, "5", s, ratingBar.rating.toString())
            }
        }
    }

    override fun initData() {
        tvOrderNo.text = "订单号：${intent.getStringExtra("orderno")}"
        Glide.with(mContext).load(intent.getStringExtra("good_imgs"))
            .apply(RequestOptions().error(R.drawable.zhanwei3).dontAnimate())
            .into(ivImg)
    }

    private fun selectPic() {
        // Hides the soft keyboard, which may still be open from the remark field, before the
        // picker screen opens.
        KeyboardHelper.hideKeyboard(remark)
        SImagePicker.from(mContext)
            .maxCount(4)
            .rowCount(3)
            .showCamera(true)
            .pickMode(1)
            .setSelected(images)
            .forResult(requestCodeImage)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && null != data) {
            // Replaces the whole list instead of appending, which matches the picker having been
            // seeded with the previous selection.
            images = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION")
            mNewsAlbumAdapter.update(images)
        }
    }

    private fun compressImage(filePath: Array<String>, listener: BaseCallbackByCollections<String>) {
        val options = Tiny.FileCompressOptions()
        options.config = Bitmap.Config.ARGB_8888
        Tiny.getInstance().source(filePath).batchAsFile().withOptions(options)
            .batchCompress { isSuccess, outfile, _ ->
                if (!isSuccess) {
                    listener.onError("图片处理失败,请重新选择")
                } else {
                    listener.onSuccess(outfile.toMutableList())
                }
            }

    }

    fun imageList(orderId: String, status: String, content: String, socre: String) {
        // This dialog stays open until getOrderStatus gets a reply or an error path cancels it.
        showLoadingProgress("正在提交")
        if (CollectionUtil.isEmpty(images)) {
            // With no pictures, compression is skipped and an empty image list is submitted.
            getOrderStatus(orderId, status, content, socre, arrayListOf())
        } else {
            val ss = images.toTypedArray()
            compressImage(ss, object : BaseCallbackByCollections<String> {
                override fun onSuccess(result: List<String>) {
                    val list = mutableListOf<String>()
                    for (s in result) {
                        try {
                            // If any file fails to encode, the method returns before submitting,
                            // so a partial image list is never sent.
                            val s1 = FileUtils.encodeBase64File(s)
                            list.add(s1)
                        } catch (e: Exception) {
                            cancelLoadingProgress()
                            EasyToast.DEFAULT.show("未找到图像资源,请重新上传")
                            return
                        }
                    }
                    getOrderStatus(orderId, status, content, socre, list)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
        }


    }

    fun getOrderStatus(
        orderId: String,
        status: String,
        content: String,
        socre: String,
        imgs: MutableList<String>
    ) {
        mPersonalModel.getOrderStatus(orderId, status, content, socre, imgs,
            object : BaseCallback<CommonEntity> {

                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(result.msg)
                    // After a successful submit, this posts an event, closes the order details
                    // screen behind this one, and then closes this screen.
                    EventBus.getDefault().post(EventBean(90008, ""))
                    ActivityStackManager.instances.finish(OrderDetailsActivity::class.java)
                    ActivityStackManager.instances.finish(this@OrderEvaluationActivity)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }

            })
    }
}
