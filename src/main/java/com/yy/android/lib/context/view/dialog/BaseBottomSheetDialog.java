/*
 * Base for Material bottom sheets with content from a data-binding layout named by the subclass.
 * Every constructor calls _init, which inflates and binds the layout and sets it as content. _init
 * then clears the sheet container's background, copies the caller's Bundle and runs the deprecated
 * init hook. Since this happens inside the base constructor, subclass fields are not yet
 * initialized when layoutId and init run.
 */
package com.yy.android.lib.context.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.yy.android.lib.context.view.R;

public abstract class BaseBottomSheetDialog<Binding extends ViewDataBinding> extends BottomSheetDialog {
    public View rootView;
    public Binding binding;
    private Bundle extra = null;

    public BaseBottomSheetDialog(@NonNull Context context, int themeResId, Bundle extra) {
        super(context, themeResId);
        _init(context, extra);
    }

    public BaseBottomSheetDialog(@NonNull Context context, Bundle extra) {
        super(context, R.style.StyleBaseAlertDialog);
        _init(context, extra);
    }

    protected BaseBottomSheetDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, Bundle extra) {
        super(context, cancelable, cancelListener);
        _init(context, extra);
    }

    /**
     * Empty hook called last in _init with the original, possibly null, Bundle rather than the
     * copy.
     */
    @Deprecated
    public void init(Context context, Bundle extra) {

    }

    public void _init(Context context, Bundle extra) {
        rootView = LayoutInflater.from(context).inflate(layoutId(), null);
        binding = DataBindingUtil.bind(rootView);
        setContentView(rootView);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.StyleBottomDialogAnimationStyle);
        }
        // Clears the sheet container's own background, so only the inflated layout's backgrounds
        // are drawn.
        getWindow().findViewById(com.yy.android.lib.context.view.R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        setCancelable(true);
        // Always a new Bundle, so getExtra is non-null even when the caller passed null.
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

    /**
     * 禁止下滑隐藏弹窗
     */
    public void disableScrollBottomHide() {
        if (rootView != null) {
            // Posted, so the behavior change happens after this call returns. An exception from
            // looking up the behavior is caught and printed, which leaves the sheet hideable.
            rootView.post(() -> {
                try {
                    BottomSheetBehavior from = BottomSheetBehavior.from(
                            findViewById(com.yy.android.lib.context.view.R.id.design_bottom_sheet));
                    from.setHideable(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
