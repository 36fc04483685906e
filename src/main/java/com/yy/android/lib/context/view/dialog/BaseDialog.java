/*
 * Base for centered data-binding dialogs whose layout and width in dp come from subclass methods.
 * The constructor inflates and binds the layout. onCreate installs it as content, and onStart sets
 * the window width each time the dialog starts.
 */
package com.yy.android.lib.context.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.yy.android.lib.context.view.R;

public abstract class BaseDialog<Binding extends ViewDataBinding> extends AppCompatDialog {

    private View rootView;
    public Binding binding;

    public BaseDialog(Context context) {
        super(context, R.style.StyleBaseAlertDialog);
        // provideDialogLayoutId is called from the base constructor, before any subclass field is
        // initialized, so it must not depend on subclass state.
        rootView = LayoutInflater.from(getContext()).inflate(provideDialogLayoutId(), null);
        binding = DataBindingUtil.bind(rootView);
    }

    public abstract int provideDialogLayoutId();

    /**
     * Default width in dp. Subclasses override this; it is read again on every onStart.
     */
    public int provideDialogWidthDP() {
        return 280;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The cast truncates the product. For example, 280dp at density 2.625 gives exactly
            // 735px, while at density 1.33 it gives 372 from 372.4.
            layoutParams.width = (int) dpToPx(getContext(), provideDialogWidthDP());
            window.setAttributes(layoutParams);
        }
    }

    private float dpToPx(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }

    public View getRootView() {
        return rootView;
    }
}
