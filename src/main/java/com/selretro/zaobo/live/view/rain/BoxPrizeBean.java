/*
 * Holds one prize from the red-packet rain: its name, amount and type, fixed at construction, plus
 * a public mutable Rect and vertical offset that callers set and read directly.
 */
package com.selretro.zaobo.live.view.rain;

import android.graphics.Rect;

/**
 * 红包雨里一个红包的奖品：名称、金额（0 为空红包）、奖品类型
 */
public class BoxPrizeBean {
    public final Rect rect = new Rect();
    public float moveY;
    private final String prizeName;
    private final double amount;
    private final int type;

    public BoxPrizeBean(String prizeName, double amount, int type) {
        this.prizeName = prizeName;
        this.amount = amount;
        this.type = type;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public double getAmount() {
        return amount;
    }

    public int getType() {
        return type;
    }
}
