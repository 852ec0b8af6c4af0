/*
 * Builds the shuffled list of boxes for a red packet rain. The build method reads the count, win
 * ratio, prize amount, type and on/off flag from SharedPreferences, and isEnable gates
 * buildRainData, which makes the winning boxes, fills the rest with zero-value boxes and shuffles
 * the list.
 */
package com.selretro.zaobo.live.view.rain;

import com.selretro.zaobo.manager.SharedPreferencesManager;
import com.selretro.zaobo.tools.Arith;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RainBoxBuild {
    private String datetimeFormat = "yyyy-MM-dd HH:mm:ss";//默认

    private int all;//总个数
    private double scale;//中奖比例
    private double money;//中奖金额
    private int type;//奖品类型
    private boolean enable;//是否打开红包

    public RainBoxBuild() {
    }

    /**
     * Unlike build, this constructor always turns the rain on.
     */
    public RainBoxBuild(int all, double scale, double money, int type) {
        this.all = all;
        this.scale = scale;
        this.money = money;
        this.type = type;
        this.enable = true;
    }

    public static RainBoxBuild build(){
        RainBoxBuild rainBoxBuild = new RainBoxBuild();
        rainBoxBuild.all = SharedPreferencesManager.INSTANCE.loadInt("red_count", 0);
        // Double.parseDouble throws NumberFormatException if the stored text is not a number.
        rainBoxBuild.scale = Double.parseDouble(SharedPreferencesManager.INSTANCE.loadString("red_scale", "0.0"));
        rainBoxBuild.money = Double.parseDouble(SharedPreferencesManager.INSTANCE.loadString("red_price", "0.0"));
        rainBoxBuild.type = SharedPreferencesManager.INSTANCE.loadInt("red_type", 0);
        // A stored 0 means on; the default of 1 leaves the rain off when the key was never saved.
        rainBoxBuild.enable = SharedPreferencesManager.INSTANCE.loadInt("red_enable", 1) == 0 ? true : false;
        return rainBoxBuild;
    }

    /**
     * False when the flag is off, the ratio is exactly zero, or the amount is zero or negative.
     */
    public boolean isEnable() {
        if (!enable) {
            return false;
        }
        if (scale == 0) {
            return false;
        }
        return !(money <= 0.0);
    }

    public List<BoxPrizeBean> buildRainData() {
        List<BoxPrizeBean> result = new ArrayList<>();
        if (isEnable()) {
            // For example, all 50 and scale 0.1 give 5 winning boxes and 45 empty ones.
            int winMax = (int) Arith.round(Arith.mul(all, scale), 0);//中奖数量
            if (winMax == 0) {//不开启红包
                return result;
            }
            for (int i = 0; i < winMax; i++) {
                // Ids are positions before the shuffle, so winners hold ids 0 to winMax minus 1.
                result.add(new BoxPrizeBean(i + "", money, type));
            }
            // When winMax is at least all, this loop adds nothing and the list holds winMax boxes,
            // all of them winners.
            for (int i = winMax; i < all; i++) {
                result.add(new BoxPrizeBean(i + "", 0.0, type));
            }
            // Mixes winners among the empty boxes; each box keeps its id.
            Collections.shuffle(result);
        }
        return result;

    }
}
