/*
 * Builds a bottom-sheet menu by appending rows one at a time to a vertical container in the
 * inflated sheet layout, with each builder call returning the same dialog for chaining. Every
 * constructor runs _init, which installs that layout and clears the sheet container's own
 * background. addItem then appends a row, putting a divider strip before every row after the
 * first. addCancelItem appends a row that cancels the sheet. Each row's click runs its listener
 * and then dismisses. disableScrollBottomHide posts its change to the sheet behavior so it runs
 * later rather than during the call.
 */
package com.yy.android.lib.context.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.yy.android.lib.context.view.R;

public class BaseActionSheetDialog extends BottomSheetDialog {

    private Context mContext;
    /**
     * Set once in _init; addItem looks up the row container inside it on every call.
     */
    public View rootView;

    public static BaseActionSheetDialog create(Context context) {
        return new BaseActionSheetDialog(context);
    }

    public BaseActionSheetDialog(@NonNull Context context) {
        super(context);
        _init(context);
    }

    public BaseActionSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
        _init(context);
    }

    protected BaseActionSheetDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        _init(context);
    }

    private void _init(Context context) {
        mContext = context;
        // Inflated with no parent, so the layout's own root layout params are not applied.
        rootView = LayoutInflater.from(context).inflate(R.layout.style_dialog_action_sheet, null);
        setContentView(rootView);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.StyleBottomDialogAnimationStyle);
        }
        // Clearing the sheet container's background leaves only the content's own backgrounds
        // visible, such as the rounded top shape given to the first row.
        getWindow().findViewById(com.yy.android.lib.context.view.R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        setCancelable(true);
    }


    /**
     * Uses the default text color and a 0.5dp divider; the divider is only drawn if this is not
     * the first row.
     */
    public BaseActionSheetDialog addItem(String title, View.OnClickListener onClickListener) {
        addItem(title, Color.parseColor("#212223"), 0.5f, onClickListener);
        return this;
    }

    public BaseActionSheetDialog addItem(String title, int textColor, float lineWidthDP, View.OnClickListener onClickListener) {
        LinearLayout container = rootView.findViewById(R.id.actionSheetContainer);
        TextView itemView = new TextView(mContext);
        // The first row takes the rounded top shape and no divider; every later row gets a white
        // background and a divider of lineWidthDP height added just before it, so n rows add n-1
        // dividers.
        if (container.getChildCount() == 0) {
            itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.style_shape_round_top_white_rect));
        } else {
            itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            View view = new View(mContext);
            // The divider height comes from lineWidthDP. For example, 0.5dp at density 3 becomes
            // (int)(1.5 + 0.5) = 2px.
            LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(lineWidthDP)
            );
            view.setLayoutParams(lineViewParams);
            view.setBackgroundColor(Color.parseColor("#EAEBEC"));
            container.addView(view);
        }
        itemView.setText(title);
        itemView.setTextColor(textColor);
        // The size uses the dip unit, so the text scales with screen density only and ignores the
        // user's font scale.
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        itemView.setGravity(Gravity.CENTER);
        // Each row is 52dp high, which is 143px at density 2.75.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(52)
        );
        itemView.setLayoutParams(params);
        // The listener runs before dismiss. If it throws, the exception is caught and printed, and
        // dismiss is skipped for that click.
        itemView.setOnClickListener((v) -> {
            try {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        container.addView(itemView);
        return this;
    }

    /**
     * The product is rounded: 52dp at density 2.75 gives 143px, and a 0.5dp divider at density
     * 1.5 gives 1px.
     */
    private int dpToPx(float dpValue) {
        int isDivide = 1;
        return (int) (getContext().getResources().getDisplayMetrics().density * isDivide * dpValue + 0.5f);
    }

    public BaseActionSheetDialog addCancelItem() {
        // The 10dp divider appears as a thick gray strip separating the cancel row from the rows
        // above it. The row's click calls cancel(), which fires the listener from
        // setOnActionSheetCancelListener, and then the wrapper in addItem also calls dismiss().
        addItem(getContext().getString(R.string.style_cancel), Color.parseColor("#6F7071"), 10, (v) -> {
            cancel();
        });
        return this;
    }

    /**
     * Sets the dialog's cancel listener. It fires for the cancel row and for any other way the
     * sheet is canceled.
     */
    public BaseActionSheetDialog setOnActionSheetCancelListener(DialogInterface.OnCancelListener onActionSheetCancelListener) {
        setOnCancelListener(onActionSheetCancelListener);
        return this;
    }

    /**
     * 禁止下滑隐藏弹窗
     */
    public BaseActionSheetDialog disableScrollBottomHide() {
        if (rootView != null) {
            // Posting delays the lookup until the view's queue runs, after the call returns. If
            // the sheet view has no bottom-sheet behavior, the exception is caught and printed and
            // the sheet stays swipe-hideable.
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
        return this;
    }
}
