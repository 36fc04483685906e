/*
 * Registers thirteen base-function handler classes for the web app JS bridge with ServiceLoader
 * under IYYJSBBaseFuncInterceptor, each with a string key and false as the last argument. Several
 * keys use an MXWebAppBaseFunc_ prefix while the class they name starts with YYWebAppBaseFunc_, so
 * a key cannot be derived from its class name and lookups must use the strings exactly as written
 * here.
 */
package com.yy.android.core.generated.service;

import com.yy.android.core.mod.service.ServiceLoader;
import com.yy.android.webapp.exp.jsapi.MXWebAppBaseFunc_CacheHandler;
import com.yy.android.webapp.exp.jsapi.YYWebAppBaseFunc_AppAuthorizeHandler;
import com.yy.android.webapp.exp.jsapi.YYWebAppBaseFunc_AudioHandler;
import com.yy.android.webapp.exp.jsapi.YYWebAppBaseFunc_ClipBoardHandler;
import com.yy.android.webapp.exp.jsapi.YYWebAppBaseFunc_CropImageHandler;
import com.yy.android.webapp.exp.jsapi.YYWebAppBaseFunc_InfoHandler;
import com.yy.android.webapp.exp.jsapi.YYWebAppBaseFunc_SaveImageToPhotosAlbum;
import com.yy.android.webapp.exp.jsapi.YYWebAppBaseFunc_StorageHandler;
import com.yy.android.webapp.exp.jsapi.YYWebAppBaseFunc_ToastHandler;
import com.yy.android.webapp.exp.jsapi.YYWebAppBaseFunc_UIHandler;
import com.yy.android.webapp.exp.jsapi.calender.YYWebAppBaseFunc_CalenderHandler;
import com.yy.android.webapp.exp.jsapi.chooseimage.YYWebAppBaseFunc_ChooseImageHandler;
import com.yy.android.webapp.exp.jsapi.dialog.YYWebAppBaseFunc_DialogHandler;
import com.yy.android.webapp.jsbridge.basefunchandler.IYYJSBBaseFuncInterceptor;

public class ServiceInit_51d1f4b70f5d203ab120bc481a6818fe {
    public static void init() {
        // Key matches the class's simple name exactly; the same holds for the CropImage,
        // SaveImageToPhotosAlbum and Audio entries below.
        ServiceLoader.put(IYYJSBBaseFuncInterceptor.class, "YYWebAppBaseFunc_AppAuthorizeHandler", YYWebAppBaseFunc_AppAuthorizeHandler.class, false);
        // The only class in this list whose own name carries the MX prefix, so its key and class
        // name agree.
        ServiceLoader.put(IYYJSBBaseFuncInterceptor.class, "MXWebAppBaseFunc_CacheHandler", MXWebAppBaseFunc_CacheHandler.class, false);
        ServiceLoader.put(IYYJSBBaseFuncInterceptor.class, "YYWebAppBaseFunc_CropImageHandler", YYWebAppBaseFunc_CropImageHandler.class, false);
        // Key and class differ twice: MX prefix against YY, and Calender lives in its own
        // subpackage; the ChooseImage and UI entries that follow pair an MX key with a YY class
        // too.
        ServiceLoader.put(IYYJSBBaseFuncInterceptor.class, "MXWebAppBaseFunc_CalenderHandler", YYWebAppBaseFunc_CalenderHandler.class, false);
        ServiceLoader.put(IYYJSBBaseFuncInterceptor.class, "MXWebAppBaseFunc_ChooseImageHandler", YYWebAppBaseFunc_ChooseImageHandler.class, false);
        ServiceLoader.put(IYYJSBBaseFuncInterceptor.class, "MXWebAppBaseFunc_UIHandler", YYWebAppBaseFunc_UIHandler.class, false);
        ServiceLoader.put(IYYJSBBaseFuncInterceptor.class, "YYWebAppBaseFunc_SaveImageToPhotosAlbum", YYWebAppBaseFunc_SaveImageToPhotosAlbum.class, false);
        // Registered as MXWebAppBaseFunc_ToastHandler although the class is
        // YYWebAppBaseFunc_ToastHandler; the Info, Storage, ClipBoard and Dialog entries below
        // follow the same MX-key, YY-class pairing.
        ServiceLoader.put(IYYJSBBaseFuncInterceptor.class, "MXWebAppBaseFunc_ToastHandler", YYWebAppBaseFunc_ToastHandler.class, false);
        ServiceLoader.put(IYYJSBBaseFuncInterceptor.class, "YYWebAppBaseFunc_AudioHandler", YYWebAppBaseFunc_AudioHandler.class, false);
        ServiceLoader.put(IYYJSBBaseFuncInterceptor.class, "MXWebAppBaseFunc_InfoHandler", YYWebAppBaseFunc_InfoHandler.class, false);
        ServiceLoader.put(IYYJSBBaseFuncInterceptor.class, "MXWebAppBaseFunc_StorageHandler", YYWebAppBaseFunc_StorageHandler.class, false);
        ServiceLoader.put(IYYJSBBaseFuncInterceptor.class, "MXWebAppBaseFunc_ClipBoardHandler", YYWebAppBaseFunc_ClipBoardHandler.class, false);
        ServiceLoader.put(IYYJSBBaseFuncInterceptor.class, "MXWebAppBaseFunc_DialogHandler", YYWebAppBaseFunc_DialogHandler.class, false);
    }
}
