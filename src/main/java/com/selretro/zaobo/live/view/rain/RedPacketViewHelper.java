/*
 * Runs one red-packet rain over the current page. giftAcitvity loads the prizes and the fall
 * offset, and launchGiftRainRocket covers the content view with a transparent TextureView that
 * RedPacketRender draws. The stop comes after the duration or through endGiftRain. The prize list
 * and the running render are shared fields. A launch is ignored while mRender is set, and it does
 * nothing if giftAcitvity has not filled the list first.
 */
package com.selretro.zaobo.live.view.rain;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 红包雨：在当前页面上盖一层 TextureView，由 RedPacketRender 画下落的红包；
 * 点中的红包按 RainBoxBuild 生成的奖品打开，雨停后移除
 */
public class RedPacketViewHelper {
    private final Activity mActivity;
    /**
     * Starts empty, so a launch before giftAcitvity returns at once.
     */
    private List<BoxPrizeBean> mPrizes = new ArrayList<>();
    private int mDuration;
    /**
     * Non-null only between a launch and endGiftRain.
     */
    private RedPacketRender mRender;

    public RedPacketViewHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 准备一场红包雨
     *
     * @param duration 持续时间（毫秒）
     * @param moveY    红包的下移
     * @return 这场雨的奖品
     */
    public Collection<BoxPrizeBean> giftAcitvity(int duration, float moveY) {
        mDuration = duration;
        // Replaces the prize list for the next launch. The caller receives this same list.
        mPrizes = RainBoxBuild.build().buildRainData();
        for (BoxPrizeBean prize : mPrizes) {
            prize.moveY = moveY;
        }
        return mPrizes;
    }

    /**
     * 开始下红包雨
     */
    public void launchGiftRainRocket(final GiftRainListener listener) {
        // With no prizes, or with a rain already running, the method returns before startLaunch is
        // called.
        if (mPrizes.isEmpty() || mRender != null) return;
        listener.startLaunch();
        final RedPacketRender render = new RedPacketRender(mActivity.getResources(), mPrizes.size());
        final TextureView textureView = new TextureView(mActivity);
        textureView.setOpaque(false);
        textureView.setSurfaceTextureListener(render);
        textureView.setOnTouchListener((v, event) -> {
            // Only the press is acted on, but every event returns true, so the overlay takes all
            // touches while it is attached.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int index = render.getClickPosition((int) event.getX(), (int) event.getY());
                if (index >= 0 && index < mPrizes.size()) {
                    BoxPrizeBean prize = mPrizes.get(index);
                    // An amount above zero opens a prize and tells the listener. Zero or less
                    // shows a bomb, and the listener hears nothing.
                    if (prize.getAmount() > 0) {
                        render.openGift(index, prize);
                        listener.openGift(prize);
                    } else {
                        render.openBoom(index);
                    }
                }
            }
            return true;
        });
        render.setOnStateChangeListener(new RedPacketRender.OnStateChangeListener() {
            @Override
            public void onRun() {
                // Posted with runOnUiThread, so the listener runs on the UI thread whatever thread
                // the render reports from.
                mActivity.runOnUiThread(listener::startRain);
            }

            @Override
            public void onHalt() {
                mActivity.runOnUiThread(() -> {
                    // Once the view is detached, a repeated halt returns here, so endRain fires
                    // only once per overlay.
                    if (textureView.getParent() == null) return;
                    ((ViewGroup) textureView.getParent()).removeView(textureView);
                    listener.endRain();
                });
            }
        });
        // Set before the view is added and the render started, so a second launch in between
        // returns at the guard.
        mRender = render;
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        content.addView(textureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        render.start();
        // Schedules the stop after mDuration milliseconds, the value from the last giftAcitvity;
        // for example, 10000 stops it after ten seconds.
        textureView.postDelayed(this::endGiftRain, mDuration);
    }

    /**
     * 结束红包雨
     */
    public void endGiftRain() {
        // A second call does nothing, since mRender is already null. Removing the overlay and
        // calling endRain happen in onHalt, not here.
        if (mRender != null) mRender.halt();
        mRender = null;
    }

    /**
     * Within a rain, startLaunch fires during the launch call. startRain and endRain fire when the
     * render reports running and halted, and openGift fires for each winning touch.
     */
    public interface GiftRainListener {
        void startLaunch();

        void startRain();

        void openGift(BoxPrizeBean boxPrizeBean);

        void endRain();
    }
}
