/*
 * Shows a fixed-width alert with a main text, an optional sub text and up to two buttons,
 * configured through chained setters on an instance obtained from create. The private constructor
 * inflates the layout and wires both button handlers, so every setter can edit the views before
 * the dialog is shown. onCreate only installs that prepared view. onStart resizes the window each
 * time the dialog starts. The button handlers read the listener and auto-dismiss fields at click
 * time, so later setter calls replace the behavior of handlers that are already attached.
 */
package com.yy.android.lib.context.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatDialog;

import com.yy.android.lib.context.view.R;

/**
 * Alert 样式的 Dialog
 */
public class BaseAlertDialog extends AppCompatDialog {

    /**
     * Width in dp, converted and applied in onStart. A new value therefore only affects the window
     * on a later start.
     */
    private int dialogWidth = 295;

    /**
     * Both flags start false. Each button setter that has no autoDismiss argument passes true.
     */
    private boolean positiveAutoDismiss;
    private boolean negativeAutoDismiss;
    private View.OnClickListener positiveClickListener;
    private View.OnClickListener negativeClickListener;

    /**
     * Built once in the constructor and reused by every setter. Each setter looks up its child
     * view again on every call.
     */
    private final View rootView;

    private BaseAlertDialog(Context context) {
        super(context, R.style.StyleBaseAlertDialog);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.style_layout_base_alert_dialog, null);
        // The first button is the negative one. When its flag is set, dismiss is called before the
        // listener runs, so the listener still runs after the dialog closes.
        rootView.findViewById(R.id.tvBaseAlertDialogOne).setOnClickListener(v -> {
            if (negativeAutoDismiss) {
                dismiss();
            }
            if (negativeClickListener != null) {
                negativeClickListener.onClick(v);
            }
        });
        // The second button is the positive one and follows the same order: optional dismiss
        // first, then the listener.
        rootView.findViewById(R.id.tvBaseAlertDialogTwo).setOnClickListener(v -> {
            if (positiveAutoDismiss) {
                dismiss();
            }
            if (positiveClickListener != null) {
                positiveClickListener.onClick(v);
            }
        });

        TextView tvBaseAlertDialogContent = rootView.findViewById(R.id.tvBaseAlertDialogContent);
        TextView tvBaseAlertDialogSubContent = rootView.findViewById(R.id.tvBaseAlertDialogSubContent);

        // Lets long text scroll inside each view. setSubContentMovementMethod can replace this for
        // the sub text.
        tvBaseAlertDialogContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvBaseAlertDialogSubContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public static BaseAlertDialog create(Context context) {
        return new BaseAlertDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view was already filled in by the setters, so installing it here keeps any changes
        // made before show.
        setContentView(rootView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Recomputed on every start. For example, the default 295dp at density 3 gives 885px.
            layoutParams.width = dpToPx(dialogWidth);
            window.setAttributes(layoutParams);
        }
    }

    /**
     * 转换 px 单位
     */
    private int dpToPx(float dpValue) {
        int isDivide = 1;
        // Truncates instead of rounding, so 295dp at density 2.625 gives 774px from 774.375.
        return (int) (getContext().getResources().getDisplayMetrics().density * isDivide * dpValue);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Only stored. The window picks it up in onStart, so calling this before show is what affects
     * the first display.
     */
    public BaseAlertDialog setDialogWidth(int dialogWidth) {
        this.dialogWidth = dialogWidth;
        return this;
    }

    /**
     * 是否可以通过返回键或点击窗口外区域取消窗口
     *
     * @param canCancel 是否可以通过点击返回键或窗口外区域取消窗口
     */
    public BaseAlertDialog setCanCancel(boolean canCancel) {
        setCancelable(canCancel);
        return this;
    }

    /**
     * 设置弹窗内容
     *
     * @param content 弹窗内容
     */
    public BaseAlertDialog setTitleContent(CharSequence content) {
        TextView tvBaseAlertDialogContent = rootView.findViewById(R.id.tvBaseAlertDialogContent);
        tvBaseAlertDialogContent.setText(content);
        // The text is set before the visibility check, so null or empty content clears the view
        // and also hides it.
        if (!TextUtils.isEmpty(content)) {
            tvBaseAlertDialogContent.setVisibility(View.VISIBLE);
        } else {
            tvBaseAlertDialogContent.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置弹窗内容
     *
     * @param content 弹窗内容
     */
    public BaseAlertDialog setTitleContent(int content) {
        // Resolves a string resource id. An unknown id makes Resources throw NotFoundException.
        String title = getContext().getResources().getString(content);
        return setTitleContent(title);
    }

    /**
     * 设置内容颜色
     *
     * @param color 弹窗内容颜色
     */
    public BaseAlertDialog setTitleColor(@ColorRes int color) {
        TextView tvBaseAlertDialogContent = rootView.findViewById(R.id.tvBaseAlertDialogContent);
        // Takes a color resource id and resolves it through Resources. The button color setters
        // instead take a ready color value.
        tvBaseAlertDialogContent.setTextColor(getContext().getResources().getColor(color));
        return this;
    }

    /**
     * 设置弹窗内容大小
     *
     * @param dp 弹窗内容大小
     */
    public BaseAlertDialog setTitleTextSize(float dp) {
        TextView tvBaseAlertDialogContent = rootView.findViewById(R.id.tvBaseAlertDialogContent);
        tvBaseAlertDialogContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        return this;
    }

    public BaseAlertDialog setSubContent(CharSequence content) {
        TextView tvBaseAlertDialogContent = rootView.findViewById(R.id.tvBaseAlertDialogSubContent);
        // Only non-empty content replaces the text. Empty content hides the view but leaves any
        // earlier text in place.
        if (!TextUtils.isEmpty(content)) {
            tvBaseAlertDialogContent.setVisibility(View.VISIBLE);
            tvBaseAlertDialogContent.setText(content);
        } else {
            tvBaseAlertDialogContent.setVisibility(View.GONE);
        }
        return this;
    }

    public BaseAlertDialog setSubContent(int content) {
        String subContent = getContext().getResources().getString(content);
        return setSubContent(subContent);
    }

    public BaseAlertDialog setSubContentColor(int color) {
        TextView tvBaseAlertDialogContent = rootView.findViewById(R.id.tvBaseAlertDialogSubContent);
        // Resolves a color resource id like setTitleColor. It also forces the sub text visible
        // even when no sub content was set.
        tvBaseAlertDialogContent.setTextColor(getContext().getResources().getColor(color));
        tvBaseAlertDialogContent.setVisibility(View.VISIBLE);
        return this;
    }

    public BaseAlertDialog setSubContentTextSize(float dp) {
        TextView tvBaseAlertDialogContent = rootView.findViewById(R.id.tvBaseAlertDialogSubContent);
        tvBaseAlertDialogContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        return this;
    }

    public BaseAlertDialog setSubContentMovementMethod(MovementMethod movementMethod) {
        TextView tvBaseAlertDialogContent = rootView.findViewById(R.id.tvBaseAlertDialogSubContent);
        tvBaseAlertDialogContent.setMovementMethod(movementMethod);
        return this;
    }

    public BaseAlertDialog setSubContentGravity(int gravity) {
        TextView tvBaseAlertDialogContent = rootView.findViewById(R.id.tvBaseAlertDialogSubContent);
        tvBaseAlertDialogContent.setGravity(gravity);
        return this;
    }

    public BaseAlertDialog setTitleContentGravity(int gravity) {
        TextView tvBaseAlertDialogContent = rootView.findViewById(R.id.tvBaseAlertDialogContent);
        tvBaseAlertDialogContent.setGravity(gravity);
        return this;
    }


    /**
     * 设置左侧按钮
     *
     * @param title 按钮内容
     */
    public BaseAlertDialog setNegativeTextClick(String title) {
        // Shows the negative button with no listener, so a click only dismisses.
        return setNegativeTextClick(title, true, null);
    }

    /**
     * 设置左侧按钮
     *
     * @param title            按钮内容
     * @param negativeListener 回调
     */
    public BaseAlertDialog setNegativeTextClick(String title, View.OnClickListener negativeListener) {
        return setNegativeTextClick(title, true, negativeListener);
    }

    /**
     * 设置左侧按钮
     *
     * @param title            按钮内容
     * @param autoDismiss      点击后是否自动关闭
     * @param negativeListener 回调
     */
    public BaseAlertDialog setNegativeTextClick(String title, boolean autoDismiss, View.OnClickListener negativeListener) {
        // The listener and flag are stored rather than attached, because the handler wired in the
        // constructor reads them on each click.
        this.negativeClickListener = negativeListener;
        this.negativeAutoDismiss = autoDismiss;
        TextView tvBaseAlertDialogOne = rootView.findViewById(R.id.tvBaseAlertDialogOne);
        tvBaseAlertDialogOne.setText(title);
        tvBaseAlertDialogOne.setVisibility(View.VISIBLE);

        // Only the negative setter reveals this line view; the positive setter leaves its
        // visibility unchanged.
        View vBaseAlertDialogLine = rootView.findViewById(R.id.vBaseAlertDialogLine);
        vBaseAlertDialogLine.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置左侧按钮颜色
     *
     * @param color 按钮颜色
     */
    public BaseAlertDialog setNegativeColor(int color) {
        TextView tvBaseAlertDialogOne = rootView.findViewById(R.id.tvBaseAlertDialogOne);
        // The argument is used directly as a color value, not a resource id. It also makes the
        // button visible even if no title was set.
        tvBaseAlertDialogOne.setTextColor(color);
        tvBaseAlertDialogOne.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置右侧按钮
     *
     * @param title            按钮内容
     * @param positiveListener 回调
     */
    public BaseAlertDialog setPositiveTextClick(String title, View.OnClickListener positiveListener) {
        return setPositiveTextClick(title, true, positiveListener);
    }

    /**
     * 设置右侧按钮
     *
     * @param title 按钮内容
     */
    public BaseAlertDialog setPositiveTextClick(String title) {
        // Shows the positive button with no listener, so a click only dismisses.
        return setPositiveTextClick(title, true, null);
    }

    /**
     * 设置右侧按钮
     *
     * @param title            按钮内容
     * @param autoDismiss      点击后是否自动关闭
     * @param positiveListener 回调
     */
    public BaseAlertDialog setPositiveTextClick(String title, boolean autoDismiss, View.OnClickListener positiveListener) {
        // Same pattern as the negative setter: the fields are read on click, and the button is
        // made visible here.
        this.positiveClickListener = positiveListener;
        this.positiveAutoDismiss = autoDismiss;
        TextView tvBaseAlertDialogTwo = rootView.findViewById(R.id.tvBaseAlertDialogTwo);
        tvBaseAlertDialogTwo.setText(title);
        tvBaseAlertDialogTwo.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置右侧按钮颜色
     *
     * @param color 按钮颜色
     */
    public BaseAlertDialog setPositiveColor(int color) {
        TextView tvBaseAlertDialogTwo = rootView.findViewById(R.id.tvBaseAlertDialogTwo);
        tvBaseAlertDialogTwo.setTextColor(color);
        tvBaseAlertDialogTwo.setVisibility(View.VISIBLE);
        return this;
    }
}
