/*
 * Shows after-sales service records in a list that five status tabs filter, and lets the user act
 * on each record. Selecting a tab stores a status code in iType and loads records for it through
 * PersonalModel into the adapter. Item buttons open a details screen, confirm cancel or delete
 * through BtnDialog, or collect a return tracking number through AfterServiceDialog. Each
 * successful action, and each EventBus event of type 90008, reloads the list for the current
 * iType. EventBus registration in bindEvent is paired with unregistration in onDestroy.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.AfterServiceAdapter
import com.selretro.zaobo.bean.AfterSerViceEntity
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.dialog.AfterServiceDialog
import com.selretro.zaobo.dialog.BtnDialog
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AfterServiceActivity : BaseAppActivity() {
    /**
     * Created in bindEvent, so every click and network callback that reads it relies on bindEvent
     * having run first.
     */
    private lateinit var mAfterServiceAdapter: AfterServiceAdapter
    /**
     * Built on first use in showKDDialog and reused for later clicks.
     */
    private var mAfterServiceDialog: AfterServiceDialog? = null
    /**
     * Built on first use in showDialog and shared by the cancel and delete confirmations.
     */
    private var mBtnDialog: BtnDialog? = null
    val mPersonalModel = PersonalModel()
    /**
     * Status code of the selected tab. It stays empty until a tab is first selected, and
     * getCancel, getDelRecordOrder, getUserDocuments and onEvent reuse it to reload the same tab.
     */
    var iType: String = ""

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Registration lets onEvent receive posted EventBean objects until onDestroy unregisters.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this@AfterServiceActivity)
        }

        // Starts with an empty list. getExplainList fills it once a tab is selected.
        mAfterServiceAdapter = AfterServiceAdapter(mContext, ArrayList(), R.layout.adapter_my_order)
        mAfterServiceAdapter.setOnItemBtnClickListener(object : AfterServiceAdapter.BtnClickListener {
            override fun onItemClickDetails(view: View, position: Int) {
                // The record id goes to the details screen as a String extra under the key "id".
                startActivity(Intent(mContext, AfterServiceDetailsActivity::class.java)
                    .putExtra("id", mAfterServiceAdapter.getItem(position).id.toString()))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)

            }

            override fun onItemClickCancel(view: View, position: Int) {
                // Mode 1 makes showDialog call getCancel, and mode 2 below calls
                // getDelRecordOrder.
                showDialog("确定撤销订单？", position, 1)
            }

            override fun onItemClickDel(view: View, position: Int) {
                showDialog("确定删除订单？", position, 2)
            }

            override fun onItemClickWrite(view: View, position: Int) {
                showKDDialog(position)
            }
        })
        // Each findViewById call resolves the same RecyclerView before it is configured.
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAfterServiceAdapter
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
        // A zero change duration makes item-change animations finish immediately.
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration = 0
        mTabLayouts()
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvTitle).text = "售后服务"

    }


    fun mTabLayouts() {

        val tabTitles: MutableList<String> = arrayListOf()
        tabTitles.add("申请中")
        tabTitles.add("待确认")
        tabTitles.add("已取消")
        tabTitles.add("已驳回")
        tabTitles.add("已完成")

        // The listener is attached before any tab is added. TabLayout selects the first tab added
        // to an empty layout, so onTabSelected fires during the loop below and loads the first
        // status.
        findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            // Clears any custom view the tab had when it loses selection.
            override fun onTabUnselected(p0: TabLayout.Tab?) {
                p0?.customView = null
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                // Tab position maps to a status code, e.g. position 2 sets "-7" and loads those
                // records, and position 4 sets "-2". A null tab or any other position leaves iType
                // unchanged and loads nothing.
                when (p0?.position) {
                    0 -> {
                        iType = "-1"
                        getExplainList(iType)
                    }
                    1 -> {
                        iType = "-5"
                        getExplainList(iType)
                    }
                    2 -> {
                        iType = "-7"
                        getExplainList(iType)
                    }
                    3 -> {
                        iType = "-3"
                        getExplainList(iType)
                    }
                    4 -> {
                        iType = "-2"
                        getExplainList(iType)
                    }
                }
            }
        })

        for (title in tabTitles) {
            findViewById<TabLayout>(R.id.mTabLayout).addTab(findViewById<TabLayout>(R.id.mTabLayout)
                .newTab().setText(title))
        }
        // Tab 0 is normally already selected by then, so this lands in the empty onTabReselected
        // and does not trigger a second load.
        findViewById<TabLayout>(R.id.mTabLayout).getTabAt(0)?.select()

    }

    //-1已申请 -2已完成  -3已驳回  -5待确认  -7已取消
    fun getExplainList(type: String) {
        // The progress indicator stays up until one of the two callbacks dismisses it.
        showLoadingProgress("正在加载")
        mPersonalModel.getExplainList(type, object : BaseCallback<AfterSerViceEntity> {
            override fun onSuccess(result: AfterSerViceEntity) {
                cancelLoadingProgress()
                // updateData receives the whole response list for the requested status, cast to a
                // mutable list.
                mAfterServiceAdapter.updateData(result.data as MutableList<AfterSerViceEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                // On failure the adapter keeps the records it already showed and the message is
                // toasted.
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    //itype 1撤销申请 2删除申请
    fun showDialog(text: String, position: Int, itype: Int) {
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        // The position is captured at click time, and the item at that position is read only when
        // the user confirms.
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                when (itype) {
                    1 -> {//1撤销申请
                        getCancel(mAfterServiceAdapter.getItem(position).id.toString())
                    }
                    2 -> {//2删除申请
                        getDelRecordOrder(mAfterServiceAdapter.getItem(position).id.toString())
                    }

                }
            }

            // Dismissing the confirmation sends no request.
            override fun onCancel() {

            }

        })
    }

    /**
     * 退货填写快递单号弹窗
     */
    fun showKDDialog(position: Int) {
        if (mAfterServiceDialog == null) {
            mAfterServiceDialog = AfterServiceDialog(mContext)
        }
        mAfterServiceDialog?.showView(object : AfterServiceDialog.DialogEvent {
            override fun onStart(text: String) {
                // The text entered in the dialog is sent as recordNo together with the id of the
                // clicked record.
                getUserDocuments(text, mAfterServiceAdapter.getItem(position).id.toString())
            }

            override fun onCancel() {

            }

        })
    }

    fun getCancel(recordId: String) {
        showLoadingProgress("正在撤销")
        mPersonalModel.getCancel(recordId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // A successful cancel refetches the current tab, so the cancelled record moves out
                // of this status list.
                getExplainList(iType)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    fun getDelRecordOrder(recordId: String) {
        showLoadingProgress("正在删除")
        mPersonalModel.getDelRecordOrder(recordId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // A successful delete reloads the current tab with the same status code.
                getExplainList(iType)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    fun getUserDocuments(recordNo: String, recordId: String) {
        showLoadingProgress("正在提交")
        mPersonalModel.getUserDocuments(recordNo, recordId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // After the tracking number is submitted, the current tab reloads to show the
                // record's new state.
                getExplainList(iType)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        // Only eventType 90008 triggers a reload. All other events are ignored.
        if (bean.eventType == 90008) {
            getExplainList(iType)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops this destroyed activity from receiving further events.
        EventBus.getDefault().unregister(this)
    }

    override fun initView(): Int {
        // The layout must contain ivReturn, tvTitle, mRecyclerView and mTabLayout, which
        // bindEvent, initData and mTabLayouts look up by id.
        return R.layout.actitvty_my_order
    }
}
