/*
 * Drives the video screens against the stub server, with ShadowNumericAddress installed for the
 * upload. Publishing goes from VideoUpActivity to VideoInputActivity, which lists a file the test
 * writes into the public Movies directory. After the upload the video must be in the server's
 * table, downloadable at its stored address, and listed on home, in the video zone and under my
 * works. Other tests reach a player page through the video zone and TikTok2Activity's pager, or
 * the me tab's list. After each like, comment or delete they check the matching server table.
 */
package com.selretro.zaobo.video

import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.selretro.zaobo.AppTest
import com.selretro.zaobo.R
import com.selretro.zaobo.activity.MainActivity
import com.selretro.zaobo.activity.VideoInputActivity
import com.selretro.zaobo.activity.VideoUpActivity
import com.selretro.zaobo.adapter.VideosAdapter
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.dialog.BtnDialog
import com.selretro.zaobo.dialog.VideoCommentActivityDialog
import com.selretro.zaobo.fragment.HomeFragment
import com.selretro.zaobo.fragment.PersonalFragment
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.model.PersonalModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNumericAddress::class])
class VideoScreensTest : AppTest() {

    private fun openMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A non-empty userId in preferences marks that the main screen has loaded the profile, so
        // the me tab's lists are for the logged-in user.
        idleUntil { SharedPreferencesManager.loadString("userId", "").isNotEmpty() }
        return main
    }

    /**
     * Titles are read from the adapter's data in adapter order, so rows that are not laid out
     * count as well.
     */
    private fun titles(list: RecyclerView): List<String?> =
        (list.adapter as VideosAdapter).resource.map { it.title }

    /** The list of my works / liked videos on the me tab. */
    private fun myVideos(main: MainActivity): RecyclerView =
        main.supportFragmentManager.fragments.first { it is PersonalFragment }.requireView().findViewById(R.id.mRecyclerView)

    /** TikTok2Activity opened from the video zone on the video with this title. */
    private fun playFromVideoZone(title: String): TikTok2Activity {
        val zone = open(AllVideoActivity::class.java).get()
        val list = zone.findViewById<RecyclerView>(R.id.dataView)
        idleUntil { list.childCount > 0 }
        // indexOf gives -1 for a missing title. Scrolling there first makes the row's holder get
        // bound, and the test waits for it before clicking.
        val position = titles(list).indexOf(title)
        list.scrollToPosition(position)
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The click only records an intent, and the player is built from it. page() stays null
        // until the pager has bound its current page.
        val tiktok = open(TikTok2Activity::class.java, nextScreen(zone)).get()
        idleUntil { page(tiktok) != null }
        return tiktok
    }

    private fun page(tiktok: TikTok2Activity): View? {
        val pager = tiktok.findViewById<ViewPager2>(R.id.mViewPager)
        // ViewPager2's first child is its inner RecyclerView. The holder at currentItem is the
        // page on screen, or null while it is still unbound.
        return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.itemView
    }

    @Test
    fun aPublishedVideoIsStoredAndShowsOnHomeInTheVideoZoneAndInMyWorks() {
        login("13800000001")
        val movie = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "hutong.mp4")
        movie.parentFile!!.mkdirs()
        // 64 KiB of bytes that cycle through 0..250, so a byte-for-byte check after the download
        // can tell truncation or reordering from a correct copy.
        movie.writeBytes(ByteArray(64 * 1024) { (it % 251).toByte() })
        val up = open(VideoUpActivity::class.java).get()
        // Tapping the video slot starts VideoInputActivity, which lists the movie files found.
        click(up, R.id.iv_video)
        val input = open(VideoInputActivity::class.java, nextScreen(up)).get()
        val files = input.findViewById<RecyclerView>(R.id.dataView)
        idleUntil { files.childCount > 0 }
        assertEquals("hutong.mp4", files.getChildAt(0).findViewById<TextView>(R.id.tvName).text.toString())
        files.getChildAt(0).performClick()
        // Picking a file closes the picker at once.
        assertTrue(input.isFinishing)
        type(up, R.id.etTitle to "胡同里的鸽哨", R.id.etRemark to "清晨的北京")
        click(up, R.id.btUp)
        idleUntil { up.isFinishing }
        val video = server.table("videos").first { it["title"] == "胡同里的鸽哨" }
        // The video is stored under user 1, the user logged in for this test.
        assertEquals(1L, video["user_id"])
        // The stored address points at the stub server on localhost with a port, under /video/
        // with an .mp4 name.
        assertTrue(video["video_address"].toString().matches(Regex("http://localhost:\\d+/video/\\w+\\.mp4")))
        // Downloading that address must give back exactly the bytes written.
        assertArrayEquals(movie.readBytes(), URL(video["video_address"].toString()).readBytes())

        val main = openMain()
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { (home.adapter?.itemCount ?: 0) > 0 }
        // Home lists the newest video first.
        assertEquals("胡同里的鸽哨", titles(home)[0])
        val works = myVideos(main)
        idleUntil { "胡同里的鸽哨" in titles(works) }
        // My works lists the new video ahead of the user's two seeded videos.
        assertEquals(listOf("胡同里的鸽哨", "南锣鼓巷夜景", "周末去前门吃炸酱面"), titles(works))
        val zone = open(AllVideoActivity::class.java).get().findViewById<RecyclerView>(R.id.dataView)
        idleUntil { (zone.adapter?.itemCount ?: 0) > 0 }
        assertEquals("胡同里的鸽哨", titles(zone)[0])
    }

    @Test
    fun aVideoOverTwentyMegabytesIsRefusedAndTheScreenIsFreed() {
        login("13800000001")
        val movie = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "long.mp4")
        movie.parentFile!!.mkdirs()
        // 21 MiB is just over the 20 MB limit that the refusal toast names.
        movie.writeBytes(ByteArray(21 * 1024 * 1024))
        val up = open(VideoUpActivity::class.java).get()
        click(up, R.id.iv_video)
        val input = open(VideoInputActivity::class.java, nextScreen(up)).get()
        val files = input.findViewById<RecyclerView>(R.id.dataView)
        idleUntil { files.childCount > 0 }
        files.getChildAt(0).performClick()
        type(up, R.id.etTitle to "长视频")
        assertEquals("视频大小不超过20M!", toastAfter { click(up, R.id.btUp) })
        // After the refusal no dialog is left showing, which is what keeps the screen usable.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Nothing was stored, so the size check happened before any upload.
        assertTrue(server.table("videos").none { it["title"] == "长视频" })
    }

    @Test
    fun likingAVideoRaisesItsCountAndListsItUnderLiked() {
        login("13800000002")
        val tiktok = playFromVideoZone("南锣鼓巷夜景")
        val like = page(tiktok)!!.findViewById<TextView>(R.id.tvLike)
        assertEquals("0", like.text.toString())
        like.performClick()
        idleUntil { like.text.toString() == "1" }
        assertEquals("1", like.text.toString())
        // The like is stored as a row for user 2 and video 5.
        assertTrue(server.table("video_likes").any { it["user_id"] == 2L && it["video_id"] == 5L })

        val main = openMain()
        // rlLike switches the me tab's list from my works to liked videos.
        main.supportFragmentManager.fragments.first { it is PersonalFragment }.requireView().findViewById<View>(R.id.rlLike).performClick()
        val liked = myVideos(main)
        idleUntil { "南锣鼓巷夜景" in titles(liked) }
        assertTrue("南锣鼓巷夜景" in titles(liked))
    }

    @Test
    fun aCommentIsListedAndAnEmptyOneIsRefused() {
        login("13800000002")
        val tiktok = playFromVideoZone("周末去前门吃炸酱面")
        val count = page(tiktok)!!.findViewById<TextView>(R.id.tvComment)
        // The comment count starts at the seeded two.
        assertEquals("2", count.text.toString())
        count.performClick()
        // Tapping the count starts the comment screen, which is built from that intent.
        val dialog = open(VideoCommentActivityDialog::class.java, nextScreen(tiktok)).get()
        val title = dialog.findViewById<TextView>(R.id.tvTitle)
        idleUntil { title.text.toString() == "2条评论" }
        type(dialog, R.id.etComment to "下次带朋友去")
        click(dialog, R.id.btSend)
        idleUntil { title.text.toString() == "3条评论" }
        val list = dialog.findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { list.childCount == 3 }
        // The new comment sits at child 0 and carries the commenter's nickname.
        assertEquals("下次带朋友去", list.getChildAt(0).findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals("早播二号", list.getChildAt(0).findViewById<TextView>(R.id.tvName).text.toString())
        // The player page's own count also updates to 3.
        idleUntil { count.text.toString() == "3" }
        assertEquals("3", count.text.toString())
        // An empty comment is refused with a toast and no request. The table still holds 3
        // comments for video 1.
        assertEquals("请输入评论内容", toastAfter { click(dialog, R.id.btSend) })
        assertEquals(3, server.table("video_comments").count { it["video_id"] == 1L })
    }

    @Test
    fun aLongPressDeletesMyVideoButAnotherUsersCannotBeDeleted() {
        login("13800000001")
        val main = openMain()
        val works = myVideos(main)
        // User 1 has two works before the delete.
        idleUntil { works.childCount == 2 }
        val position = titles(works).indexOf("南锣鼓巷夜景")
        // A long press shows a BtnDialog, and its OK button performs the delete.
        works.findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        idleUntil { ShadowDialog.getLatestDialog() is BtnDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        idleUntil { titles(works) == listOf("周末去前门吃炸酱面") }
        assertEquals(listOf("周末去前门吃炸酱面"), titles(works))
        // Video id 5 is the one deleted, and it leaves both the list and the table.
        assertFalse(server.table("videos").any { it["id"] == 5L })

        var refusal: String? = null
        // The model is called directly with video 2, which belongs to another user. The server
        // refuses with its message, and the row stays.
        PersonalModel().getDeleteMyVideo(2, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {}
            override fun onError(message: String) { refusal = message }
        })
        idleUntil { refusal != null }
        assertEquals("只能删除自己发布的视频", refusal)
        assertTrue(server.table("videos").any { it["id"] == 2L })
    }
}
