// Stand-in for DoraemonKit (com.didichuxing.doraemonkit; the served dokitx API does not fit): install()
// starts each kit (onAppInit) and puts a small "DoKit" button on every activity; the button opens a plain
// list of the kits, and a tap on one calls its onClickWithReturn.
package com.didichuxing.doraemonkit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.didichuxing.doraemonkit.kit.AbstractKit;

import java.util.ArrayList;
import java.util.List;

public class DoKit {

    private static final List<AbstractKit> kits = new ArrayList<>();

    public static void install(Application app, List<AbstractKit> customKits) {
        kits.clear();
        kits.addAll(customKits);
        for (AbstractKit kit : kits) kit.onAppInit(app);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity instanceof PanelActivity) return;
                ViewGroup content = activity.findViewById(android.R.id.content);
                if (content == null || content.findViewWithTag(DoKit.class) != null) return;
                // The entry here is a plain Button put into each started activity's content view,
                // whereas DoKit itself shows its entry as a floating icon.
                Button entry = new Button(activity);
                entry.setTag(DoKit.class);
                entry.setText("DoKit");
                entry.setOnClickListener(v -> showToolPanel(activity));
                content.addView(entry, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void showToolPanel(Activity activity) {
        activity.startActivity(new Intent(activity, PanelActivity.class));
    }

    /** The list of the installed kits. */
    public static class PanelActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ListView list = new ListView(this);
            List<String> names = new ArrayList<>();
            for (AbstractKit kit : kits) names.add(getString(kit.getName()));
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            list.setOnItemClickListener((parent, view, position, id) -> kits.get(position).onClickWithReturn(this));
            setContentView(list);
        }
    }
}
