/*
 * Holds the state of one red packet or ribbon drawn in the rain. It keeps the top-left position,
 * moved step by step with nextX/nextY or set with setXY, the image resource, an index and a type.
 * It also counts frames drawn in the current type. Changing the type restarts that count, so
 * animation timing is per type. Hit testing uses the top-left corner plus a caller-supplied size.
 */
package com.selretro.zaobo.live.view.rain;

/**
 * 红包雨里画出的一个红包（或彩带）：位置、图片、序号、类型（0 下落中、3 点中、5 爆开、7 礼物、12 彩带）及该类型已画的帧数
 */
public class RedPacket {
    private int x;
    private int y;
    private int type;
    private int typeIndex;
    /**
     * Starts at -1, which isClickable treats as unassigned, so a packet cannot be tapped until
     * setIndex gives it a value of 0 or more.
     */
    private int index = -1;
    private int imageRes;

    public RedPacket(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int nextX(int dx) {
        x += dx;
        return x;
    }

    public int nextY(int dy) {
        y += dy;
        return y;
    }

    public void setXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getType() {
        return type;
    }

    /** 换类型后帧数从头算 */
    public void setType(int type) {
        this.type = type;
        typeIndex = 0;
    }

    /**
     * Advances the frame counter for the current type and returns the new total, e.g. 0 after
     * setType, then 1, 2, 3 on successive calls with 1.
     */
    public int addTypeIndex(int add) {
        typeIndex += add;
        return typeIndex;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    /** 只有还在下落的红包能点 */
    public boolean isClickable() {
        return type == 0 && index >= 0;
    }

    public boolean isInArea(int x, int y, int width, int height) {
        // All four edges are inclusive: a packet at (100, 200) with width 80 and height 100
        // accepts a touch at (180, 300) but not at (181, 300).
        return x >= this.x && x <= this.x + width && y >= this.y && y <= this.y + height;
    }
}
