/*
 * Shows a city developer's summary counters and three switchable lists, loaded through
 * PersonalModel. bindEvent wires the return and rule buttons, creates the three list adapters with
 * empty data, and fills the phone number and avatar from SharedPreferences. initData then sends
 * two requests, and each one shows a loading dialog first. mTabLayouts ties three tabs to a single
 * RecyclerView, which swaps adapters when a tab is selected. The banner animation runs only
 * between onResume and onStop.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.BeginLastListAdapter
import com.selretro.zaobo.adapter.MyMoneyLogAdapter
import com.selretro.zaobo.adapter.ThisWeekListAdapter
import com.selretro.zaobo.bean.CityDeveloperListEntity
import com.selretro.zaobo.bean.InviteFriendsEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_city_developer_list.*

class CityDeveloperListActivity : BaseAppActivity() {
    // One model instance serves both the city-data request and the gain-data request.
    val mPersonalModel = PersonalModel()

    // These are lateinit and only assigned in bindEvent, so mTabLayouts must run after bindEvent
    // or it throws UninitializedPropertyAccessException.
    private lateinit var mBeginLastListAdapter: BeginLastListAdapter
    private lateinit var mThisWeekListAdapter: ThisWeekListAdapter
    private lateinit var mMyMoneyLogAdapter: MyMoneyLogAdapter

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int {
        return R.layout.activity_city_developer_list
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Opens the rule page with the "city" ruleType extra and the same slide-in transition used
        // by the other navigation in this screen.
        tvShareRule.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(Intent(mContext,ShareRuleActivity::class.java).putExtra("ruleType","city"))
                mContext.overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
            }

        })
        // All three adapters share the adapter_share_list row layout and start empty; each is
        // filled only when its tab is selected.
        mBeginLastListAdapter = BeginLastListAdapter(mContext, ArrayList(), R.layout.adapter_share_list)
        mThisWeekListAdapter = ThisWeekListAdapter(mContext, ArrayList(), R.layout.adapter_share_list)
        mMyMoneyLogAdapter = MyMoneyLogAdapter(mContext, ArrayList(), R.layout.adapter_share_list)

        ivReturn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                ActivityStackManager.instances.finish(this@CityDeveloperListActivity)
            }

        })
        // Both values fall back to an empty default when nothing is stored; Glide crops the avatar
        // to a circle and shows my_head_img if loading fails.
        tvTel.text=SharedPreferencesManager.loadString("userTel","")
        var headimgurl = SharedPreferencesManager.loadString("headimgurl", "")
        Glide.with(mContext).load(headimgurl).apply(
                RequestOptions().
                        circleCrop().error(R.drawable.my_head_img).dontAnimate()
        ).into(
                ivAvatar
        )
    }

    override fun onResume() {
        super.onResume()
        // The null check covers the case where the synthetic view lookup finds no tvBanner in the
        // current layout.
        if (tvBanner != null){
            tvBanner.startViewAnimator()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the banner animation while the screen is not visible; onResume starts it again.
        if (tvBanner != null){
            tvBanner.stopViewAnimator()
        }
    }

    override fun initData() {
        // Both requests start back to back, and each calls showLoadingProgress before it is sent.
        getCityData()
        getGainData()
    }

    // Builds a web link card with a fixed title, thumbnail and description, and offers only WeChat
    // and WeChat Moments as targets; every listener method is empty, so the outcome of a share is
    // ignored.
    fun fenxiang(url:String){
        var  image = UMImage(this, R.drawable.slt) //资源文件
        var web = UMWeb(url)
        web.setTitle("有福利想到你") //标题
        web.setThumb(image)  //缩略图
        web.setDescription("点击下载早播商城APP  每日领红包") //描述
        ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(object : UMShareListener{
                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {

                    }

                    override fun onResult(p0: SHARE_MEDIA?) {
                    }

                    override fun onCancel(p0: SHARE_MEDIA?) {

                    }

                    override fun onStart(p0: SHARE_MEDIA?) {
                    }

                })
                .open()
    }

    private fun getGainData() {
        showLoadingProgress("正在加载")
        // The callback object is built with a reference to this activity.
        mPersonalModel.getGainData(CityDeveloperGainDataCallback(this))
    }

    // Tab order defines the mapping: position 0 shows list1, position 1 shows list2 and position 2
    // shows list3.
    fun mTabLayouts(list1:MutableList<InviteFriendsEntity.DataBean.BeginLastListBean>, list2:MutableList<InviteFriendsEntity.DataBean.ThisWeekListBean>,list3: MutableList<InviteFriendsEntity.DataBean.MyMoneyLogBean>){
        val list:MutableList<String> = ArrayList()
        list.add("上周排行")
        list.add("本场排行")
        list.add("我的收益")
        // The listener is registered before any tab is added, so the automatic selection of the
        // first tab added to an empty TabLayout already loads list1; the select() call at the end
        // then only triggers onTabReselected.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                // Clears any custom view from the tab that loses selection.
                p0?.customView=null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Each branch resets the layout manager and adapter, and sets changeDuration to 0
                // so that updateData does not cross-fade rows; a null tab matches no branch and
                // changes nothing.
                when(tab?.position){
                    0->{
                        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
                        mRecyclerView.adapter = mBeginLastListAdapter
                        mRecyclerView.isNestedScrollingEnabled = false
                        mRecyclerView.itemAnimator?.changeDuration = 0
                        mBeginLastListAdapter.updateData(list1)
                    }
                    1->{
                        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
                        mRecyclerView.adapter = mThisWeekListAdapter
                        mRecyclerView.isNestedScrollingEnabled = false
                        mRecyclerView.itemAnimator?.changeDuration = 0
                        mThisWeekListAdapter.updateData(list2)
                    }
                    2->{
                        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
                        mRecyclerView.adapter = mMyMoneyLogAdapter
                        mRecyclerView.isNestedScrollingEnabled = false
                        mRecyclerView.itemAnimator?.changeDuration = 0
                        mMyMoneyLogAdapter.updateData(list3)
                    }
                }
            }

        })
        for(data in list){
            mTabLayout.addTab(mTabLayout.newTab().setText(data))
        }
        mTabLayout.getTabAt(0)?.select()
    }

    private fun getCityData() {
        // Shows the dialog with an empty message; both the success path and the error path dismiss
        // it.
        showLoadingProgress("")
        mPersonalModel.getCityData(object : BaseCallback<CityDeveloperListEntity> {
            override fun onSuccess(result: CityDeveloperListEntity) {
                cancelLoadingProgress()
                // With the safe-call chain, toString() produces the text "null" if data or the
                // field itself is null.
                tvShopNum.text=result.data?.shop_num.toString()
                tvAmountConsumption.text=result.data?.amount_consumption.toString()
                tvTotalMoney.text=result.data?.total_money.toString()
                // Click-throughs are attached only after a successful load, so after an error
                // these three views stay without handlers.
                shopNumView.setOnClickListener {
                    startActivity(Intent(mContext,ShopNumActivity::class.java))
                    mContext.overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
                }
                amountConsumptionView.setOnClickListener {
                    startActivity(Intent(mContext,AmountConsumptionActivity::class.java))
                    mContext.overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
                }
                totalMoneyView.setOnClickListener {
                    startActivity(Intent(mContext,MyAssetsActivity::class.java))
                    mContext.overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
                }
            }

            override fun onError(message: String) {
                // Hides the dialog and shows the message from the failed request as a toast.
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
