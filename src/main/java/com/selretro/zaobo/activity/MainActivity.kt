/*
 * Hosts the app's five-page main screen: a ViewPager of fragments driven by a bottom tab bar, plus
 * app-wide listeners for IM login state and EventBus events. bindEvent builds the pages and
 * registers both event receivers, and onDestroy unregisters them. Each onResume re-checks the app
 * version, the system and red-packet settings, and the user's profile. Loading the profile caches
 * it in preferences and then logs into JMessage IM, registering the account first if needed.
 * Red-packet rain countdowns are scheduled on a shared TimeClockManager from a stored start time,
 * and startRadRain draws the falling packets.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.event.LoginStateChangeEvent
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo
import cn.jpush.im.api.BasicCallback
import com.bolex.timetask.lib.timed.TimeHandler
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.base.ViewPagerFragmentAdapter
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.PersonalEntity
import com.selretro.zaobo.bean.TabEntity
import com.selretro.zaobo.bean.VoiceEntity
import com.selretro.zaobo.fragment.HomeFragment
import com.selretro.zaobo.fragment.NewsFragment
import com.selretro.zaobo.fragment.PersonalFragment
import com.selretro.zaobo.fragment.VideoFragment
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.live.view.rain.BoxPrizeBean
import com.selretro.zaobo.live.view.rain.RedPacketViewHelper
import com.selretro.zaobo.live.view.rain.TimeClockManager
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.manager.AppManager
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyLog
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.utils.DoubleExitUtil
import com.selretro.zyc.version.ApkVersionManager
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainActivity : BaseAppActivity() {

    private val mDoubleExitUtil by lazy {
        DoubleExitUtil(this)
    }

    /**
     * Assigned only inside startRadRain, so reading it before the first rain throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mRedPacketViewHelper: RedPacketViewHelper

    private val mHomeModel: HomeModel = HomeModel()
    /**
     * Checked by startRadRain so that a second call does not start another rain.
     */
    var isRaining = false

    private val manager : ApkVersionManager by lazy {
        ApkVersionManager()
    }

    /**
     * Packets from every rain started here accumulate in this set, because nothing shown removes
     * them.
     */
    var redPackets = mutableSetOf<BoxPrizeBean>()

    //启动定时任务
    private val mTimeClockManager : TimeClockManager by lazy {
        // Lazy, so it is built on first use and timeHandler is already assigned by then, even
        // though it is declared below. onDestroy calls close() on it, which creates it at that
        // point if no task was ever added.
        TimeClockManager().init(mContext, timeHandler)
    }

    private val timeHandler : TimeHandler<TimeClockManager.MyTask> = TaskTimeHandler(this)

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    /**
     * Runs on every return to the foreground, so the version check, settings reloads and IM login
     * repeat each time, not only at launch.
     */
    override fun onResume() {
        super.onResume()
        manager.check(false, this)
        mHomeModel.getSystem()
        checkRedSetting()
        loadUserInfo()
    }

    private val mPersonalModel = PersonalModel()

    /**
     * 检查当前红包设置
     */
    private fun checkRedSetting() {
        // On success with true, a rain task is added without checking whether the stored time has
        // already passed, unlike initData and event 90014.
        mHomeModel.getRedSystem(object :BaseCallback<Boolean>{
            override fun onSuccess(data: Boolean) {
                if (data) {
                    // "red_time" is read as seconds and converted to milliseconds. For example,
                    // 100 gives a task from 100000 to 105000 ms, a 5-second window.
                    var redTime = SharedPreferencesManager.loadLong("red_time", 0) * 1000
                    //创建红包雨倒计时
                    mTimeClockManager.addTask(
                        TimeClockManager.MyTask().apply {
                            setStarTime(redTime)
                            setEndTime(redTime + 5000)
                            name = "red_packet"
                        }
                    )
                }
            }

            override fun onError(message: String) {
                EasyLog.DEFAULT.e(message)
            }
        })
    }

    /**
     * 登录状态变化，账号被登出时重新登录
     * @param event 状态事件
     */
    fun onEventMainThread(event: LoginStateChangeEvent) {
        val reason = event.reason
        when (reason) {
            LoginStateChangeEvent.Reason.user_logout -> {
                toast("该账号在其他设备登录，请重新登录")
                JMessageClient.logout()
                // Every tracked activity is finished before the login screen is started, so back
                // navigation cannot return to the logged-out session.
                ActivityStackManager.instances.finishAll()
                startActivity(
                    Intent(
                        mContext,
                        LoginActivity::class.java
                    )
                )
            }
        }
    }
    /**
     * 加载首页Fragment
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        // Both registrations are undone in onDestroy and must stay paired with it.
        JMessageClient.registerEventReceiver(this)
        EventBus.getDefault().register(this)
        ActivityStackManager.instances.finish(LoginActivity::class.java)
        val fragmentsList: MutableList<Fragment> = ArrayList()
        fragmentsList.add(HomeFragment())
        fragmentsList.add(MainNearByShopFragment())
        fragmentsList.add(VideoFragment())
        fragmentsList.add(NewsFragment())
        fragmentsList.add(PersonalFragment())

        // The entries are in the same order as fragmentsList, so tab index i shows page i. The
        // third entry has an empty title and the same icon for both states, and llBottom's click
        // handler also opens index 2.
        val mTabEntities = arrayListOf<CustomTabEntity>(
            TabEntity("首页",
                R.drawable.home_fill,
                R.drawable.home
            ),
            TabEntity("商城",
                R.drawable.shopping_fill,
                R.drawable.shopping
            ),
            TabEntity("",
                R.drawable.shopping_fill,
                R.drawable.shopping_fill
            ),
            TabEntity("消息",
                R.drawable.news_fill,
                R.drawable.news
            ),
            TabEntity("我的",
                R.drawable.my_fill,
                R.drawable.my
            )
        )
        val mainPagerAdapter =
            ViewPagerFragmentAdapter(
                supportFragmentManager,
                fragmentsList
            )
        viewPagerMain.adapter = mainPagerAdapter
        // With five pages, a limit of 4 keeps every fragment alive while any page is shown.
        viewPagerMain.offscreenPageLimit = 4
        mainBottom.setTabData(mTabEntities)
        mainBottom.iconMargin = 1f
        mainBottom.setUnderlineColor(Color.parseColor("#f4f4f4"))
        mainBottom.setUnderlineHeight(0.5f)
        mainBottom.setUnderlineGravity(Gravity.TOP)
        // This only moves the pager. Code that changes pages elsewhere must go through
        // setCurrentPage so the tab highlight follows.
        mainBottom.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPagerMain.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })
        // Keep this after setTabData, because the tab bar needs its entries before a current tab
        // can be set.
        setCurrentPage(0)
        llBottom.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                setCurrentPage(2)
            }
        })
    }

    override fun initData() {
        HomeModel().saveDeviceToken()
        var redTime = SharedPreferencesManager.loadLong("red_time", 0) * 1000
        // Only a start time that has not yet passed is scheduled, so a stale stored value adds no
        // task.
        if (redTime >= System.currentTimeMillis()) { //创建红包雨倒计时
            mTimeClockManager.addTask(
                TimeClockManager.MyTask().apply {
                    setStarTime(redTime)
                    setEndTime(redTime + 5000)
                    name = "red_packet"
                }
            )
        }
    }

    override fun initView(): Int = R.layout.activity_main

    /**
     * Updates the pager with animation and the tab bar together, because no page-change listener
     * syncs the tab bar back from the pager.
     */
    fun setCurrentPage(position: Int) {
        viewPagerMain.setCurrentItem(position, true)
        mainBottom.currentTab = position
    }

    /**
     * 显示消息
     */
    private fun showMessage(position: Int, count: Int) {
        // The UI-thread hop lets IM or network callbacks on other threads call this directly. A
        // count of 0 or less hides the badge instead of showing a number.
        runOnUiThread {
            if (count <= 0) {
                mainBottom.hideMsg(position)
            } else {
                mainBottom.showMsg(position, count)
                mainBottom.getMsgView(position).setPadding(3, 0, 3, 0)
                mainBottom.setMsgMargin(position, -15f, 5f)
            }
        }
    }

    /**
     * 回退按钮功能
     * 主页双击退出程序
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A repeat count of 0 ignores auto-repeat while the key is held. Back is always consumed
        // here, so the activity never closes through the default handler. Everything finishes only
        // when mDoubleExitUtil reports the second press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            //判断双击
            if (mDoubleExitUtil.onKeyDown(keyCode)) {
                ActivityStackManager.instances.finishAll()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 加载用户信息
     */
    private fun loadUserInfo() {
        mPersonalModel.getUserInfo(object : BaseCallback<PersonalEntity> {
            override fun onSuccess(result: PersonalEntity) {
                // The preference writes and the IM login run on a pooled background thread, which
                // is why loginIM switches to the UI thread before starting an activity.
                AppManager.instances.applyCachedThreadPool(Runnable {
                    // Calling toString() on a null value stores the literal text "null" rather
                    // than skipping the key.
                    SharedPreferencesManager.putString("userId", result.data?.id.toString()) //用户ID
                    SharedPreferencesManager.putString("bank", result.data?.bank.toString())
                    SharedPreferencesManager.putString("bankId", result.data?.bank_id.toString())
                    SharedPreferencesManager.putString("bankTel", result.data?.bank_tel.toString())
                    SharedPreferencesManager.putString("bankName", result.data?.bank_name.toString())
                    SharedPreferencesManager.putString("money", result.data?.money.toString())
                    SharedPreferencesManager.putString("nickName", result.data?.nickname.toString()) //昵称
                    SharedPreferencesManager.putString("userTel", result.data?.tel.toString()) //手机号
                    SharedPreferencesManager.putString("gold", result.data?.gold.toString())
                    SharedPreferencesManager.putString("headimgurl", result.data?.headimgurl.toString()) //头像
                    // Unlike the writes above, id?.toString() keeps a missing id as null, so
                    // loginIM then sends the user to LoginActivity.
                    loginIM(result.data?.id?.toString())
                })
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * 登录极光IM账号
     */
    internal fun loginIM(userId: String?) {
        val jAccount = Config.SP.getImAccount(userId)
        // An empty or null id means no usable profile: the login screen replaces this activity and
        // no IM login is tried.
        if (TextUtils.isEmpty(userId)) {
            runOnUiThread {
                startActivity(Intent(mContext, LoginActivity::class.java))
                finish()
            }
        } else {
            JMessageClient.login(jAccount, "111111", object : BasicCallback() {
                override fun gotResult(responseCode: Int, registerDesc: String) {
                    // A code of 0 counts as success and does nothing. On 801003 the account is
                    // registered and then logged in again. Any other code only shows a toast with
                    // the code and description.
                    when (responseCode) {
                        0 -> {
                        }
                        801003 -> {
                            toast("用户未注册，帮您重新注册")
                            // The inner callback ignores success and shows the same failure toast
                            // for every non-zero code.
                            registerAndLoginIM(jAccount, object :BasicCallback(){
                                override fun gotResult(p0: Int, p1: String?) {
                                    when (p0) {
                                        0 -> {
                                        }
                                        801003 -> {
                                            toast("账号注册失败")
                                        }
                                        else -> {
                                            toast("账号注册失败")
                                        }
                                    }
                                }
                            })
                        }
                        else -> {
                            toast("IM 登录失败 " + responseCode + " " + registerDesc)
                        }
                    }
                }
            })
        }
    }

    /**
     * Logs in only after registration returns 0, passing the caller's callback to that login. If
     * registration fails, the callback is never invoked and only a toast is shown.
     */
    internal fun registerAndLoginIM(jAccount: String, callback: BasicCallback) {
        val info = RegisterOptionalUserInfo()
        // The nickname comes from Config.SP, which loadUserInfo's writes may have just updated.
        info.nickname = Config.SP.nickName
        JMessageClient.register(jAccount, "111111", info, object : BasicCallback() {
            override fun gotResult(responseCode: Int, registerDesc: String?) {
                when (responseCode) {
                    0 -> {
                        JMessageClient.login(jAccount, "111111", callback)
                    }
                    else -> toast("IM 注册失败 " + (registerDesc ?: ""))
                }
            }
        })
    }

    /**
     * Subscribes on EventBus through the register call in bindEvent. Event types with no branch
     * here are ignored.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            90007 -> { //切换首页到商城
                setCurrentPage(1)
            }

            90014 -> { //到首页红包
                var redTime = SharedPreferencesManager.loadLong("red_time", 0) * 1000
                // This applies the same stored-time check and conversion as initData.
                if (redTime >= System.currentTimeMillis()) {
                    //创建红包雨倒计时
                    mTimeClockManager.addTask(
                        TimeClockManager.MyTask().apply {
                            setStarTime(redTime)
                            setEndTime(redTime + 5000)
                            name = "red_packet"
                        }
                    )
                }
            }

            90013 -> { //切换到首页默认
                setCurrentPage(0)
            }

            90009 -> { //跳转支付成功
                try {
                    // For this event, bean.position holds a JSON VoiceEntity rather than an index.
                    // Any exception from parsing or starting the activity is caught, and nothing
                    // further happens.
                    var voiceEntity = Gson().fromJson(bean.position, VoiceEntity::class.java)
                    startActivity(
                        Intent(
                            mContext,
                            PaySuccessActivity::class.java
                        )
                            .putExtra("name", voiceEntity.title)
                            .putExtra("price", voiceEntity.content)
                            .putExtra("url", "http://app.example/" + voiceEntity.shop_title_img)
                    )
                    overridePendingTransition(
                        R.anim.move_right_in_activity,
                        R.anim.move_left_out_activity
                    )
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        JMessageClient.unRegisterEventReceiver(this)
        EventBus.getDefault().unregister(this)
        mTimeClockManager.close()
    }

    internal fun startRadRain() {
        //防止下红包退出红包被打开
        if (!isRaining) {   //初始化
            // The helper is attached to whatever activity is on top of the stack, not necessarily
            // this one. endGiftRain runs before the delayed drawing starts.
            mRedPacketViewHelper = RedPacketViewHelper(ActivityStackManager.instances.top())
            mRedPacketViewHelper.endGiftRain()
            // Starts the rain 500 ms later, posted on this window's decor view.
            window.decorView.postDelayed({
                val moveY = 300f
                // Existing packets get moveY until the first one whose rect is 0 by 0 is reached.
                // The set's iteration order therefore decides which packets are updated.
                for (redPacket in redPackets) {
                    //如果view的面积已经是0了，说明红包已经出去了
                    if (redPacket.rect.height() == 0 && redPacket.rect.width() == 0) break

                    redPacket.moveY = moveY
                }
                EasyLog.DEFAULT.d("Y:" + moveY)
                // The new packets are added to redPackets, with 5000 and the same 300 offset
                // passed to the helper, before StartRadRainTask runs synchronously on this thread.
                redPackets.addAll(mRedPacketViewHelper.giftAcitvity(5000, moveY))
                StartRadRainTask(this).run()
            }, 500)
        }
    }

}
