/*
 * Queries business figures (turnover, cash amount, order count, number of orders) for a date range
 * and shows them. initData fills both date fields with today's date and runs a query at once. The
 * start picker is built lazily on its first tap. Choosing a start date writes it to the field and
 * builds a fresh end picker bounded by that date and today. The end field will not open until that
 * has happened, and the inquire button sends whatever text both fields show.
 */
package com.selretro.zaobo.activity

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.BusinessOverviewEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import kotlinx.android.synthetic.main.activity_business_overview.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 获取经营状况
 */
class BusinessOverviewActivity : BaseAppActivity() {


    /**
     * Null until a start date has been chosen. Each new start date replaces it with a picker whose
     * earliest selectable date is that start.
     */
    var pvTimeEnd: TimePickerView? = null

    val mPersonalModel = PersonalModel()

    /**
     * The listener can refer to pvTimeStart itself because it only runs after the lazy value has
     * been built and shown.
     */
    internal val pvTimeStart: TimePickerView by lazy {
        //时间选择器
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        val year = endDate[Calendar.YEAR]
        val month = endDate[Calendar.MONTH]
        val day = endDate[Calendar.DAY_OF_MONTH]
        // Calendar.set(year, month, day) takes a zero-based month, so the earliest selectable
        // start is day 1 of month index 0 (January) of 2020.
        startDate[2020, 0] = 1
        // Reassigns today's date fields; both pickers use this as their latest selectable date.
        endDate[year, month] = day
        TimePickerBuilder(mContext, OnTimeSelectListener { date, v ->
            tvStarTime.text = getTime(date)
            pvTimeStart.dismiss()
            val start = Calendar.getInstance()
            start.time = date

            pvTimeEnd = TimePickerBuilder(mContext, OnTimeSelectListener { date, v ->
                tvEndTime.text = getTime(date)
                pvTimeEnd?.dismiss()
            })
                .setRangDate(start, endDate)
                .setCancelColor(ContextCompat.getColor(mContext, R.color.color_red1))
                .setSubmitColor(ContextCompat.getColor(mContext, R.color.color_red1))
                .build()

        })
            .setRangDate(startDate, endDate)
            .setCancelColor(ContextCompat.getColor(mContext, R.color.color_red1))
            .setSubmitColor(ContextCompat.getColor(mContext, R.color.color_red1))
            .build()
    }


    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int {
        return R.layout.activity_business_overview
    }

    override fun bindEvent(savedInstanceState: Bundle?) {

        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this@BusinessOverviewActivity)
        }

        tvStarTime.setOnClickListener {
            pvTimeStart.show()
        }


        tvEndTime.setOnClickListener {

            if (pvTimeEnd == null) {
                EasyToast.DEFAULT.show("请先选择开始时间")
            } else {
                pvTimeEnd?.show()
            }
        }

        tvInquire.setOnClickListener {
            getBusinessSituation(tvStarTime.text.toString(), tvEndTime.text.toString())
        }


    }

    override fun initData() {
        val date = Date(System.currentTimeMillis())
        tvEndTime.text = getTime(date)
        tvStarTime.text = getTime(date)

        getBusinessSituation(tvStarTime.text.toString(), tvEndTime.text.toString())

    }

    fun getBusinessSituation(starTime:String,endTime:String) {
        showLoadingProgress("正在获取")
        mPersonalModel.getBusinessSituation(
            starTime,endTime,
            object : BaseCallback<BusinessOverviewEntity> {
                override fun onSuccess(result: BusinessOverviewEntity) {
                    cancelLoadingProgress()
                    // Kotlin's toString on a null receiver yields the text "null", so a missing
                    // data object shows "null" in all four fields instead of throwing.
                    tvTurnover.text = result.data?.turnover.toString()
                    tvCashAmount.text = result.data?.cash_amount.toString()
                    tvOrderCount.text = result.data?.order_count.toString()
                    tvNumberOrders.text = result.data?.number_orders.toString()

                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }

            })
    }

    /**
     * Produces a four-digit year, then a two-digit month and day, joined by hyphens. The same text
     * is displayed in the fields and sent as the query parameters.
     */
    fun getTime(date: Date): String { //可根据需要自行截取数据显示
        @SuppressLint("SimpleDateFormat") val format =
            SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }
}
