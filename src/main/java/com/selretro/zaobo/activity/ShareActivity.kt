/*
 * Shows the referral page: it loads the user's share statistics and an app QR code from the
 * network, fills the views with them, and lets the user share an invite link. `bindEvent` wires
 * the navigation buttons and starts the QR code request through `PersonalModel`. `initData` makes
 * a separate `getShareResource` call. Only after that call succeeds is the share button given a
 * click handler. That handler checks runtime permissions and then calls `fenxiang` with the
 * `invite_cod` from that same response.
 */
package com.selretro.zaobo.activity

import android.Manifest
import android.majiaqi.lib.network.client.NetError
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.ShareEntity
import com.selretro.zaobo.bean.SharePageData
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.RxUtils

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlinx.android.synthetic.main.share_activity.*

class ShareActivity : BaseAppActivity() {
    // Created along with the activity and used only to fetch the QR code in `bindEvent`.
    private val mPersonalModel = PersonalModel()

    // Returns the layout resource id for this screen instead of inflating a view itself.
    override fun initView(): Int {
        return R.layout.share_activity
    }

    // Wires every click target to open another screen with the same right-in/left-out transition,
    // then starts the asynchronous QR code fetch.
    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        tvTitle.text = "早播合伙人计划，全民赚佣金"
        tvWithdraw.setOnClickListener {
            startActivity(Intent(mContext, MyAssetsActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
        tvShareRule.setOnClickListener {
            startActivity(Intent(mContext, ShareRuleActivity::class.java).putExtra("ruleType", "share"))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
        // Runs independently of `initData`, so the QR code and the statistics can arrive in either
        // order.
        mPersonalModel.getAppQrcode(object : BaseCallback<ShareEntity> {
            override fun onSuccess(result: ShareEntity) {
                // The image is shown only when the server reports success and has sent a payload.
                // Otherwise it stays hidden, the same as on a network error.
                if (result.isSuccess && result.data != null) {
                    ivInviteCode.visibility = View.VISIBLE
                    // A null `qrcode` is passed as an empty string, so Glide is still called but
                    // has no real image to load.
                    Glide.with(ivInviteCode)
                            .load(result.data?.qrcode ?: "")
                            .into(ivInviteCode)
                } else {
                    ivInviteCode.visibility = View.GONE
                }
            }

            override fun onError(message: String) {
                ivInviteCode.visibility = View.GONE
            }
        })
        //一级消费金额
        amountConsumptionView.setOnClickListener {
            // `type` "1" and "2" choose the level in `AmountConsumptionActivity`, and `title`
            // supplies that screen's header text.
            startActivity(Intent(mContext, AmountConsumptionActivity::class.java)
                    .putExtra("type", "1").putExtra("title", "一级消费金额"))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
        //二级消费金额
        amountConsumptionView1.setOnClickListener {
            startActivity(Intent(mContext, AmountConsumptionActivity::class.java)
                    .putExtra("type", "2").putExtra("title", "二级消费金额"))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
        //我的邀请客户
        tvFriends.setOnClickListener {
            // Same `type`/`title` pattern as the amount screens, but for the customer list in
            // `ShareCustomerActivity`.
            startActivity(Intent(mContext, ShareCustomerActivity::class.java)
                    .putExtra("type", "1").putExtra("title", "一级会员"))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
        tvFriends1.setOnClickListener {
            startActivity(Intent(mContext, ShareCustomerActivity::class.java)
                    .putExtra("type", "2").putExtra("title", "二级会员"))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
    }

    // Shows a loading indicator until the share statistics call returns. Both the success and
    // failure paths dismiss it.
    override fun initData() {
        showLoadingProgress("")
        Config.Http.api.getShareResource(Config.Http.baseRequest)
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<TBaseResult<SharePageData>>() {
                    override fun onSuccess(data: TBaseResult<SharePageData>) {
                        cancelLoadingProgress()
                        // The `icon_zanwu` drawable is used as the placeholder while loading and
                        // as the image when loading fails, including when `level_img` is null and
                        // "" is loaded.
                        Glide.with(ivLevel)
                                .load(data.data?.level_img ?: "")
                                .apply(RequestOptions().error(R.drawable.icon_zanwu).placeholder(R.drawable.icon_zanwu))
                                .into(ivLevel)
                        tvLevel.text = data.data?.level_name ?: ""
                        // Missing money fields fall back to 0.0, so with a null payload this reads
                        // "我的佣金：0.0元" rather than showing "null".
                        tvShareEarnings.text = "我的佣金：${data.data?.share_earnings ?: 0.0}元"
                        tvBalance.text = "账户余额：${data.data?.user_money ?: 0.0}元"
                        stair_share_num.text = "${data.data?.stair_share_num ?: 0.0}人"
                        stair_expenditure.text = "${data.data?.stair_expenditure ?: 0.0}元"
                        second_share_num.text = "${data.data?.second_share_num ?: 0.0}人"
                        second_expenditure.text = "${data.data?.second_expenditure ?: 0.0}元"
                        // New-member counts fall back to the integer 0, unlike the 0.0 used for
                        // the fields above.
                        todays_new.text = "${data.data?.todays_new ?: 0}人"
                        month_the_new.text = "${data.data?.month_the_new ?: 0}人"
                        last_month.text = "${data.data?.last_month ?: 0}人"
                        // `isNullOrEmpty` hides the notice bar both when `roll_str` is absent and
                        // when it is an empty list, so flipping starts only when there is at least
                        // one notice.
                        if (data.data?.roll_str.isNullOrEmpty()) {
                            noticeView.visibility = View.GONE
                        } else {
                            noticeView.visibility = View.VISIBLE
                            tvNotice.addNotice(data.data?.roll_str ?: ArrayList())
                            tvNotice.startFlipping()
                        }
                        // The handler is attached only inside this success callback. It therefore
                        // captures this response's `invite_cod`, and the button gets no handler
                        // from this class if the request fails.
                        btnShare.setOnClickListener {
                            // Below Android M, permissions are granted at install time, so the
                            // share sheet opens directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // 判断是否有读写存储、定位和读取手机状态的权限
                                if (ActivityCompat.checkSelfPermission(mContext,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                        || ActivityCompat.checkSelfPermission(mContext,
                                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                        || ActivityCompat.checkSelfPermission(mContext,
                                                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                                        || ActivityCompat.checkSelfPermission(mContext,
                                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                ) {
                                    // All four permissions are requested together with request
                                    // code 1 whenever any one of them is missing. This tap does
                                    // not open the share sheet.
                                    ActivityCompat.requestPermissions(mContext, arrayOf(
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    ), 1)
                                } else fenxiang(data.data?.invite_cod ?: "")
                            } else {
                                // A missing `invite_cod` becomes an empty string and is passed on
                                // as the link URL.
                                fenxiang(data.data?.invite_cod ?: "")
                            }
                        }
                    }

                    override fun onFail(error: NetError) {
                        cancelLoadingProgress()
                        // Shows the error message and then closes the screen, so the page is never
                        // left half-filled after a failed load.
                        EasyToast.DEFAULT.show(error.message)
                        finish()
                    }
                })
    }

    // Builds a web-link share whose URL is the given string, with a fixed title, description and a
    // local drawable as the thumbnail.
    fun fenxiang(url:String){
        val image = UMImage(this, R.drawable.slt)//资源文件
        val web = UMWeb(url)
        web.title = "有福利想到你"//标题
        web.setThumb(image)  //缩略图
        web.description = "点击下载早播商城APP  每日领红包"//描述

        // The share panel offers only the two WEIXIN targets. Every listener method is empty, so
        // start, success, cancel and error results are not acted on.
        ShareAction(this@ShareActivity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(object :UMShareListener{
                    override fun onStart(p0: SHARE_MEDIA?) {
                    }
                    override fun onResult(p0: SHARE_MEDIA?) {
                    }
                    override fun onCancel(p0: SHARE_MEDIA?) {
                    }
                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                    }

                }).open()
    }

}
