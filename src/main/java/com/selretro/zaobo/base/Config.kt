package com.selretro.zaobo.base

import android.util.ArrayMap
import com.selretro.zaobo.bean.SystemEntity
import com.selretro.zaobo.client.BaseBiz
import com.selretro.zaobo.client.Client
import com.selretro.zaobo.imp.API
import com.selretro.zaobo.live.view.rain.RadPacketSetting
import com.selretro.zaobo.manager.SharedPreferencesManager

object Config {

    object Http {
        /** 后台地址 */
        @JvmStatic
        var host = "http://127.0.0.1:8080/"

        val api: API
            get() = Client.INSTANCE.create(host, API::class.java)

        val baseRequest: ArrayMap<String, Any>
            get() = BaseBiz.instances.baseRequest
    }

    object Oss {
        /** 视频存储(阿里云OSS)地址：绑定了 bucket 的域名(CNAME)，默认是后台所在的主机（OSS SDK 把 IP 地址当作另一种访问方式，故用主机名） */
        @JvmStatic
        var endpoint: String? = null
            get() = field ?: Http.host.replace("//127.0.0.1", "//localhost")

        /** 存放短视频的 bucket */
        const val bucket = "zaobo-video"

        /** 上传用的 AccessKey */
        const val accessKeyId = "LTAIzaoboVideoUp"
        const val accessKeySecret = "zaoboVideoUpSecret2021"
    }

    object SP {
        /** 当前用户昵称 */
        val nickName: String
            get() = SharedPreferencesManager.loadString("nickName", "")

        /** 用户在极光IM的账号 */
        fun getImAccount(userId: String?): String = "zaobo_$userId"

        /** 保存系统配置：客服电话、配送费、规则说明 */
        fun saveSystemConfig(d: SystemEntity.DataBean) {
            SharedPreferencesManager.putString("phone", d.service_tel ?: "")
            SharedPreferencesManager.putString("order_satisfy_num", d.order_satisfy_num.toString())
            SharedPreferencesManager.putString("order_postage", d.order_postage.toString())
            SharedPreferencesManager.putString("talkRules", d.talk_rules ?: "")
            SharedPreferencesManager.putString("partnershipRules", d.partnership_rules ?: "")
            SharedPreferencesManager.putString("shareResource", d.share_resource ?: "")
            SharedPreferencesManager.putString("make_bei", d.make_bei ?: "")
        }

        /** 保存红包雨参数 */
        fun saveRedConfig(s: RadPacketSetting) {
            SharedPreferencesManager.putInt("red_count", s.red_count)
            SharedPreferencesManager.putString("red_scale", s.red_scale.toString())
            SharedPreferencesManager.putString("red_price", s.red_price.toString())
            SharedPreferencesManager.putInt("red_type", s.red_type)
            SharedPreferencesManager.putLong("red_time", s.red_time)
            SharedPreferencesManager.putInt("red_enable", s.red_enable)
        }
    }
}
