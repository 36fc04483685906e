// Stand-in for DoraemonKit (com.didichuxing.doraemonkit; the served dokitx API does not fit): a developer
// kit, its name and icon resources, its start hook and its click.
package com.didichuxing.doraemonkit.kit;

import android.app.Activity;
import android.content.Context;

public abstract class AbstractKit {

    public abstract int getName();

    public abstract int getIcon();

    public abstract void onAppInit(Context context);

    public abstract boolean onClickWithReturn(Activity activity);
}
