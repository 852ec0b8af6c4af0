/*
 * Runs the invite-friends screen. On start it asks PersonalModel for invite data and hands the
 * reply to an InviteFriendsGainDataCallback that holds this activity. mTabLayouts then builds
 * three tabs that switch one RecyclerView between three adapters, each with its own list. The
 * partner and city-developer buttons first ask the server for the user's application status and
 * only then choose a screen. fenxiang opens the share panel; the banner animates only while the
 * screen is visible.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.BeginLastListAdapter
import com.selretro.zaobo.adapter.MyMoneyLogAdapter
import com.selretro.zaobo.adapter.ThisWeekListAdapter
import com.selretro.zaobo.bean.CommonInvitationEntity
import com.selretro.zaobo.bean.InviteFriendsEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlinx.android.synthetic.main.activity_invite_friends.*

class InviteFriendsActivity : BaseAppActivity() {

    // One model instance serves all three requests: partner status, city status and invite data.
    val mPersonalModel = PersonalModel()

    // Created once in bindEvent with empty lists and reused on every tab switch; these must be
    // assigned before mTabLayouts selects a tab, or the lateinit access throws.
    private lateinit var mBeginLastListAdapter: BeginLastListAdapter
    private lateinit var mThisWeekListAdapter: ThisWeekListAdapter
    private lateinit var mMyMoneyLogAdapter: MyMoneyLogAdapter

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {

        ivReturn.setOnClickListener { ActivityStackManager.instances.finish(this) }

        // All three lists share one row layout and start empty; a tab selection fills them through
        // updateData.
        mBeginLastListAdapter = BeginLastListAdapter(mContext, ArrayList(), R.layout.adapter_share_list)
        mThisWeekListAdapter = ThisWeekListAdapter(mContext, ArrayList(), R.layout.adapter_share_list)
        mMyMoneyLogAdapter = MyMoneyLogAdapter(mContext, ArrayList(), R.layout.adapter_share_list)

        tvWithdraw.setOnClickListener {
            startActivity(Intent(mContext, MyAssetsActivity::class.java))
            // Applied right after startActivity so the new screen slides in from the right; the
            // other navigations use the same pair.
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }

        tvFoundingPartner.setOnClickListener {
            getIsApplyPartner()
        }

        tvCityDeveloperApply.setOnClickListener {
            getIsApplyCity()
        }

        tvShareRule.setOnClickListener {
            // The ruleType extra "share" is passed so ShareRuleActivity receives which rule set
            // was asked for.
            startActivity(Intent(mContext, ShareRuleActivity::class.java).putExtra("ruleType", "share"))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
    }

    override fun initData() {
        getGainData()
    }

    /**
     * 查询合伙人申请状态
     */
    fun getIsApplyPartner() {

        // Both callbacks cancel this progress first, so it is dismissed on error and on success
        // alike.
        showLoadingProgress("")
        mPersonalModel.getIsApplyPartner(object : BaseCallback<CommonInvitationEntity>{
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

            override fun onSuccess(result: CommonInvitationEntity) {
                cancelLoadingProgress()
                // A data value of 0 opens the partner form and 1 shows the server's msg; any other
                // value only dismisses the progress.
                when(result.data){
                    0 -> {
                        startActivity(Intent(mContext, FoundingPartnerActivity::class.java))
                        mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                    }
                    1 -> {
                        EasyToast.DEFAULT.show(result.msg)
                    }
                }
            }
        })
    }

    /**
     * 查询城市开发者申请状态
     */
    fun getIsApplyCity() {

        showLoadingProgress("")
        mPersonalModel.getIsApplyCity(object : BaseCallback<CommonInvitationEntity>{
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

            override fun onSuccess(result: CommonInvitationEntity) {
                cancelLoadingProgress()
                // Unlike the partner check, 1 opens the developer list screen instead of showing a
                // message.
                when(result.data){
                    0 -> {
                        startActivity(Intent(mContext, CityDeveloperApplyActivity::class.java))
                        mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                    }
                    1 -> {
                        startActivity(Intent(mContext, CityDeveloperListActivity::class.java))
                        mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                    }
                }
            }
        })
    }

    /**
     * 加载邀请数据
     */
    fun getGainData() {
        showLoadingProgress("正在加载")
        // The callback keeps a reference to this activity, through which it and
        // InviteFriendsShareClickListener reach fenxiang and the activity's context.
        mPersonalModel.getGainData(InviteFriendsGainDataCallback(this))
    }

    /**
     * 友盟分享
     */
    fun fenxiang(url: String){
        // The thumbnail comes from a bundled drawable, not from the network; the panel offers only
        // WeChat chat and Moments.
        val thumb = UMImage(this, R.drawable.slt)
        val web = UMWeb(url)
        web.title = "有福利想到你"//标题
        web.setThumb(thumb)  //缩略图
        web.description = "点击下载早播商城APP  每日领红包"//描述

        ShareAction(this).withMedia(web)
            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
            .setCallback(object : UMShareListener{
                // Every share outcome, including success and error, is ignored.
                override fun onCancel(p0: SHARE_MEDIA?) {}
                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {}
                override fun onStart(p0: SHARE_MEDIA?) {}
                override fun onResult(p0: SHARE_MEDIA?) {}//分享成功
            }).open()
    }

    /**
     * Description: 赋值给列表
     */
    fun mTabLayouts(list1: MutableList<InviteFriendsEntity.DataBean.BeginLastListBean>
                             , list2: MutableList<InviteFriendsEntity.DataBean.ThisWeekListBean>
                             , list3: MutableList<InviteFriendsEntity.DataBean.MyMoneyLogBean>){
        // Titles are added in this order, so positions 0, 1 and 2 in onTabSelected match list1,
        // list2 and list3.
        val list = mutableListOf<String>()
        list.add("上周排行")
        list.add("本场排行")
        list.add("我的收益")

        // The listener is registered before the tabs are added because TabLayout selects the first
        // tab as it is added, and that selection is what fills the list.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Drops any custom view from the tab being left.
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {

                when (tab?.position) {
                    // Every branch gives the shared RecyclerView a fresh layout manager and its
                    // own adapter, so only one list is shown at a time.
                    0 -> {
                        //设置布局管理器
                        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
                        //设置适配器
                        mRecyclerView.adapter = mBeginLastListAdapter
                        mRecyclerView.isNestedScrollingEnabled = false
                        // A zero change duration makes updateData redraw rows without the
                        // cross-fade animation.
                        mRecyclerView.itemAnimator?.changeDuration = 0
                        // The lists are captured when mTabLayouts is called, so reselecting a tab
                        // shows the same data again.
                        mBeginLastListAdapter.updateData(list1)
                    }
                    1 -> {
                        //设置布局管理器
                        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
                        //设置适配器
                        mRecyclerView.adapter = mThisWeekListAdapter
                        mRecyclerView.isNestedScrollingEnabled = false
                        mRecyclerView.itemAnimator?.changeDuration = 0
                        mThisWeekListAdapter.updateData(list2)
                    }
                    2 -> {
                        //设置布局管理器
                        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
                        //设置适配器
                        mRecyclerView.adapter = mMyMoneyLogAdapter
                        mRecyclerView.isNestedScrollingEnabled = false
                        mRecyclerView.itemAnimator?.changeDuration = 0
                        mMyMoneyLogAdapter.updateData(list3)
                    }
                }
            }
        })

        for (item in list) {
            mTabLayout.addTab(mTabLayout.newTab().setText(item))
        }
        // The first tab is usually already selected by then, so this call ends in the empty
        // onTabReselected.
        mTabLayout.getTabAt(0)?.select()
    }

    override fun initView(): Int =  R.layout.activity_invite_friends

    override fun onResume() {
        super.onResume()
        // Started in onResume and stopped in onStop, so the banner runs only while the screen is
        // visible.
        tvBanner.startViewAnimator()
    }

    override fun onStop() {
        super.onStop()
        tvBanner.stopViewAnimator()
    }

}
