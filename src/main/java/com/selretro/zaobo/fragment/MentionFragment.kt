/*
 * Shows the user's orders in a list fetched through PersonalModel and lets each row open a details
 * screen, delete the order or confirm it. bindEvent builds the adapter empty and wires its row
 * buttons, and initData then asks for list type "1". A successful load fills the two counter
 * labels and replaces the adapter's rows. Delete and confirm both go through one reused BtnDialog
 * whose onStart picks the request by itype. Every successful change, and a details screen closing
 * with result code 1, reloads the same list.
 */
package com.selretro.zaobo.fragment

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.zaobo.BaseAppFragment
import com.selretro.zaobo.R
import com.selretro.zaobo.activity.MentionDetailsActivity
import com.selretro.zaobo.adapter.MentionAdapter
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.OrderManagementEntity
import com.selretro.zaobo.dialog.BtnDialog
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast

import kotlinx.android.synthetic.main.fragment_mention.*

class MentionFragment : BaseAppFragment() {
    val mPersonalModel = PersonalModel()
    // Lateinit, so bindEvent must have run before any list load reaches onSuccess.
    private lateinit var mMentionAdapter: MentionAdapter
    // Created on the first showTextDialog call and reused for every later prompt.
    private var mBtnDialog: BtnDialog? = null

    override fun initView(): Int {
        return R.layout.fragment_mention
    }

    override fun bindEvent() {
        // Starts with no rows; they appear only after getMyOrderList succeeds.
        mMentionAdapter = MentionAdapter(mContext, ArrayList(), R.layout.adapter_order_management)
        mMentionAdapter.setOnItemBtnClickListener(object : MentionAdapter.BtnClickListener {
            override fun onItemClickDetails(view: View, position: Int) {
                // Request code 1 is what onActivityResult matches to decide whether to reload.
                startActivityForResult(
                    Intent(mContext, MentionDetailsActivity::class.java)
                        .putExtra("id", mMentionAdapter.getItem(position).id.toString()),
                    1
                )
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

            override fun onItemClickCancel(view: View, position: Int) {
                showTextDialog("确定删除订单吗？", mMentionAdapter.getItem(position).id.toString(), 1)
            }

            override fun onItemClickConfirm(view: View, position: Int) {
                showTextDialog("确定自提订单吗？", mMentionAdapter.getItem(position).id.toString(), 2)
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mMentionAdapter
        mRecyclerView.isNestedScrollingEnabled = false//禁止滑动
        // A zero change duration makes rows replaced by updateData redraw at once instead of
        // cross-fading.
        mRecyclerView.itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        getMyOrderList("1")
    }

    fun getMyOrderList(type: String) {
        showLoadingProgress("正在获取")
        mPersonalModel.getMyOrderList(type, object : BaseCallback<OrderManagementEntity> {
            override fun onSuccess(result: OrderManagementEntity) {
                cancelLoadingProgress()
                tvOrder1.text = "待自提订单数量：" + result.data?.stay_the + " 件"
                tvOrder2.text = "已完成订单数量：" + result.data?.off_the_stocks + " 件"
                // The safe cast falls back to an empty list when the list is null or not mutable,
                // so such a response clears every row.
                mMentionAdapter.updateData(result.data?.list as? MutableList<OrderManagementEntity.DataBean.ListBean> ?: arrayListOf())
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    // itype 1 deletes the order, and 2 sends status "4" with empty delivery fields. Any other
    // value does nothing on confirm, and cancelling does nothing either way.
    fun showTextDialog(text: String, id: String, itype: Int) {
        if (mBtnDialog == null)
            mBtnDialog = BtnDialog(mContext)
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                when (itype) {
                    1 -> getDelOrder(id)
                    2 -> getSaveStatus(id, "4", "", "")
                }
            }

            override fun onCancel() {
            }
        })
    }

    fun getSaveStatus(orderId: String, status: String, deliveryId: String, deliveryName: String) {
        showLoadingProgress("正在获取")
        mPersonalModel.getSaveStatus(orderId, status, deliveryId, deliveryName, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Reloading refreshes both the counters and the rows after the status change.
                getMyOrderList("1")
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getDelOrder(orderId: String) {
        showLoadingProgress("正在删除")
        mPersonalModel.getDelOrder(orderId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Reloading drops the deleted order and updates the counters.
                getMyOrderList("1")
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    // Only request code 1 with result code 1 triggers a reload; every other combination is
    // ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> when (resultCode) {
                1 -> getMyOrderList("1")
            }
        }
    }
}
