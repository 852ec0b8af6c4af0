/*
 * Handles the reply to a user-info request for PersonalFragment. A success stores the profile
 * fields in SharedPreferences, loads the avatar and fills the nickname, invite code and balance
 * views. It also rebinds the click handlers that open the gold, money and profile screens with
 * values from that same reply. Both outcomes stop the pull-to-refresh spinner, and they close the
 * loading dialog when showLoading is true. Every view lookup goes through requireView(), so the
 * callback must arrive while the fragment still has its view.
 */
package com.selretro.zaobo.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.activity.GoldCountActivity
import com.selretro.zaobo.activity.MyDataActivity
import com.selretro.zaobo.bean.PersonalEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.tools.EasyToast

/**
 * showLoading must match whether the caller opened the loading progress, because both paths close
 * it only when this flag is true.
 */
class PersonalUserInfoCallback(private val fragment: PersonalFragment, private val showLoading: Boolean) :
    BaseCallback<PersonalEntity> {

    override fun onSuccess(result: PersonalEntity) {
        if (showLoading) fragment.cancelLoadingProgress()
        // Refreshing is reset here and in onError, so the spinner stops whatever the outcome.
        fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing =
            false
        // Kotlin's toString() on a null value gives the text "null". If data or a field is
        // missing, the stored string is "null", not empty.
        SharedPreferencesManager.putString("bank", result.data?.bank.toString())
        SharedPreferencesManager.putString("bankId", result.data?.bank_id.toString())
        SharedPreferencesManager.putString("bankTel", result.data?.bank_tel.toString())
        SharedPreferencesManager.putString("bankName", result.data?.bank_name.toString())
        SharedPreferencesManager.putString("money", result.data?.money.toString())
        SharedPreferencesManager.putString("nickName", result.data?.nickname.toString())
        SharedPreferencesManager.putString("userTel", result.data?.tel.toString())
        SharedPreferencesManager.putString("gold", result.data?.gold.toString())
        SharedPreferencesManager.putString("headimgurl", result.data?.headimgurl.toString())
        // A null or failing headimgurl shows my_head_img, cropped to a circle like the loaded
        // image.
        Glide.with(fragment.mContext).load(result.data?.headimgurl)
            .apply(
                RequestOptions().circleCrop()
                    .error(R.drawable.my_head_img)
                    .dontAnimate()
            )
            .into(fragment.requireView().findViewById<ImageView>(R.id.ivAvatar))
        // show the nickname, falling back to the phone number when it is empty
        fragment.requireView().findViewById<TextView>(R.id.tvPhone).text =
            if (TextUtils.isEmpty(result.data?.nickname)) {
                // The fallback applies to null as well as empty nicknames. For example, nickname
                // "" with tel "138..." shows the phone number, and both null show "".
                result.data?.tel ?: ""
            } else result.data?.nickname
                ?: ""
        // String concatenation turns a null invite_code into the text "null" after the label.
        fragment.requireView()
            .findViewById<TextView>(R.id.tvInviteCode).text = "邀请码："+result.data?.invite_code
        fragment.requireView().findViewById<TextView>(R.id.tvJinB).text =
            result.data?.gold.toString()
        fragment.requireView().findViewById<TextView>(R.id.tvJInD).text =
            result.data?.money.toString()
        fragment.requireView().findViewById<TextView>(R.id.tvYinD).text =
            result.data?.coupon_count.toString()
        // setOnClickListener replaces the previous listener, so after each refresh these handlers
        // capture the newest result, not an older one.
        fragment.requireView().findViewById<LinearLayout>(R.id.llJinB)
            .setOnClickListener(View.OnClickListener {
                fragment.startActivity(
                    Intent(fragment.mContext, GoldCountActivity::class.java).putExtra("type", "0")
                        .putExtra("money", result.data?.gold.toString())
                )
                    .also {
                        fragment.mContext.overridePendingTransition(
                            R.anim.move_right_in_activity,
                            R.anim.move_left_out_activity
                        )
                    }
            })
        // Type "1" sends money as the amount, while the gold screen above uses type "0" with gold.
        // GoldCountActivity tells the two apart only by this pair.
        fragment.requireView().findViewById<LinearLayout>(R.id.llJinD)
            .setOnClickListener(View.OnClickListener {
                fragment.startActivity(
                    Intent(fragment.mContext, GoldCountActivity::class.java).putExtra("type", "1")
                        .putExtra("money", result.data?.money.toString())
                )
                    .also {
                        fragment.mContext.overridePendingTransition(
                            R.anim.move_right_in_activity,
                            R.anim.move_left_out_activity
                        )
                    }
            })
        // Each extra uses toString(), so MyDataActivity gets "null" for any missing field instead
        // of an absent extra.
        fragment.requireView().findViewById<LinearLayout>(R.id.llMyData)
            .setOnClickListener(View.OnClickListener {
                fragment.startActivity(
                    Intent(fragment.mContext, MyDataActivity::class.java).putExtra(
                        "nickname",
                        result.data?.nickname.toString()
                    ).putExtra("headimgurl", result.data?.headimgurl.toString()).putExtra(
                        "birthday",
                        result.data?.birthday.toString()
                    ).putExtra("sex", result.data?.sex.toString()).putExtra(
                        "true_name",
                        result.data?.true_name.toString()
                    )
                )
                    .also {
                        fragment.mContext.overridePendingTransition(
                            R.anim.move_right_in_activity,
                            R.anim.move_left_out_activity
                        )
                    }
            })
    }

    /**
     * There is no cached profile or view update here. Only the loading state is cleared and the
     * message shown.
     */
    override fun onError(message: String) {
        if (showLoading) fragment.cancelLoadingProgress()
        fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing =
            false
        EasyToast.DEFAULT.show(message)
    }
}
