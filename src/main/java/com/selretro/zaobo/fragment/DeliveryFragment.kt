/*
 * Shows the orders fetched with type "2", with counts of orders awaiting shipment and completed
 * orders, and lets the user open an order's details, delete it, or ship it. The adapter is built
 * in bindEvent before initData loads the first page. Its three button callbacks either start an
 * activity for a result or open a confirm dialog. Returned results, deletions and status saves all
 * end by reloading the same list with type "2". Every model call shows a loading indicator and
 * clears it in both the success and error callbacks.
 */
package com.selretro.zaobo.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.zaobo.BaseAppFragment
import com.selretro.zaobo.R
import com.selretro.zaobo.activity.DeliveryDetailsActivity
import com.selretro.zaobo.adapter.DeliveryAdapter
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.OrderManagementEntity
import com.selretro.zaobo.dialog.BtnDialog
import com.selretro.zaobo.dialog.DeliveryActivityDialog
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import kotlinx.android.synthetic.main.fragment_delivery.*

class DeliveryFragment : BaseAppFragment() {
    // Assigned in bindEvent; loading data or any item click before that throws, since the field is
    // lateinit.
    private lateinit var mDeliveryAdapter: DeliveryAdapter
    val mPersonalModel: PersonalModel = PersonalModel()
    // Created on the first delete prompt and reused for later prompts.
    private var mBtnDialog: BtnDialog? = null

    override fun initView(): Int {
        return R.layout.fragment_delivery
    }

    override fun bindEvent() {
        mDeliveryAdapter =
            DeliveryAdapter(
                mContext,
                mutableListOf(),
                R.layout.adapter_order_management
            )
        mDeliveryAdapter.setOnItemBtnClickListener(object : DeliveryAdapter.BtnClickListener {
            override fun onItemClickDetails(view: View, position: Int) {
                // Request code 1 pairs with onActivityResult, which reloads the list only when
                // this activity returns result code 1.
                startActivityForResult(
                    Intent(
                        mContext,
                        DeliveryDetailsActivity::class.java
                    ).putExtra("id", mDeliveryAdapter.getItem(position).id.toString()), 1
                )
                // Called right after the start so the new screen slides in from the right instead
                // of using the default transition.
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )

            }

            override fun onItemClickCancel(view: View, position: Int) {
                showTextDialog(
                    "确定删除订单吗？",
                    mDeliveryAdapter.getItem(position).id.toString()
                )
            }

            override fun onItemClickConfirm(view: View, position: Int) {
                // Request code 2 expects result code 2 with "id", "edNum" and "edCode" extras,
                // which onActivityResult turns into a shipping status save.
                startActivityForResult(
                    Intent(
                        mContext,
                        DeliveryActivityDialog::class.java
                    ).putExtra("id", mDeliveryAdapter.getItem(position).id.toString()), 2
                )
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mDeliveryAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // A zero change duration skips the fade when an item is rebound after updateData.
        mRecyclerView.itemAnimator?.changeDuration = 0

    }

    override fun initData() {
        getMyOrderList("2")
    }

    fun getMyOrderList(type: String) {
        showLoadingProgress("正在获取")
        mPersonalModel.getMyOrderList(type, object : BaseCallback<OrderManagementEntity> {
            override fun onSuccess(result: OrderManagementEntity) {
                cancelLoadingProgress()
                // If data is null, string concatenation prints "null" in both labels instead of a
                // count.
                tvOrder1.text = "待发货订单数量：" + result.data?.stay_the + " 件"
                tvOrder2.text = "已完成订单数量：" + result.data?.off_the_stocks + " 件"
                // If the list is null or not a MutableList, the safe cast falls back to an empty
                // list, so the adapter is cleared rather than left showing stale rows.
                mDeliveryAdapter.updateData(result.data?.list as? MutableList<OrderManagementEntity.DataBean.ListBean> ?: arrayListOf())
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun showTextDialog(text: String, id: String) {
        if (null == mBtnDialog) {
            mBtnDialog = BtnDialog(mContext)
        }
        // Each call passes a new listener that captures this id, so the shared dialog deletes the
        // order most recently prompted for.
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                getDelOrder(id)
            }

            override fun onCancel() {

            }

        })
    }

    // The status is passed through unchanged; onActivityResult calls this with "3" after the ship
    // dialog returns.
    fun getSaveStatus(orderId: String, status: String, deliveryId: String, deliveryName: String) {
        showLoadingProgress("正在获取")
        mPersonalModel.getSaveStatus(
            orderId,
            status,
            deliveryId,
            deliveryName,
            object : BaseCallback<CommonEntity> {
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(result.msg)
                    // Reloading after success refreshes both the counts and the list; on error the
                    // current list stays as it was.
                    getMyOrderList("2")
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
                // Reloads so the deleted order and the updated counts appear without leaving the
                // screen.
                getMyOrderList("2")
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == 1) {
            getMyOrderList("2")
        }
        if (requestCode == 2 && resultCode == 2) {
            // Without result data nothing is saved, even when the codes match.
            if (null != data) {
                val orderId = data.getStringExtra("id")
                // The "edNum" extra becomes the delivery id and "edCode" becomes the delivery name
                // in the save call.
                val deliveryId = data.getStringExtra("edNum")
                val deliveryName = data.getStringExtra("edCode")
                getSaveStatus(orderId, "3", deliveryId, deliveryName)
            }
        }
    }


}
