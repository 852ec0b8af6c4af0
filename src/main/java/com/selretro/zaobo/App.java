/*
 * Sets up process-wide services once, when the application starts. The order is multidex class
 * loading first, then the video player, streaming, image compression and picker, social platform
 * keys, the WeChat API handle, the recorded-video cache folder, push notifications and instant
 * messaging. All of it runs in onCreate in the order shown. The static WeChat handle is shared
 * with any class that reads App.wxApi afterwards.
 */
package com.selretro.zaobo;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Environment;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.bumptech.glide.request.target.ViewTarget;
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.selretro.zaobo.live.im.GlobalEventListener;
import com.selretro.zaobo.safe.EasyCore;
import com.selretro.zaobo.tools.GlideImageLoader;
import com.selretro.zaobo.wxapi.PayConfig;
import com.imnjh.imagepicker.PickerConfig;
import com.imnjh.imagepicker.SImagePicker;
import com.mabeijianxi.smallvideorecord2.DeviceUtils;
import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.zxy.tiny.Tiny;

import java.io.File;

public class App extends Application {
    /**
     * Created and registered in onCreate, so it stays null until the application object has
     * finished that step; other classes read it statically.
     */
    public static IWXAPI wxApi;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, so secondary dex files can be loaded
        // before onCreate touches any library class.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EasyCore.init(this);
        // Makes Glide keep its request under this resource id instead of the plain view tag, so
        // views can still use setTag for their own data.
        ViewTarget.setTagId(R.string.app_name);
        // Video views created later use this IJK-based player factory, with player logging turned
        // off.
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                .setLogEnabled(false)
                .setPlayerFactory(IjkPlayerFactory.create())
                .build());
        StreamingEnv.init(getApplicationContext());
        Tiny.getInstance().debug(true).init(this);
        SImagePicker.init(
                new PickerConfig.Builder()
                        .setAppContext(this)
                        .setImageLoader(new GlideImageLoader())
                        .setToolbaseColor(getResources().getColor(R.color.colorPrimary))
                        .build()
        );
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin(PayConfig.INSTANCE.getWxAppId(), PayConfig.INSTANCE.getWxAppService());
        PlatformConfig.setQQZone("你的QQAPPID", "你的QQAppSecret");
        PlatformConfig.setSinaWeibo("你的微博APPID", "你的微博APPSecret", "微博的后台配置回调地址");
        // The same app id is used to create the handle and then to register it, so registration
        // must come after creation.
        wxApi = WXAPIFactory.createWXAPI(this, PayConfig.INSTANCE.getWxAppId(), false);
        wxApi.registerApp(PayConfig.INSTANCE.getWxAppId());
        // Sets the cache path before any recording screen can ask for it.
        initSmallVideo();
        JPushInterface.setDebugMode(false);
        // Builder id 1 is registered before JPushInterface.init runs, so notifications that use
        // builder 1 show the logo icon, clear themselves when tapped, and play sound, vibration
        // and lights.
        BasicPushNotificationBuilder mBuilder = new BasicPushNotificationBuilder(this);
        mBuilder.statusBarDrawable = R.drawable.logo;
        mBuilder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;  //设置为自动消失
        mBuilder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //设置为铃声、震动、呼吸灯闪烁都要
        JPushInterface.setPushNotificationBuilder(1, mBuilder);
        JPushInterface.init(this);

        JMessageClient.setDebugMode(false);
        // The messaging client is initialised before the global event listener is registered on
        // it.
        JMessageClient.init(this, true);
        JMessageClient.registerEventReceiver(new GlobalEventListener(this));
    }

    /**
     * Picks the folder for recorded videos: <external storage>/<package name>/zaobo/. On ZTE
     * devices where that package folder does not exist yet, "/sdcard/" in the path is replaced
     * with "/sdcard-ext/". For example, /sdcard/com.selretro.zaobo becomes
     * /sdcard-ext/com.selretro.zaobo/zaobo/. If the path has no "/sdcard/" segment, the replace
     * leaves it unchanged.
     */
    public void initSmallVideo() {
        // 设置拍摄视频缓存路径
        File dirFile = new File(Environment.getExternalStorageDirectory().toString() + "/" + getPackageName());
        if (DeviceUtils.isZte()) {
            //判断是否是中兴的设备
            if (dirFile.exists()) {
                // String concatenation calls File.toString, which returns the same path string as
                // getPath.
                JianXiCamera.setVideoCachePath(dirFile + "/zaobo/");
            } else {
                JianXiCamera.setVideoCachePath(dirFile.getPath().replace("/sdcard/", "/sdcard-ext/") + "/zaobo/");
            }
        } else {
            JianXiCamera.setVideoCachePath(dirFile + "/zaobo/");
        }
    }
}
