/*
 * Shows the points mall screen: a header filled from the saved avatar and the nickname, phone and
 * gold intent extras, and a two-column grid of goods fetched once through PersonalModel when data
 * is first set up. Tapping a good opens its details screen with request code 1, and a result code
 * of 1 from it reloads the user info to update the points label. Pull-to-refresh only reloads user
 * info, saves the points and posts EventBus event 90010. Load-more just ends its animation.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.IntegralMallAdapter
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.IntegralMallEntity
import com.selretro.zaobo.bean.PersonalEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.activity_integral_mall.*
import org.greenrobot.eventbus.EventBus

//积分商城
class IntegralMallActivity : BaseAppActivity() {
    /**
     * Assigned in bindEvent; reading it earlier throws UninitializedPropertyAccessException, which
     * the goods callback and item clicks depend on avoiding.
     */
    private lateinit var mIntegralMallAdapter: IntegralMallAdapter
    /**
     * One model instance serves the goods fetch and both user-info reloads.
     */
    val mPersonalModel = PersonalModel()

    override fun initView(): Int {
        return R.layout.activity_integral_mall
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        val avatar: String = SharedPreferencesManager.loadString("headimgurl", "")
        // Falls back to the default head image if loading fails; dontAnimate skips the crossfade.
        Glide.with(mContext).load(avatar).apply(RequestOptions().circleCrop().error(R.drawable.my_head_img).dontAnimate()).into(ivAvatar)
        //返回
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish(this) }

        tvRecording.setOnClickListener {
            startActivity(Intent(mContext, RecordingActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }

        val mainList = arrayListOf<IntegralMallEntity.DataBean>()
        // Starts empty; getIntegralGoods fills it later through updateData.
        mIntegralMallAdapter = IntegralMallAdapter(mContext, mainList, R.layout.adapter_integral)
        mIntegralMallAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Request code 1 must match the check in onActivityResult, and the item's id is
                // passed under the "id" key.
                startActivityForResult(Intent(mContext, IntegralMallDetailsActivity::class.java).putExtra("id", mIntegralMallAdapter.getItem(position).id), 1)
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }
        })
        // Two items per row.
        mRecyclerView.layoutManager = GridLayoutManager(mContext, 2)
        mRecyclerView.adapter = mIntegralMallAdapter
        //滑动冲突
        mRecyclerView.isNestedScrollingEnabled = false
        //局部刷新闪烁
        mRecyclerView.itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        tvName.text = intent.getStringExtra("nickname").toString()
        tvPhone.text = intent.getStringExtra("phone").toString()
        tvIntegral.text = intent.getStringExtra("gold").toString()

        //刷新
        refreshView.refreshStyle(mContext, true, false)
        refreshView.setFloatRefresh(true)
        refreshView.setOnRefreshListener(RefreshListener())
        // Goods are loaded only here, so a pull-to-refresh leaves the grid as it is.
        getIntegralGoods()
    }

    //获取商品
    fun getIntegralGoods() {
        // Dismissed in both callbacks, so the dialog never stays up after a reply.
        showLoadingProgress("正在获取")
        mPersonalModel.getIntegralGoods(object : BaseCallback<IntegralMallEntity> {
            override fun onSuccess(result: IntegralMallEntity) {
                cancelLoadingProgress()
                // Hands the response list to the adapter, cast to the mutable list type updateData
                // takes.
                mIntegralMallAdapter.updateData(result.data as MutableList<IntegralMallEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 1; the details screen is the only one started here with request code
        // 1.
        if (requestCode == 1 && resultCode == 1) {
            //更新用户信息
            mPersonalModel.getUserInfo(object : BaseCallback<PersonalEntity> {
                override fun onSuccess(result: PersonalEntity) {
                    // Only the points label changes; name and phone keep their intent values.
                    tvIntegral.text = result.data?.gold.toString()
                }

                override fun onError(message: String) {
                    EasyToast.DEFAULT.show(message)
                }
            })
        }
    }

    /**
     * Inner class so it can reach the model and tvIntegral of the activity.
     */
    inner class RefreshListener : RefreshListenerAdapter() {
        override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
            super.onRefresh(refreshLayout)
            mPersonalModel.getUserInfo(object : BaseCallback<PersonalEntity> {
                override fun onSuccess(result: PersonalEntity) {
                    tvIntegral.text = result.data?.gold.toString()
                    // Saved under "integral", so other screens can read the refreshed value.
                    SharedPreferencesManager.putString("integral", result.data?.gold.toString())
                    // Event code 90010 with an empty payload tells subscribers the points changed.
                    EventBus.getDefault().post(EventBean(90010, ""))
                    // Called in both branches so the refresh spinner always stops.
                    refreshLayout?.finishRefreshing()
                }

                override fun onError(message: String) {
                    EasyToast.DEFAULT.show(message)
                    refreshLayout?.finishRefreshing()
                }
            })
        }

        override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
            super.onLoadMore(refreshLayout)
            // No paging exists, so the load-more gesture ends at once.
            refreshLayout?.finishLoadmore()
        }
    }
}
