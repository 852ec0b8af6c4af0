/*
 * Plays one video passed in by the launching intent and lets the user like or unlike it. bindEvent
 * looks up the views and gives the player its URL and thumbnail. initData reads the views that
 * bindEvent found, starts playback, and fills in the title, content, like count and liked flag
 * from the same intent. A tap on the like counter sends the opposite of the current state to
 * PersonalModel; isLike, likeCount and the icon change only after a successful reply.
 */
package com.selretro.zaobo.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selretro.zaobo.BaseAppActivity;
import com.selretro.zaobo.R;
import com.selretro.zaobo.bean.CommonEntity;
import com.selretro.zaobo.bean.EventBean;
import com.selretro.zaobo.imp.BaseCallback;
import com.selretro.zaobo.manager.ActivityStackManager;
import com.selretro.zaobo.model.PersonalModel;
import com.selretro.zaobo.tools.EasyToast;
import com.selretro.zaobo.video.VideoPlay;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VideoPlayActivity extends BaseAppActivity {
    private PersonalModel mPersonalModel = new PersonalModel();
    /**
     * 1 means liked; any other value is shown as not liked.
     */
    private int isLike;
    /**
     * Adjusted by one on each successful like or unlike instead of being read again from the
     * server.
     */
    private int likeCount;

    ImageView image;
    VideoPlay JCVideoPlayer;
    RelativeLayout rlBottom;
    TextView tvTitle;
    TextView tvCollect;
    TextView tvContent;
    ImageView ivReturn;


    @Override
    public void initStatusBar() {
        statusBarColorForImageView();
    }

    @Override
    public void bindEvent(@Nullable Bundle savedInstanceState) {
        image = findViewById(R.id.image);
        JCVideoPlayer = findViewById(R.id.videoplayer);
        rlBottom = findViewById(R.id.rlBottom);
        tvTitle = findViewById(R.id.tv_title);
        tvCollect = findViewById(R.id.tvCollect);
        tvContent = findViewById(R.id.tvContent);
        ivReturn = findViewById(R.id.iv_return);
        //播放地址
        JCVideoPlayer.setUp(this.getIntent().getStringExtra("video_address"), 0, "");
        //设置视频截图
        JCVideoPlayer.setVideoImageDisplayType(1);
        Glide.with(this)
                .load(getIntent().getStringExtra("surface_plot"))
                .into(JCVideoPlayer.thumbImageView);

// 使用Glide框架加载头像，出错时显示默认头像
        RequestOptions requestOptions = new RequestOptions()
                .circleCrop()
                .error(R.drawable.my_head_img)
                .dontAnimate();
        // The avatar from the "headimgurl" extra is cropped to a circle, with no animation, and
        // falls back to my_head_img if loading fails.
        Glide.with(this)
                .load(getIntent().getStringExtra("headimgurl"))
                .apply(requestOptions)
                .into(image);
        // An empty listener still makes the bar clickable, so taps on it are consumed instead of
        // reaching the views behind it.
        rlBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackManager.Companion.getInstances().finish(VideoPlayActivity.this);
            }
        });
    }

    Drawable drawable1;
    Drawable drawable2;

    @Override
    public void initData() {
        JCVideoPlayer.startVideo();
        tvTitle.setText(getIntent().getStringExtra("title"));
        tvContent.setText(getIntent().getStringExtra("content"));
        // A missing extra counts as 0 likes, and a missing "is_like" extra shows the not-liked
        // icon.
        likeCount = getIntent().getIntExtra("like_count", 0);
        tvCollect.setText(Integer.toString(likeCount));
        drawable1 = getResources().getDrawable(R.drawable.v_zan);
        drawable2 = getResources().getDrawable(R.drawable.v_yizan);
        isLike = getIntent().getIntExtra("is_like", 0);
        if (isLike == 1) {
            tvCollect.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
            tvCollect.setCompoundDrawablePadding(4);
        } else {
            tvCollect.setCompoundDrawablesWithIntrinsicBounds(null, drawable1, null, null);
            tvCollect.setCompoundDrawablePadding(4);
        }

        tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends "0" (unlike) when the video is currently liked and "1" (like) otherwise.
                if (isLike == 1) {
                    getVideoLike("0");
                } else {
                    getVideoLike("1");
                }
            }
        });

    }

    //点赞或取消点赞
    public void getVideoLike(final String type) {
        mPersonalModel.getVideoLike(type, getIntent().getIntExtra("id", 0), new BaseCallback<CommonEntity>() {
            @Override
            public void onSuccess(CommonEntity data) {

                if (type.equals("1")) {
                    isLike = 1;
                    tvCollect.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
                    tvCollect.setCompoundDrawablePadding(4);
                    likeCount += 1;
                    tvCollect.setText(Integer.toString(likeCount));
                } else {
                    isLike = 0;
                    tvCollect.setCompoundDrawablesWithIntrinsicBounds(null, drawable1, null, null);
                    tvCollect.setCompoundDrawablePadding(4);
                    likeCount -= 1;
                    tvCollect.setText(Integer.toString(likeCount));
                }
                // Posted after either branch so other listeners can refresh; event code 90011
                // marks a like change.
                EventBus.getDefault().post(new EventBean(90011, ""));
            }

            @Override
            public void onError(@NotNull String error) {
                // On failure the like state, count and icon stay as they were, and only the error
                // text is shown.
                EasyToast.DEFAULT.show(error);
            }
        });
    }

    @Override
    public int initView() {
        return R.layout.activity_video_play;
    }


    @Override
    public void onBackPressed() {
        // If the player handles the back press itself, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Player resources are released every time the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }
}
