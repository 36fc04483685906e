/*
 * Base for full-width dialogs pinned to the bottom of the window, with content from a data-binding
 * layout named by the subclass. Every constructor passes the caller's Bundle to _init. _init
 * inflates and binds the layout, sets window gravity, size and animation, copies the Bundle and
 * then calls the init hook. Because _init runs inside the base constructor, layoutId and init
 * execute before any subclass field initializer or constructor body.
 */
package com.yy.android.lib.context.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.yy.android.lib.context.view.R;

public abstract class BaseBottomDialog<Binding extends ViewDataBinding> extends AppCompatDialog {

    public View rootView;
    public Binding binding;
    private Bundle extra = null;

    public BaseBottomDialog(@NonNull Context context, int themeResId, Bundle extra) {
        super(context, themeResId);
        _init(context, extra);
    }

    public BaseBottomDialog(@NonNull Context context, Bundle extra) {
        super(context, R.style.StyleBaseAlertDialog);
        _init(context, extra);
    }

    protected BaseBottomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, Bundle extra) {
        super(context, cancelable, cancelListener);
        _init(context, extra);
    }

    /**
     * Empty hook called last in _init. It receives the argument as passed, which may be null, not
     * the copy returned by getExtra.
     */
    public void init(Context context, Bundle extra) {

    }

    public void _init(Context context, Bundle extra) {
        rootView = LayoutInflater.from(context).inflate(layoutId(), null);
        binding = DataBindingUtil.bind(rootView);
        setContentView(rootView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and content height; combined with bottom gravity, this places the dialog
            // along the bottom edge.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setWindowAnimations(R.style.StyleBottomDialogAnimationStyle);
            window.setAttributes(lp);
        }
        setCancelable(true);
        // A fresh Bundle, so getExtra never returns null. putAll copies the entries but not the
        // objects they refer to.
        this.extra = new Bundle();
        if (extra != null) {
            this.extra.putAll(extra);
        }
        init(context, extra);
    }

    public abstract int layoutId();

    public Bundle getExtra() {
        return extra;
    }
}
