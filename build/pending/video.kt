// Placeholders for screens whose own files are not yet in the build: the screens in the build that open
// them compile and start their Intents.
package com.selretro.zaobo.video

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.selretro.zaobo.bean.VideoEntity

class AllVideoActivity : AppCompatActivity()

class TikTok2Activity : AppCompatActivity() {
    companion object {
        fun start(context: Context, position: Int, videos: List<VideoEntity.DataBean>) {
            context.startActivity(Intent(context, TikTok2Activity::class.java).putExtra("position", position))
        }
    }
}
