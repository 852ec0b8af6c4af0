/*
 * Lists the image resources for the red-packet rain as static ints and arrays, and tells whether a
 * given resource is a fully opened gift frame.
 */
package com.selretro.zaobo.live.view.rain;

import com.selretro.zaobo.R;

/**
 * 红包雨的图片：红包、彩带、爆开、礼物打开和打开后的各帧
 */
public class RedPacketRes {
    public static final int[] BOOM_LIST = {R.mipmap.img_red_packet};
    public static final int[] GIFT_LIST = {R.mipmap.img_red_packet};
    public static final int[] GIFT_DONE_LIST = {R.mipmap.img_red_packet};

    public static int getPacket() {
        return R.mipmap.img_red_packet;
    }

    public static int getRibbon() {
        return R.mipmap.img_red_packet;
    }

    /** 礼物已完全打开：可以写上奖品 */
    public static boolean isGiftFullOpen(int res) {
        // A frame counts as fully open when it is the last entry of GIFT_LIST or any entry of
        // GIFT_DONE_LIST; any other resource returns false.
        if (res == GIFT_LIST[GIFT_LIST.length - 1]) return true;
        for (int done : GIFT_DONE_LIST) {
            if (done == res) return true;
        }
        return false;
    }
}
