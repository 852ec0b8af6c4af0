/*
 * Animates a rain of red packets onto a TextureView's surface from its own render thread, then
 * plays boom, box and gift-opening sequences for packets picked by touch. The view's listener
 * callbacks publish the SurfaceTexture and size under mLock, and run() waits on that lock before
 * calling doAnimation, which lays out the packets and loops drawing frames. Other threads drive
 * the state of single packets through getClickPosition, openBoom and openGift, which change a
 * packet's type; the frame loop reads that type to pick images and motion. halt() ends both the
 * frame loop and the outer wait loop.
 */
package com.selretro.zaobo.live.view.rain;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.selretro.zaobo.R;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 渲染线程（红包动画）
 * 红包类型（盒子、正常、打开、点开礼物、礼物打开）
 * 动画流程（下雨 -> boom和爆炸 -> 打开盒子 -> 点开礼物 -> 礼物打开 ）
 */
public class RedPacketRender extends Thread
        implements TextureView.SurfaceTextureListener {
    private static final String TAG = "xyz RedPacketRender";

    /**
     * Frames each boom or gift image stays on screen; frame index 17 divided by 8 truncates to
     * image 2.
     */
    private static final float BOOM_PER_TIME = 8f;
    /**
     * Number of clickable packets; each is paired with a ribbon, so the list holds twice this many
     * entries.
     */
    private final int mCount;

    /**
     * nap time: 睡眠的时间
     */
    private static final int SLEEP_TIME = 10;

    private final Object mLock = new Object();        // guards mSurfaceTexture, mDone
    private SurfaceTexture mSurfaceTexture;
    private Resources mResources;

    /**
     * Volatile so getClickPosition can read it without taking mLock.
     */
    private volatile boolean mDone;
    /**
     * 红包集合
     */
    private List<RedPacket> mRedPackets;
    private Map<Integer, Bitmap> mBitmapMap;
    private Paint mPaint;
    private Paint mTextPaint;
    private Random mRandom;
    private Bitmap mStandardBitmap;
    private boolean mRaining;

    /**
     * 纵向速度
     */
    private static int BLOCK_SPEED = 20;
    private int mWidth;
    private int mHeight;
    /**
     * 不可见时的Y坐标偏移
     */
    private static final int INVISIBLE_Y = 5000;
    private BoxPrizeBean mBoxPrizeBean;

    public RedPacketRender(Resources resources, int count) {
        super("TextureViewCanvas Renderer");
        mResources = resources;
        mRedPackets = new CopyOnWriteArrayList<>();
        mBitmapMap = new ConcurrentHashMap<>();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRandom = new Random();
        mStandardBitmap = BitmapFactory.decodeResource(mResources, R.mipmap.img_red_packet);
        mCount = count;
    }

    private OnStateChangeListener mOnStateChangeListener;

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        mOnStateChangeListener = onStateChangeListener;
    }

    @Override
    public void run() {
        // onRun fires on the render thread before any wait for a surface.
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onRun();
        }
        mDone = false;
        while (!mDone) {
            SurfaceTexture surfaceTexture = null;
            // Latch the SurfaceTexture when it becomes available.  We have to wait for
            // the TextureView to create it.
            synchronized (mLock) {
                // Loops on the condition because wait can wake spuriously and notify comes from
                // both surface availability and halt.
                while (!mDone && (surfaceTexture = mSurfaceTexture) == null) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException ie) {
                        throw new RuntimeException(ie);     // not expected
                    }
                }
                if (mDone) {
                    break;
                }
            }
            Log.d(TAG, "Got surfaceTexture=" + surfaceTexture);
            // Returns when halted or when the canvas cannot be locked or posted; in the second
            // case the outer loop waits for a surface again.
            doAnimation();
        }
        Log.d(TAG, "Renderer thread exiting");
    }


    /**
     * Lays out the packets, then draws frames about every 10ms until halted
     * or until nothing is left on screen.
     */
    private void doAnimation() {
        Surface surfaceTexture;
        synchronized (mLock) {
            if (mSurfaceTexture == null) {
                Log.d(TAG, "ST null on entry");
                return;
            }
            // The Surface wrapper is built under the lock so the texture cannot be nulled by
            // onSurfaceTextureDestroyed between the check and the wrap.
            surfaceTexture = new Surface(mSurfaceTexture);
        }

        mRedPackets.clear();

        // Scales fall speed to image size: a 325 px tall image gives 10 px per 10 ms frame, a 650
        // px one gives 20.
        BLOCK_SPEED = (int) (mStandardBitmap.getHeight() * 10 / 325F);

        int boxWidth = mStandardBitmap.getWidth() * 750 / 230;
        int boxHeight = mStandardBitmap.getHeight() * 1400 / 250;

        // Negative half of the size difference, so the larger box image ends up centered over the
        // packet it replaces.
        int boxNextX = -(boxWidth - mStandardBitmap.getWidth()) / 2;
        int boxNextY = -(boxHeight - mStandardBitmap.getHeight()) / 2;


        int boxAnimationWidth = boxWidth;
        int boxAnimationHeight = boxHeight;
        // Top-left that centers the box image on the screen; the gift animation moves toward this
        // point.
        int boxClickNextX = (mWidth - boxAnimationWidth) / 2;
        int boxClickNextY = (mHeight - boxAnimationHeight) / 2;

        float screenDensity = mResources.getDisplayMetrics().density;

        // Largest x that keeps a whole packet on screen; the three column positions are fractions
        // of it.
        int marginLeft = mWidth - mStandardBitmap.getWidth();

        int boxMarginLeft = mWidth - mStandardBitmap.getWidth() * 35 / 230;

        // With width 1080 and a 230 px image, marginLeft is 850, giving leftX 453, rightX 198 and
        // centerX 708.
        int leftX = marginLeft * 16 / 30;
        int rightX = marginLeft * 7 / 30;
        int centerX = marginLeft * 5 / 6;

        // A packet whose y is at or above this is still wholly above the screen and is neither
        // drawn nor counted as raining.
        int startY = -mStandardBitmap.getHeight();
        int startFloatY = mStandardBitmap.getHeight() * 7 / 10;

        int boomWidth = mStandardBitmap.getWidth() * 368 / 230;
        int boomHeight = mStandardBitmap.getHeight() * 400 / 250;

        int boomAnimationWidth = boomWidth;
        int boomAnimationHeight = boomHeight;

        int boomNextX = (boomAnimationWidth - mStandardBitmap.getWidth()) / 2;
        int boomNextY = (boomAnimationHeight - mStandardBitmap.getHeight()) / 2;


        // Jitter range for packets after the first three; in the example above (850 - 690) / 6
        // gives ±26 px.
        int centerInterval = Math.max(0, (marginLeft - mStandardBitmap.getWidth() * 3) / 6);

        int randomX = 0;
        for (int i = 0; i < mCount; i++) {
            if (i >= 3) {
                // The first three packets keep randomX at 0; later ones use the same jitter for
                // both x and y.
                randomX = mRandom.nextInt(centerInterval * 2 + 1) - centerInterval;
            }
            RedPacket redPacket;
            switch (i % 3) {
                case 1:
                    // Packet i sits i tenths of the screen height higher than packet 0, so packets
                    // enter one after another as they fall.
                    redPacket = new RedPacket(centerX + randomX, startFloatY - i * mHeight / 10 + randomX);
                    break;
                case 2:
                    redPacket = new RedPacket(rightX + randomX, startFloatY - i * mHeight / 10 + mHeight / 9 + randomX);
                    break;
                case 0:
                default:
                    redPacket = new RedPacket(leftX + randomX, startFloatY - i * mHeight / 10 + randomX);
                    break;
            }

            //上色
            redPacket.setImageRes(RedPacketRes.getPacket());
            redPacket.setIndex(i);
            mRedPackets.add(redPacket);

            // Each packet is followed by a ribbon at a random x, so packet i is at list position 2
            // * i, which findRedPacket relies on.
            redPacket = new RedPacket((int) (boxMarginLeft * mRandom.nextFloat()), startFloatY - i * mHeight / 10 - mRandom.nextInt(100));
            redPacket.setImageRes(RedPacketRes.getRibbon());
            redPacket.setType(12);
            mRedPackets.add(redPacket);
        }


        long startPrevTime = 0;
        int blockSpeedRatio;
        while (!mDone) {
            long timeStart = System.nanoTime();
            Canvas canvas = null;
            try {
                canvas = surfaceTexture.lockCanvas(null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (canvas == null) {
                Log.d(TAG, "lockCanvas() failed");
                break;
            }
            long startTime;
            try {
                if (canvas.getWidth() != mWidth || canvas.getHeight() != mHeight) {
                    Log.d(TAG, "WEIRD: width/height mismatch");
                }
                canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

                startTime = System.nanoTime();

                if (startPrevTime == 0) {
                    blockSpeedRatio = BLOCK_SPEED;
                } else {
                    // Scales the step by real frame time: with BLOCK_SPEED 10 and 15 ms since the
                    // previous frame, the step is 15 px.
                    blockSpeedRatio = Math.round(BLOCK_SPEED * ((startTime - startPrevTime) / 1000000f) / SLEEP_TIME);
                }
                boolean raining = false;
                // 遍历更改红包位置

                for (RedPacket redPacket : mRedPackets) {
                    // nextY adds the given offset to the stored y and returns it; ribbons first
                    // read their y unchanged.
                    int nextY = redPacket.nextY(redPacket.getType() == 12 ? 0 : blockSpeedRatio);
                    int nextX = redPacket.nextX(0);

                    if (redPacket.getType() == 12) {
                        // Ribbons fall at 31% of the packet speed.
                        nextY = redPacket.nextY((int) (blockSpeedRatio * 0.31f));
                    }
                    if (nextY <= startY || nextY >= mHeight) {
                        // 超出屏幕
                        continue;
                    }

                    // Zero-based frame count for the packet's current state; only on-screen
                    // packets advance it.
                    int countIndex = redPacket.addTypeIndex(DEFAULT_ADD_TYPE_VALUE) - 1;
                    switch (redPacket.getType()) {
                        case 5:
                            float boomCountDouble = countIndex / BOOM_PER_TIME;
                            int boomCountResult = (int) boomCountDouble;
                            if (boomCountResult < RedPacketRes.BOOM_LIST.length) {
                                redPacket.setImageRes(RedPacketRes.BOOM_LIST[boomCountResult]);
                                // On the boom's first frame the packet is shifted up and left once
                                // so the larger boom image is centered where the packet was.
                                if (countIndex == 0) {
                                    //向左向上偏移一点
                                    nextX = redPacket.nextX(-boomNextX);
                                    nextY = redPacket.nextY(-boomNextY);
                                }
                            } else {
                                //不可见
                                redPacket.nextY(INVISIBLE_Y);
                            }
                            // Still drawn on the frame the boom list runs out, using the
                            // coordinates read before the off-screen shift.
                            canvas.drawBitmap(getBitmapFromRes(redPacket.getImageRes()), nextX, nextY, mPaint);
                            raining = true;
                            break;
                        case 7:
                            // Cancels the fall already applied this frame, so an opening gift
                            // stays put.
                            nextY = redPacket.nextY(-blockSpeedRatio);
                            int giftCountDouble = (int) (countIndex / BOOM_PER_TIME);
                            int giftCountResult;
                            if (giftCountDouble < RedPacketRes.GIFT_LIST.length) {
                                redPacket.setImageRes(RedPacketRes.GIFT_LIST[giftCountDouble]);
                                if (countIndex == 0) {
                                    nextX = redPacket.nextX(boxNextX);
                                    nextY = redPacket.nextY(boxNextY);
                                } else {
                                    // Fraction of the remaining distance to the screen center
                                    // moved this frame; with a 6-image list the divisor is 32, so
                                    // at frame 16 half the remaining gap is covered and from 32 on
                                    // the box sits at the center.
                                    float countRatio = 1.0f * countIndex / (int) ((RedPacketRes.GIFT_LIST.length - 2) * BOOM_PER_TIME);
                                    countRatio = Math.min(1.0f, countRatio);
                                    nextX = redPacket.nextX((int) ((boxClickNextX - nextX) * countRatio));
                                    nextY = redPacket.nextY((int) ((boxClickNextY - nextY) * countRatio));
                                }
                            } else {
                                giftCountResult = giftCountDouble - RedPacketRes.GIFT_LIST.length;
                                // After the opening images, the done images cycle, each again held
                                // for 8 frames.
                                redPacket.setImageRes(RedPacketRes.GIFT_DONE_LIST[giftCountResult % RedPacketRes.GIFT_DONE_LIST.length]);
                            }
                            // Gift packets are not drawn inside the loop; keeping a reference lets
                            // them be drawn after all others so they stay on top.
                            mLastDrawRedPacket = redPacket;
                            // About 100 frames after the opening images end, the gift leaves the
                            // screen and its prize text is dropped.
                            if (countIndex > (RedPacketRes.GIFT_LIST.length * BOOM_PER_TIME + 100)) {
                                //不可见
                                redPacket.nextY(INVISIBLE_Y);
                                mLastDrawRedPacket = null;

                                mBoxPrizeBean = null;
                            }
                            // Overwritten by the assignment after the loop, since a gift packet
                            // never sets raining itself.
                            mRaining = false;
                            break;
                        case 3:
                            if (countIndex == 0) {
                                redPacket.setImageRes(R.mipmap.img_red_packet);
                            } else if (countIndex > 60) {
                                redPacket.setType(5);
                            }
                            canvas.drawBitmap(getBitmapFromRes(redPacket.getImageRes()), nextX, nextY, mPaint);
                            raining = true;
                            break;
                        default:
                            canvas.drawBitmap(getBitmapFromRes(redPacket.getImageRes()), nextX, nextY, mPaint);
                            raining = true;
                            break;
                    }
                }
                mRaining = raining;

                // The gift keeps the animation alive even when no other packet is visible.
                if (mLastDrawRedPacket != null) {
                    int nextX = mLastDrawRedPacket.nextX(0);
                    int nextY = mLastDrawRedPacket.nextY(0);
                    //点开礼物
                    canvas.drawBitmap(getBitmapFromRes(mLastDrawRedPacket.getImageRes()), nextX, nextY, mPaint);

                    if (RedPacketRes.isGiftFullOpen(mLastDrawRedPacket.getImageRes()) && mBoxPrizeBean != null) {
                        // Text anchor is the horizontal center of the box image, a quarter of the
                        // way down.
                        nextX += boxAnimationWidth / 2;
                        nextY += boxAnimationHeight / 4;
                        String prizeName = mBoxPrizeBean.getPrizeName();
                        if (prizeName == null) {
                            prizeName = "";
                        }
                        String prizeCount = " x" + mBoxPrizeBean.getAmount();
                        mTextPaint.setColor(0xffee91aa);
                        mTextPaint.setTextSize(22 * screenDensity);
                        // Half width, so the first label is centered on the anchor.
                        float textWidth = mTextPaint.measureText("获得") / 2;

                        canvas.drawText("获得", nextX - textWidth, nextY, mTextPaint);

                        mTextPaint.setColor(0xfffef5ae);
                        mTextPaint.setTextSize(28 * screenDensity);
                        float baseHeightFloat = 1.0f * (mTextPaint.descent() - mTextPaint.ascent());
                        float width = mTextPaint.measureText(prizeName);

                        // The prize name ends at the anchor and the count starts there, both one
                        // text line below the label.
                        canvas.drawText(prizeName, nextX - width, nextY + baseHeightFloat, mTextPaint);

                        mTextPaint.setColor(0xffffffff);
                        mTextPaint.setTextSize(28 * screenDensity);
                        canvas.drawText(prizeCount, nextX, (nextY + (mTextPaint.descent() - mTextPaint.ascent())), mTextPaint);

                    }
                    raining = true;
                }


                // Nothing was drawn, so the rain is over; halt() also stops run()'s outer loop.
                if (!raining) {
                    // Done, time to bail.
                    mRedPackets.clear();
                    halt();
                }
            } finally {
                try {
                    // Posting in finally returns the canvas even if drawing threw; a rejected post
                    // ends the frame loop.
                    surfaceTexture.unlockCanvasAndPost(canvas);
                } catch (IllegalArgumentException iae) {
                    Log.d(TAG, "unlockCanvasAndPost failed: " + iae.getMessage());
                    break;
                }
            }
            startPrevTime = startTime;
            // Sleeps the rest of the 10 ms frame budget: a frame that took 3 ms sleeps 7, one over
            // budget does not sleep.
            long napTime = SLEEP_TIME - ((System.nanoTime() - timeStart) / 1000000);
            // Let somebody else use the CPU.
            if (napTime > 0) {
                SystemClock.sleep(napTime);       // free up 10ms or so
            }
        }


        // The Surface wrapper and cached bitmaps are released; mStandardBitmap is kept for the
        // next doAnimation.
        surfaceTexture.release();
        mRedPackets.clear();
        mBitmapMap.clear();
    }

    /**
     * Step passed to addTypeIndex each drawn frame.
     */
    private final static int DEFAULT_ADD_TYPE_VALUE = 1;
    /**
     * 缓存上一个要绘制礼物的红包
     */
    private RedPacket mLastDrawRedPacket;

    /**
     * Decodes each resource id once and reuses it until doAnimation clears the cache at exit.
     */
    private Bitmap getBitmapFromRes(int resId) {
        Bitmap bitmap;
        if (mBitmapMap.containsKey(resId)) {
            bitmap = mBitmapMap.get(resId);
        } else {
            bitmap = BitmapFactory.decodeResource(mResources, resId);
            mBitmapMap.put(resId, bitmap);
        }
        return bitmap;
    }

    /**
     * 获取点击的红包位置
     */
    public int getClickPosition(int x, int y) {
        // Runs on the caller's thread; the copy-on-write list lets it iterate while the render
        // thread reads and updates the packets.
        if (!mDone && mStandardBitmap != null && mRedPackets.size() > 0) {
            for (RedPacket redPacket : mRedPackets) {
                //判断是否在红包矩形区域内
                if (redPacket.isClickable()) {
                    // Hit area is the standard packet image's size at the packet's position,
                    // whatever image it currently shows.
                    if (redPacket.isInArea(x, y, mStandardBitmap.getWidth(), mStandardBitmap.getHeight())) {
                        // Type 3 switches the packet to the standard image and starts the 60-frame
                        // countdown to a boom.
                        redPacket.setType(3);
                        // Only the first matching packet in list order is taken.
                        return redPacket.getIndex();
                    }
                }
            }
        }

        return -1;
    }

    /**
     * 显示boom爆炸图片
     */
    public void openBoom(int index) {
        // Returns quietly when no packet has this index.
        RedPacket redPacket = findRedPacket(index);
        if (redPacket != null) {
            redPacket.setType(5);
        }
    }


    public void openGift(int index, BoxPrizeBean prize) {
        RedPacket redPacket = findRedPacket(index);
        if (redPacket != null) {
            // The prize is stored only when the packet is found; the text is drawn once the gift
            // is fully open.
            mBoxPrizeBean = prize;
            redPacket.setType(7);

            // Offset 0 only reads the current y.
            int nextPrevY = redPacket.nextY(0);
            if (nextPrevY >= mHeight) {//如果红包会下雨，它的坐标会持续往下移动
                //因此当它点开礼物时，它的位置不一定在盒子点开时所在的位置上，而会位于底部
                //已经移出屏幕底部时就把坐标重置到屏幕中央
                redPacket.setXY(mWidth / 2, mHeight / 2);
            }

        }
    }

    private RedPacket findRedPacket(int index) {
        // Fast path from the packet–ribbon pairing; the getIndex check falls back to a full scan
        // if the positions differ.
        int start = index * 2;
        RedPacket redPacket = null;
        if (mRedPackets.size() > start) {
            redPacket = mRedPackets.get(start);
        }
        if (redPacket == null || redPacket.getIndex() != index) {
            for (RedPacket redPacket1 : mRedPackets) {
                if (redPacket1.getIndex() == index) {
                    redPacket = redPacket1;
                    break;
                }
            }
        }
        // Null when no packet carries this index.
        return redPacket;
    }

    /**
     * Tells the renderer thread to stop.
     * <p>
     * Called from arbitrary thread.
     */
    public void halt() {
        // Notify wakes run() if it is waiting for a surface so it can see mDone and exit.
        synchronized (mLock) {
            mDone = true;
            mLock.notify();
        }
        // Called outside the lock; when the rain ends by itself this runs on the render thread.
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onHalt();
        }
    }

    @Override   // will be called by UI thread
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        Log.d(TAG, "onSurfaceTextureAvailable(" + width + "x" + height + ")");
        // Size is written before the locked publish of the texture, so the render thread sees it
        // once it gets the texture.
        mWidth = width;
        mHeight = height;
        synchronized (mLock) {
            mSurfaceTexture = st;
            mLock.notify();
        }
    }

    @Override   // will be called by UI thread
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
        Log.d(TAG, "onSurfaceTextureSizeChanged(" + width + "x" + height + ")");
        // Layout values in doAnimation are computed once, so a new size only shows up in the
        // mismatch log and bounds checks.
        mWidth = width;
        mHeight = height;
    }

    @Override   // will be called by UI thread
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        Log.d(TAG, "onSurfaceTextureDestroyed");
        // Clears the texture without notifying; a running frame loop keeps its Surface until
        // locking or posting fails.
        synchronized (mLock) {
            mSurfaceTexture = null;
        }
        // True lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override   // will be called by UI thread
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }

    /**
     * Callbacks for the start of run() and for each halt().
     */
    public interface OnStateChangeListener {
        void onRun();

        void onHalt();
    }
}
