/*
 * Gathers a written remark and up to four picked images for an order's after-sale return request,
 * then submits them. The images list holds the picked file paths, and the grid adapter is
 * refreshed from it after every pick or delete. On save, the remark and images are checked first.
 * The images are then compressed as one batch, each compressed file is Base64-encoded, and the
 * strings go with the order id and remark to PersonalModel.getOrderSales. The loading indicator
 * shown when submission starts is cancelled on each failure path and on success, where an event is
 * posted and this screen and the order details screen are closed.
 */
package com.selretro.zaobo.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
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
import com.selretro.zaobo.view.NoSlideGridView
import com.imnjh.imagepicker.SImagePicker
import com.zxy.tiny.Tiny
import com.zxy.tiny.callback.FileBatchCallback
import org.greenrobot.eventbus.EventBus

class OrderReturnsActivity : BaseAppActivity() {
    private lateinit var mNewsAlbumAdapter: NewsAlbumAdapter
    /**
     * Paths of the chosen pictures, in grid order; a picker result replaces the whole list, and a
     * delete removes a single entry.
     */
    private var images = ArrayList<String>()
    /**
     * Request code handed to the image picker when it is launched.
     */
    private val requestCodeImage = 101
    val mPersonalModel = PersonalModel()
    override fun initView(): Int {
        return R.layout.activity_order_returns

    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this@OrderReturnsActivity)
        }
        mNewsAlbumAdapter = NewsAlbumAdapter(mContext, object : NewsAlbumAdapter.AdapterEvent {
            override fun onDelete(position: Int) {
                // Removing by the adapter's position keeps the list and the grid aligned, and
                // update redraws the grid from the changed list.
                images.removeAt(position)
                mNewsAlbumAdapter.update(images)
            }
        })
        findViewById<NoSlideGridView>(R.id.albumResult).adapter = mNewsAlbumAdapter
        findViewById<NoSlideGridView>(R.id.albumResult).setOnItemClickListener { parent, view, position, id ->
            when {
                // Only the final cell opens the picker, and only while fewer than four images are
                // held, matching maxCount(4): with three images a tap opens it, and with four
                // nothing happens.
                position == parent.childCount - 1 -> {
                    //最后一个视图
                    if (images.size != 4)
                        selectPic()
                }
            }
        }
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            val remark=findViewById<EditText>(R.id.remark)
            val trim = remark.text.toString()
            val orderid = intent.getStringExtra("id")
            // The remark is checked before the images, so an empty remark is reported even when no
            // images are chosen; the request is sent only when both are present.
            when {
                TextUtils.isEmpty(trim) -> {
                    EasyToast.DEFAULT.show("请输入评价内容")
                }
                CollectionUtil.isEmpty(images) -> {
                    EasyToast.DEFAULT.show("请至少添加一张图片")
                }
                else -> {
                    imageList(orderid, trim)
                }
            }
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvOrderNo).text = "订单号：" + intent.getStringExtra("orderno")
        findViewById<TextView>(R.id.tvOrderPrice).text = "¥" + intent.getStringExtra("orderprice")
        Glide.with(mContext).load(intent.getStringExtra("good_imgs"))
            .apply(RequestOptions().error(R.drawable.zhanwei3).dontAnimate())
            .into(findViewById(R.id.ivImg))
    }

    //选择图片
    private fun selectPic() {
        // The keyboard is hidden before the picker screen opens over this one.
        KeyboardHelper.hideKeyboard(findViewById<EditText>(R.id.remark))
        // The current paths are passed through setSelected, and the list the picker returns
        // replaces images in onActivityResult.
        SImagePicker
            .from(mContext)
            .maxCount(4)
            .rowCount(3)
            .showCamera(true)
            .pickMode(1)
            .setSelected(images)
            .forResult(requestCodeImage)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The returned selection replaces the list outright instead of being appended to it.
            images = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION")
            mNewsAlbumAdapter.update(images)
        }
    }

    /**
     * 压缩图片
     * @param filePath
     * @param listener
     */
    private fun compressImage(filePath: Array<String>, listener: BaseCallbackByCollections<String>) {
        val options = Tiny.FileCompressOptions()
        options.config = Bitmap.Config.ARGB_8888
        Tiny.getInstance().source(filePath).batchAsFile().withOptions(options)
            .batchCompress(object : FileBatchCallback {
                override fun callback(
                    isSuccess: Boolean,
                    outfile: Array<String>,
                    t: Throwable?
                ) {
                    // Tiny reports one success flag for the whole batch, so a failure sends only
                    // the error message and no partial list of files.
                    if (!isSuccess) {
                        listener.onError("图片处理失败,请重新选择")
                    } else {
                        listener.onSuccess(outfile.toMutableList())
                    }
                }


            })
    }


    //上传图片列表
    fun imageList(orderId: String, Info: String) {
        showLoadingProgress("正在提交")
        // The paths are copied into an array because Tiny's source takes an array.
        val image: Array<String> = images.toTypedArray()

        compressImage(image, object : BaseCallbackByCollections<String> {
            override fun onSuccess(result: List<String>) {
                val imgs = ArrayList<String>()
                // Files are encoded in order, and the first one that fails stops the loop, hides
                // the progress and returns, so no request is sent with a partial image set.
                for (i in 0 until result.size) {
                    try {
                        val encodeBase64File = FileUtils.encodeBase64File(result[i])
                        imgs.add(encodeBase64File)
                    } catch (e: Exception) {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("未找到图像资源,请重新上传")
                        return
                    }
                }
                getOrderSales(orderId, Info, imgs)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })

    }

    //提交订单售后申请
    fun getOrderSales(orderId: String, Info: String, imgs: List<String>) {
        mPersonalModel.getOrderSales(orderId, Info, imgs, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Other screens learn of the new request through this event, which has an empty
                // payload.
                EventBus.getDefault().post(EventBean(90008, ""))
                // The order details screen is closed first, then this one, so neither stays on the
                // stack after a successful submission.
                ActivityStackManager.instances.finish(OrderDetailsActivity::class.java)
                ActivityStackManager.instances.finish(this@OrderReturnsActivity)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
