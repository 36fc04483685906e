/*
 * A precomputed EventBus subscriber index. The static block fills one map, once per class load,
 * with each subscriber class's @Subscribe method names, event types and thread modes. EventBus
 * asks getSubscriberInfo for each class it registers. Each entry must name a real method of that
 * class with exactly that one parameter type.
 */
package com.yy.android.webapp;

import com.yy.android.webapp.container.YYHybridVoiceCallParams;
import com.yy.android.webapp.container.ui.YYDefaultWebAppActivity;
import com.yy.android.webapp.container.ui.YYWebAppActivity;
import com.yy.android.webapp.container.ui.YYWebAppFragment;
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAppAudioResultEvent;
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAppEmitEvent;
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAppRequestPermissions;
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAudioPlayFinishEvent;
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebStopOtherAudioEvent;
import com.yy.android.webapp.offline.YYOfflineDekUpdateEvent;
import com.yy.android.webapp.widget.RecordButton;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * The @Subscribe methods of the web-app classes, so EventBus can skip the reflection scan.
 */
public class YYWebAppEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class and written only during static initialisation. After
     * that it is only read.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag lets EventBus also look at superclasses. YYWebAppActivity gets five
        // onEvent overloads, one per event type, and all are delivered on the main thread.
        putIndex(new SimpleSubscriberInfo(YYWebAppActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", YYWebAppEmitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", YYWebAppAudioResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", YYOfflineDekUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", YYWebAudioPlayFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", YYHybridVoiceCallParams.class, ThreadMode.MAIN),
        }));

        // YYDefaultWebAppActivity has its own entry, so only the two events listed here are
        // recorded for it.
        putIndex(new SimpleSubscriberInfo(YYDefaultWebAppActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", YYWebAppRequestPermissions.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", YYWebStopOtherAudioEvent.class, ThreadMode.MAIN),
        }));

        // The fragment shares the emit and offline-update events with YYWebAppActivity, so one
        // post of either reaches both when both are registered.
        putIndex(new SimpleSubscriberInfo(YYWebAppFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", YYWebAppEmitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", YYOfflineDekUpdateEvent.class, ThreadMode.MAIN),
        }));

        // RecordButton's handler is named message, not onEvent. It takes the same
        // YYWebAppAudioResultEvent as YYWebAppActivity, so a single post reaches both.
        putIndex(new SimpleSubscriberInfo(RecordButton.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("message", YYWebAppAudioResultEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * put replaces by class, so a second entry for the same class would overwrite the first.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class with no entry gets null.
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
