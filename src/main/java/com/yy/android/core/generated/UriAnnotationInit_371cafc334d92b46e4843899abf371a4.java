/*
 * Registers two routes with the URI handler, mapping path /protocol to ProtocalActivity and
 * /voicecall to InfiniteWebAppActivity by class name, so neither activity class is loaded here.
 */
package com.yy.android.core.generated;

import com.yy.android.core.urd.common.IUriAnnotationInit;
import com.yy.android.core.urd.common.UriAnnotationHandler;

public class UriAnnotationInit_371cafc334d92b46e4843899abf371a4 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("","","/protocol","com.chat.qsai.business.main.view.ProtocalActivity",false);handler.register("","","/voicecall","com.chat.qsai.foundation.base.InfiniteWebAppActivity",false);
    }
}
