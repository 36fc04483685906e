/*
 * Shows a 90dp-wide loading dialog with a title, which touching outside does not close. The title
 * is kept in a field and written to the view in onCreate through setLoadingTitle, which
 * substitutes a default loading string for empty input.
 */
package com.yy.android.lib.context.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.yy.android.lib.context.view.R;

/**
 * 通用的 Loading 样式的 Dialog
 */
public class BaseLoadingDialog extends AppCompatDialog {

    private String title = "";

    public BaseLoadingDialog(@NonNull Context context) {
        super(context, R.style.StyleFullDialog);
    }

    public BaseLoadingDialog(@NonNull Context context, String title) {
        super(context, R.style.StyleFullDialog);

        if (!TextUtils.isEmpty(title)) {
            // A null or empty title keeps the default, which setLoadingTitle replaces with the
            // fallback string when the dialog is created.
            this.title = title;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.style_dialog_base_loading);
        setCanceledOnTouchOutside(false);
        // Writes the stored title once the layout exists; this is where a title given to the
        // constructor reaches the view.
        setLoadingTitle(this.title);
    }

    /**
     * 设置 Loading 样式的 Dialog 显示的标题
     *
     * @param title loading 显示标题
     */
    public void setLoadingTitle(String title) {
        TextView loadingTitle = findViewById(R.id.loadingTitle);
        // When the view is not found, neither the field nor the text changes. Only a found view
        // stores and shows the title.
        if (loadingTitle != null) {
            if (!TextUtils.isEmpty(title)) {
                this.title = title;
            } else {
                this.title = getContext().getString(R.string.style_loading);
            }
            loadingTitle.setText(this.title);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The cast truncates, so 90dp at density 2.75 gives 247px from 247.5.
            layoutParams.width = (int) (90 * getContext().getResources().getDisplayMetrics().density);
            window.setAttributes(layoutParams);
        }

    }
}
