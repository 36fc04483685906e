/*
 * Builds route strings for navigation. NativePage holds fixed native page paths. BlockBox builds
 * web page addresses by appending a path to the host that AppManager returns, read at call time,
 * so a host change affects the next call. The book route also reads its path from the per-user
 * store returned by Pref.get(), so it can differ per user and host.
 */
package com.chat.qsai.foundation.urd;

import com.chat.qsai.foundation.config.AppManager;
import com.chat.qsai.foundation.dev.DevBookTestActivity;
import com.chat.qsai.foundation.util.Pref;
import com.yy.android.webapp.YYWebApp;
import com.yy.android.webapp.container.YYHybridLaunchParams;

/**
 * 定义跳转链接
 */
public class Routes {
    //不需要动态替换的固定页面
    public @interface NativePage {
        /**
         * Fixed paths for native screens, with no host part.
         */
        String Splash = "/splash";
        String Main = "/main";
        String Welcome = "/welcome";
        String Protocol = "/protocol";
        String VoiceCall = "/voicecall";
    }

    public static class BlockBox {
        /**
         * Launch params with the safe-area navigation style; only customNavWebOptionsParameter
         * below uses them.
         */
        private static YYHybridLaunchParams defaultCustomNavLaunchParams() {
            YYHybridLaunchParams hybridLaunchParams = new YYHybridLaunchParams();
            hybridLaunchParams.setNavigationStyleSafeArea();
            return hybridLaunchParams;
        }

        /**
         * Converts those safe-area launch params into an offline virtual web options parameter
         * string through YYWebApp.
         */
        private static String customNavWebOptionsParameter() {
            return YYWebApp.INSTANCE.toOfflineVirtualWebOptionsParameter(defaultCustomNavLaunchParams());
        }

        public static String feed() {
            // Plain concatenation with no slash added or trimmed: a host of X yields X/feed, and
            // the other routes follow the same pattern.
            return AppManager.getHost() + "/feed";
        }

        public static String user() {
            return AppManager.getHost() + "/user";
        }

        public static String generate() {
            return AppManager.getHost() + "/generate";
        }

        public static String home() {
            return AppManager.getHost() + "/home";
        }

        /**
         * 书籍
         */
        public static String book() {
            // The path after the host comes from the per-user preference tab_one_path, with the
            // book test kit's default path as the default.
            return AppManager.getHost() + Pref.get().getStringValue(DevBookTestActivity.TAB_ONE_PATH, DevBookTestActivity.TAB_PATH_OUT);
        }

        public static String login() {
            return AppManager.getHost() + "/login";
        }

        public static String guide() {
            return AppManager.getHost() + "/guide";
        }
    }

    public static class Browser {
    }
}
