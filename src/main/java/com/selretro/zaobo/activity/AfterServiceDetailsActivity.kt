/*
 * Screen that loads one after-service record, shows it in a vertical list and a horizontal image
 * strip, and lets the user cancel it, delete it or submit a document number for it. Loading starts
 * from the "id" intent extra and goes through PersonalModel with an AfterServiceDetailsCallback
 * that holds this activity. The click listeners reach showDialog through that callback. Every
 * action follows the same path: show a loading indicator and call the model. On success it hides
 * the indicator, posts EventBean 90008 on the default EventBus and finishes the screen. On error
 * it hides the indicator and toasts the message. Both dialogs are created on first use and reused
 * afterwards.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.AfterServiceDetailsAdapter
import com.selretro.zaobo.adapter.ImageAdapter
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.dialog.AfterServiceDialog
import com.selretro.zaobo.dialog.BtnDialog
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import kotlinx.android.synthetic.main.activity_after_service_details.*
import org.greenrobot.eventbus.EventBus

class AfterServiceDetailsActivity : BaseAppActivity() {

    /**
     * Single model instance used for the details request and all three actions.
     */
    val mPersonalModel = PersonalModel()

    /**
     * Assigned in bindEvent; reading it before that throws UninitializedPropertyAccessException.
     */
    internal lateinit var mAfterServiceDetailsAdapter: AfterServiceDetailsAdapter

    internal lateinit var mMyOrderItemAdapter: ImageAdapter

    override fun initView(): Int = R.layout.activity_after_service_details

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {

        // Back goes through ActivityStackManager so the screen also leaves that manager's stack.
        ivReturn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                ActivityStackManager.instances.finish(this@AfterServiceDetailsActivity)
            }
        })

        // Created with an empty list, so nothing shows until items reach the adapter.
        mAfterServiceDetailsAdapter = AfterServiceDetailsAdapter(
            mContext,
            ArrayList(),
            R.layout.adapter_order_details
        )
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mAfterServiceDetailsAdapter
        // Turned off so this list does not scroll on its own inside a scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false)
        // A zero change duration makes item updates redraw at once, without the change animation.
        mRecyclerView.getItemAnimator()?.setChangeDuration(0)

        mMyOrderItemAdapter = ImageAdapter(mContext, ArrayList(), R.layout.adapter_image_view)
        // Horizontal orientation lays the images out in a single row.
        var mlinearLayoutManager = LinearLayoutManager(mContext)
        mlinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rlImg.layoutManager = mlinearLayoutManager
        rlImg.adapter = mMyOrderItemAdapter
        rlImg.setNestedScrollingEnabled(false)
        rlImg.getItemAnimator()?.setChangeDuration(0)

    }

    override fun initData() {
        getExplainInfo(intent.getStringExtra("id"))
    }

    /**
     * Passing this activity to the callback is what lets the click listeners later reach
     * showDialog.
     */
    fun getExplainInfo(recordId: String) {
        showLoadingProgress("正在获取")
        mPersonalModel.getExplainInfo(recordId, AfterServiceDetailsCallback(this))
    }

    private var mBtnDialog: BtnDialog? = null

    /**
     * itype picks the action run on confirm: 1 calls getCancel and 2 calls getDelRecordOrder. For
     * example, the delete listener passes 2 with the record id. Any other value makes confirming
     * do nothing.
     */
    fun showDialog(text: String, id: String, itype: Int) {
        if (null == mBtnDialog) {
            mBtnDialog = BtnDialog(mContext)
        }
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                when (itype) {
                    1 -> {
                        getCancel(id)
                    }
                    2 -> {
                        getDelRecordOrder(id)
                    }
                }
            }

            // Dismissing sends no request and leaves the screen open.
            override fun onCancel() {

            }
        })
    }

    private var mAfterServiceDialog: AfterServiceDialog? = null

    /**
     * The text typed into the dialog becomes recordNo, and id is used as recordId for
     * getUserDocuments.
     */
    fun showKDDialog(id: String) {
        if (null == mAfterServiceDialog) {
            mAfterServiceDialog = AfterServiceDialog(mContext)
        }
        mAfterServiceDialog?.showView(object : AfterServiceDialog.DialogEvent {
            override fun onStart(text: String) {
                getUserDocuments(text, id)
            }

            override fun onCancel() {

            }
        })
    }

    /**
     * On success the loading indicator is hidden and event 90008 is posted before the screen
     * finishes. On error only the message is shown, and the user stays on this screen.
     */
    fun getCancel(recordId: String) {
        showLoadingProgress("正在撤销")
        mPersonalModel.getCancel(recordId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // Posted before finishing so subscribers hear of the change even though this
                // screen closes.
                EventBus.getDefault().post(
                    EventBean(
                        90008,
                        ""
                    )
                )
                ActivityStackManager.instances.finish(this@AfterServiceDetailsActivity)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Same success and error handling as getCancel, but it asks the model to delete the record.
     */
    fun getDelRecordOrder(recordId: String) {
        showLoadingProgress("正在删除")
        mPersonalModel.getDelRecordOrder(recordId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EventBus.getDefault().post(
                    EventBean(
                        90008,
                        ""
                    )
                )
                ActivityStackManager.instances.finish(this@AfterServiceDetailsActivity)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Same handling as the other actions; recordNo is the free text entered in AfterServiceDialog.
     */
    fun getUserDocuments(recordNo: String, recordId: String) {
        showLoadingProgress("正在提交")
        mPersonalModel.getUserDocuments(
            recordNo,
            recordId,
            object : BaseCallback<CommonEntity> {
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()
                    EventBus.getDefault().post(
                        EventBean(
                            90008,
                            ""
                        )
                    )
                    ActivityStackManager.instances.finish(this@AfterServiceDetailsActivity)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }
}
