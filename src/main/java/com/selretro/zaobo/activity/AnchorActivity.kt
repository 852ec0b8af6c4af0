/*
 * Shows one user's profile page, looked up by the "userID" intent extra. getMyHomepage loads the
 * profile, and its success callback fills the header views and sets the click handlers for follow,
 * address and phone. It then hands the works and liked lists to mTabLayouts, whose tab listener
 * copies the chosen list into the shared videoList and redraws the three-column grid. isFocused
 * holds the follow state: the server sets it first, and getUserBeFocused updates it after each
 * successful toggle.
 */
package com.selretro.zaobo.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.VideosAdapter
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.AnchorEntity
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.VideoEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.video.TikTok2Activity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_anchor.*

class AnchorActivity :BaseAppActivity() {
    // One model serves both the profile request and the follow toggle request.
    val mPersonalModel = PersonalModel()

    // Assigned in bindEvent, which must run before mTabLayouts selects a tab, because tab
    // selection calls updateData on it.
    private lateinit var mVideosAdapter : VideosAdapter
    override fun initView(): Int {
      return R.layout.activity_anchor
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    ActivityStackManager.instances.finish(this@AnchorActivity)
                }
            })

        // The adapter starts with an empty list. A click passes the position together with the
        // activity's videoList, which holds the tab most recently selected, so the position
        // indexes into that tab's videos.
        mVideosAdapter = VideosAdapter(mContext,
            mutableListOf<VideoEntity.DataBean>(),
            R.layout.adapter_videos_p).apply {
            setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    TikTok2Activity.start(mContext, position,  videoList)
                }
            })
        }
        mRecyclerView.layoutManager = GridLayoutManager(mContext, 3)
        mRecyclerView.adapter = mVideosAdapter
        // Nested scrolling is turned off so the grid scrolls with the layout around it and not on
        // its own.
        mRecyclerView.isNestedScrollingEnabled = false

        //防止刷新数据出现 数据加载闪烁、错位等情况解决
        mRecyclerView.itemAnimator?.changeDuration = 0
    }


    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initData() {
        // If the extra is missing, an empty id is sent to the profile request.
        var uid = intent.getStringExtra("userID")
        getMyHomepage(uid?:"")
    }

    // The listener is attached before the tabs are added, so selecting the first tab runs
    // onTabSelected and fills the grid with the works list. For example, worksNum "12" gives the
    // first tab label "作品12".
    fun mTabLayouts(worksNum:String,likeNum:String,
                    worksVideo:MutableList<AnchorEntity.DataBean.VideListoBean>
                ,likeVideo:MutableList<AnchorEntity.DataBean.VideListoBean>){
        var names: MutableList<String> = mutableListOf()
        names.add("作品$worksNum")
        names.add("喜欢$likeNum")

        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {

                when(tab?.position){
                    0->{
                        // The shared list is cleared and then refilled, field by field, with
                        // copies of each profile video converted to the type the adapter and
                        // player use.
                        videoList.clear()
                        for (bean in worksVideo){
                            videoList.add(VideoEntity.DataBean(bean.id,bean.user_id,
                                bean.surface_plot,bean.video_address,bean.title
                                ,bean.content,bean.add_time,bean.headimgurl,bean.is_collect
                                ,bean.is_like,bean.like_count,bean.comment_count,bean.shop_id))
                        }
                        mVideosAdapter.updateData(videoList)
                    }
                    1->{
                        // Same conversion as tab 0, but from the liked list, so videoList holds
                        // only the videos of the selected tab.
                        videoList.clear()
                        for (bean in likeVideo){
                            videoList.add(VideoEntity.DataBean(bean.id,bean.user_id,
                                bean.surface_plot,bean.video_address,bean.title
                                ,bean.content,bean.add_time,bean.headimgurl,bean.is_collect
                                ,bean.is_like,bean.like_count,bean.comment_count,bean.shop_id))
                        }
                        mVideosAdapter.updateData(videoList)

                    }
                }

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }

            override fun onTabReselected(p0: TabLayout.Tab?) {

            }
        })
        for (i in names) {
            mTabLayout.addTab(mTabLayout.newTab().setText(i))
        }
        mTabLayout.getTabAt(0)?.select()
    }

    // One list is changed in place by tab selection and read by the item click handler, so the
    // player gets the list of whichever tab is showing.
    var videoList= mutableListOf<VideoEntity.DataBean>()

    // 1 means followed and any other value means not followed. It is read when the follow button
    // is clicked, not when the listener is set.
    var isFocused:Int = 0
    fun getMyHomepage(userId:String){
        // Both callbacks close the progress dialog before doing anything else.
        this.showLoadingProgress("").also {
            mPersonalModel.getMyHomepage(userId, object : BaseCallback<AnchorEntity> {
                override fun onSuccess(result: AnchorEntity) {
                    this@AnchorActivity.cancelLoadingProgress()
                    //加载头像
                    Glide.with(mContext)
                        .load("${result.data?.headimgurl}")
                        .apply(RequestOptions()
                            .circleCrop()
                            .error(R.drawable.my_head_img)//加载失败显示的图片
                            .dontAnimate())//防止图片闪烁
                        .into(ivImage)

                    // A missing data object or field gives 0, which is shown as not followed.
                    isFocused = result.data?.is_focused?:0
                    if (isFocused == 1){
                        tvIsAttention.text = "已关注"
                    }else{
                        tvIsAttention.text = "关注"
                    }

                    // The handler checks isFocused at click time. When it is 1 it sends type 2,
                    // otherwise type 1. After a successful toggle the flag flips, so the next
                    // click sends the other type.
                    tvIsAttention.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (isFocused == 1){
                                getUserBeFocused(userId,2)
                            }else{
                                getUserBeFocused(userId,1)
                            }
                        }
                    })

                                //加载用户名
                    tvName.text = "${result.data?.nickname}"
                    //uid号码
                    tvZBH.text = "早播号："+"${result.data?.uniq_id}"
                    //关注
                    tvAttention.text = "${result.data?.attention_num}"
                    //获赞
                    tvPraise.text = "${result.data?.won_praise_num}"
                    //粉丝
                    tvFenSi.text = "${result.data?.be_attention_num}"


                    // The counts and both video lists are forced to be non-null and cast to
                    // mutable lists before the tabs are built.
                    mTabLayouts(result.data?.works_num!!
                        ,result.data?.like_num!!
                                ,result.data?.this_video!! as MutableList<AnchorEntity.DataBean.VideListoBean>
                                ,result.data?.like_video_list!! as MutableList<AnchorEntity.DataBean.VideListoBean>)

                    // A null address shows a fallback text instead.
                    tvAddress.text = result.data?.address?:"未设置地址信息"
                    tvAddress.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // Navigation needs a non-empty address and both coordinates strictly
                            // above 0. A null lat defaults to 0.0 and so shows the toast, as does
                            // a lat of exactly 0.0. The coordinates are passed as strings in
                            // "elat" and "elng".
                            if (!TextUtils.isEmpty(result.data?.address) &&
                                (result.data?.lat?:0.0) > 0.00  && (result.data?.lng?:0.0) > 0.00){
                                startActivity(Intent(mContext, NavigationActivity::class.java)
                                    .putExtra("elat","${result.data?.lat}")
                                    .putExtra("elng","${result.data?.lng}"))
                                mContext.overridePendingTransition(R.anim.move_right_in_activity,
                                    R.anim.move_left_out_activity)
                            }else{
                                EasyToast.DEFAULT.show("商家地址信息缺失，无法导航")
                            }
                        }
                    })

                    btnCall.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (TextUtils.isEmpty(result.data?.tel)){
                                EasyToast.DEFAULT.show("商家未留下联系方式")
                            }else{
                                // The CALL_PHONE permission is requested first. If it is denied,
                                // nothing happens. If it is granted, the dialer opens with a tel:
                                // URI, and any exception from startActivity is shown as a toast
                                // with its message.
                                RxPermissions(mContext).request(Manifest.permission.CALL_PHONE)
                                    .subscribe(object : Consumer<Boolean> {
                                        override fun accept(aBoolean: Boolean) {
                                            if (aBoolean) {
                                                try {
                                                    startActivity(Intent(Intent.ACTION_DIAL,
                                                        Uri.parse("tel:"+(result.data?.tel?:""))))
                                                } catch (e: Exception) {
                                                    EasyToast.DEFAULT.show("拨号功能：" + e.message)
                                                }
                                            }
                                        }
                                    })
                            }
                        }
                    })

                    // The shop info block is shown only when is_shop is exactly 1. A null value
                    // hides it.
                    shopInfoView.visibility = if (result.data?.is_shop == 1) View.VISIBLE else View.GONE
                }

                override fun onError(message: String) {
                    this@AnchorActivity.cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
        }
    }

    // Type 1 sets the button to the followed label and isFocused to 1. Type 2 sets the unfollowed
    // label and isFocused to 0. This happens only on success. Other type values change nothing,
    // and on error the label and flag stay as they were.
    fun getUserBeFocused(beFocusedId:String,type:Int){
        this.showLoadingProgress("").also {
            mPersonalModel.getUserBeFocused(beFocusedId,type,
                object : BaseCallback<CommonEntity> {
                    override fun onSuccess(result: CommonEntity) {
                        this@AnchorActivity.cancelLoadingProgress()
                        when(type){
                            1->{
                                //已关注
                                tvIsAttention.text = "已关注"
                                isFocused = 1
                            }
                            2->{
                                //关注
                                tvIsAttention.text = "关注"
                                isFocused = 0
                            }
                        }
                    }
                    override fun onError(message: String) {
                        this@AnchorActivity.cancelLoadingProgress()
                        EasyToast.DEFAULT.show(message)
                    }
                })
        }
    }
}
