/*
 * Shows the details of one order whose id comes in through the "id" intent extra, and closes on
 * the back arrow. initData fetches the order through PersonalModel under a loading dialog. On
 * success the callback fills each TextView and the image straight from the response; on error it
 * closes the dialog and shows the message as a toast. The screen is filled only once, so nothing
 * is reloaded later.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.RecordingDetailsEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.view.RoundImageView

class RecordingDetailsActivity : BaseAppActivity() {

    /**
     * Held for the activity's lifetime so the order request can be sent from initData.
     */
    val mPersonalModel = PersonalModel()

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }
    }

    override fun initData() {
        // The id must be put in the intent as a String, because getStringExtra reads only String
        // extras.
        val id = intent.getStringExtra("id")
        getIntegralOrderInfo(id)
    }

    fun getIntegralOrderInfo(integralId: String) {
        // The dialog stays open until onSuccess or onError closes it, so each path must call
        // cancelLoadingProgress first.
        showLoadingProgress("正在获取")
        mPersonalModel.getIntegralOrderInfo(integralId, object : BaseCallback<RecordingDetailsEntity> {
            override fun onSuccess(result: RecordingDetailsEntity) {
                cancelLoadingProgress()
                // Kotlin's toString on a null value gives the text "null", so a missing address or
                // field shows as "null" and does not crash.
                findViewById<TextView>(R.id.tvName).text = result.data?.address?.name.toString()
                findViewById<TextView>(R.id.tvPhone).text = result.data?.address?.phone.toString()
                // StringBuilder also appends null as "null", so the region name and the street
                // address are joined with no separator.
                findViewById<TextView>(R.id.tvAddress).text =
                    (StringBuilder().append(result.data?.address?.sca_name).append(result.data?.address?.address)
                        .toString())
                // The image field holds a relative path appended to a fixed host prefix; if the
                // load fails the placeholder drawable is shown, and dontAnimate turns off the
                // fade.
                Glide.with(mContext)
                    .load(StringBuilder().append("http://app.example/").append(result.data?.img).toString())
                    .apply(RequestOptions().error(R.drawable.zhanwei3).dontAnimate())
                    .into(findViewById<RoundImageView>(R.id.ivImg))
                findViewById<TextView>(R.id.tvGoodsName).text = result.data?.title.toString()
                // The price has two parts, coins plus cash, for example total_amount 100 and price
                // 5 give "100贝币+5元".
                findViewById<TextView>(R.id.tvPrice).text =
                    (StringBuilder().append(result.data?.total_amount).append("贝币+").append(result.data?.price)
                        .append('元').toString())
                findViewById<TextView>(R.id.tvOrderNum).text = result.data?.orderno.toString()
                findViewById<TextView>(R.id.tvTime).text = result.data?.add_time.toString()
                var type = result.data?.order_type.toString()
                // Only the code "10" gives the first payment label; any other value, including a
                // missing one, gives the second.
                findViewById<TextView>(R.id.tvPayType).text = if (type == "10") {
                    "支付宝"
                } else {
                    "微信"
                }
                type = result.data?.statusX.toString()
                // Codes "1", "2" and "3" map to the three open states; any other value, including
                // "null", shows the finished state.
                findViewById<TextView>(R.id.tvStatus).text = when (type) {
                    "1" -> "待付款"
                    "2" -> "待发货"
                    "3" -> "待收货"
                    else -> "已完成"
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    override fun initView(): Int {
        return R.layout.activity_recording_details
    }
}
