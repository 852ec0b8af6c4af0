/*
 * Lists the user's shipping addresses, which it loads through PersonalModel. A row's button opens
 * AddressEditorActivity to edit that address (type "1"), and both add buttons open it to create
 * one (type "0"). If this screen was started with type "1", tapping a row returns that address
 * with result code ConfirmOrderActivity.ITYPE and closes the screen. The activity registers with
 * EventBus in bindEvent and unregisters in onDestroy. Event 90004 reloads the list without the
 * progress dialog.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.AddressAdapter
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.MyAddressEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast

import kotlinx.android.synthetic.main.activity_shipping_address.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ShippingAddressActivity : BaseAppActivity() {

    override fun initView(): Int = R.layout.activity_shipping_address
    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    /**
     * Built in bindEvent, and getMyAddress's success callback writes into it.
     */
    private lateinit var mAddressAdapter: AddressAdapter
    val mPersonalModel: PersonalModel = PersonalModel()

    override fun bindEvent(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }

        mAddressAdapter = AddressAdapter(mContext, mutableListOf(), R.layout.adapter_address)
        mAddressAdapter.setOnItemBtnClickListener(object :AddressAdapter.BtnClickListener{
            // po is the row position; that row's address goes to the editor as "data", together
            // with type "1".
            override fun onItemClicks(view: View, po: Int) {
                startActivity(Intent(mContext, AddressEditorActivity::class.java)
                    .putExtra("data", mAddressAdapter.getItem(po))
                    .putExtra("type", "1"))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }
        })
        mAddressAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(holder: View, po: Int) {
                // This intent is the launching intent; the val below shadows it only inside this
                // block.
                if (intent.getStringExtra("type") == "1"){
                    val intent = Intent()
                    intent.putExtra("address", mAddressAdapter.getItem(po))
                    setResult(ConfirmOrderActivity.ITYPE, intent)
                    ActivityStackManager.instances.finish(this@ShippingAddressActivity)
                }
            }
        })

        mRecyclerView.apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAddressAdapter
            isNestedScrollingEnabled = false
            // Change animations take zero time, so rows that change are redrawn without a fade.
            itemAnimator?.changeDuration = 0
        }
        // tvAdd1 and tvAdd do the same thing: each opens the editor in create mode.
        tvAdd1.setOnClickListener {
            startActivity(Intent(mContext, AddressEditorActivity::class.java)
                .putExtra("type", "0"))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
        tvAdd.setOnClickListener {
            startActivity(Intent(mContext, AddressEditorActivity::class.java)
                .putExtra("type", "0"))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
    }

    override fun initData() {
        getMyAddress(true)
    }

    /**
     * isOpen decides both whether the dialog is shown and whether it is cancelled, so the two
     * always match. initData passes true; the event reload passes false.
     */
    fun getMyAddress(isOpen: Boolean) {
        if (isOpen) {
            showLoadingProgress("正在获取")
        }
        mPersonalModel.getMyAddress(object : BaseCallback<MyAddressEntity> {
            override fun onSuccess(result: MyAddressEntity) {
                if (isOpen) {
                    cancelLoadingProgress()
                }
                // A null list counts as 0, so data = null shows the empty placeholder rlNull and
                // hides llMain.
                val tSize = result.data?.size ?: 0
                if (tSize > 0) {
                    llMain.visibility = View.VISIBLE
                    rlNull.visibility = View.GONE
                    mAddressAdapter.updateData(result.data as MutableList<MyAddressEntity.DataBean>)
                } else {
                    llMain.visibility = View.GONE
                    rlNull.visibility = View.VISIBLE
                }
            }

            // Only a toast is shown on error; the list on screen stays as it was.
            override fun onError(message: String) {
                if (isOpen) {
                    cancelLoadingProgress()
                }
                EasyToast.DEFAULT.show(message)
            }
        })
    }


    /**
     * Any event type other than 90004 is ignored.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            90004 -> {
                getMyAddress(false)
            }
        }
    }

    /**
     * Pairs with the register call in bindEvent; EventBus keeps a registered subscriber until it
     * is unregistered.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
