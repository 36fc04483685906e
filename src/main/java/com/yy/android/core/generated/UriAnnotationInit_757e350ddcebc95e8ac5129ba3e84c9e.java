/*
 * Maps three route paths to activity classes by calling UriAnnotationHandler.register once per
 * route.
 */
package com.yy.android.core.generated;

import com.yy.android.core.urd.common.IUriAnnotationInit;
import com.yy.android.core.urd.common.UriAnnotationHandler;

public class UriAnnotationInit_757e350ddcebc95e8ac5129ba3e84c9e implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        // Activities are named by string, so renaming or moving one of these classes still
        // compiles and the string must be changed by hand.
        handler.register("","","/main","com.chat.qsai.business.main.view.MainActivity",false);handler.register("","","/splash","com.chat.qsai.business.main.view.SplashActivity",false);handler.register("","","/welcome","com.chat.qsai.business.main.view.NewGuideActivity",false);
    }
}
