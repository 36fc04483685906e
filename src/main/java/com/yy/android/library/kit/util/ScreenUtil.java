/*
 * Styles the status bar and converts between dp and px with the display metrics of the given
 * context. setStatusBarOverWindow replaces the decor view's whole system UI flag set, which clears
 * any flags set earlier.
 */
package com.yy.android.library.kit.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtil {

    /**
     * A transparent status bar; overWindow lays the content under it, darkText draws its icons dark.
     */
    public static void setStatusBarOverWindow(Activity activity, boolean overWindow, boolean darkText) {
        Window window = activity.getWindow();
        // The translucent flag must be off and the bar-background flag on for setStatusBarColor to
        // take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(overWindow ? Color.TRANSPARENT : Color.WHITE);
        int flags = 0;
        // LAYOUT_FULLSCREEN lets content draw under the bar, and LAYOUT_STABLE keeps the insets
        // steady as bars show and hide.
        if (overWindow) flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkText) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2Px(Context context, int dp) {
        // Example: 16 dp at density 2.75 gives 44 px, and px2Dp turns 45 px into round(16.36) =
        // 16.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2Dp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
