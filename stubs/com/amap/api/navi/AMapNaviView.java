// Stand-in for AMap navi's AMapNaviView (com.amap.api:navi-3dmap, see AMapNavi for why it is a stand-in): no map;
// it shows the calculated route (length and estimated time), whether navigation runs, and an exit button that
// reports onNaviCancel to its listener.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviPath;

import java.util.Locale;

public class AMapNaviView extends FrameLayout {
    private final TextView route;
    private final TextView state;
    private AMapNaviViewListener listener;
    private AMapNaviViewOptions options = new AMapNaviViewOptions();
    private AMapNavi navi;

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        route = new TextView(context);
        state = new TextView(context);
        Button exit = new Button(context);
        exit.setText("退出导航");
        exit.setOnClickListener(v -> {
            if (listener != null) listener.onNaviCancel();
        });
        box.addView(route);
        box.addView(state);
        box.addView(exit);
        addView(box);
        showNavi(null, -1);
    }

    /**
     * The saved state is ignored here, while AMap's view hands it on to the map it wraps.
     */
    public void onCreate(Bundle savedInstanceState) {
        navi = AMapNavi.getInstance(getContext());
        navi.attach(this);
    }

    public void onResume() {
        setKeepScreenOn(options.isScreenAlwaysBright());
    }

    public void onPause() {
        setKeepScreenOn(false);
    }

    public void onDestroy() {
        if (navi != null) navi.detach(this);
        navi = null;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) { this.listener = listener; }

    public void setViewOptions(AMapNaviViewOptions options) {
        this.options = options != null ? options : new AMapNaviViewOptions();
        setKeepScreenOn(this.options.isScreenAlwaysBright());
    }

    public AMapNaviViewOptions getViewOptions() { return options; }

    /** The route text shown (for the host's own checks as for the user). */
    public CharSequence getRouteText() { return route.getText(); }

    void showNavi(AMapNaviPath path, int naviType) {
        if (path == null) {
            route.setText("正在规划路线");
            state.setVisibility(View.GONE);
            return;
        }
        route.setText(String.format(Locale.ROOT, "全程%.1f公里，约%d分钟", path.getAllLength() / 1000.0,
                Math.max(1, Math.round(path.getAllTime() / 60.0))));
        state.setVisibility(View.VISIBLE);
        state.setText(naviType == 2 ? "模拟导航中" : naviType == 1 ? "导航中" : "路线已规划");
    }
}
