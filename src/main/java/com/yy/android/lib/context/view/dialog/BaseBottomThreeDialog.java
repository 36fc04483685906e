/*
 * Wraps a Material bottom sheet that offers one to three text options plus a cancel row, choosing
 * among three layouts by how many option texts the factory receives. Only the factory methods
 * construct it. Each private constructor stores the texts and calls init, which inflates the
 * layout, fills and wires the option views and installs the result as the sheet's content. Option
 * clicks dismiss the sheet and then call the listener stored in the matching field. That field is
 * read at click time, so the setters work before or after show.
 */
package com.yy.android.lib.context.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.yy.android.lib.context.view.R;

@Deprecated
public class BaseBottomThreeDialog {

    /**
     * Used both to create the sheet and to get the inflater for its layout.
     */
    private Activity activity;
    private String oneTip;
    private String twoTip;
    private String threeTip;

    private BottomSheetDialog bottomSheetDialog;

    private View.OnClickListener oneOnClickListener = null;
    private View.OnClickListener twoOnClickListener = null;
    private View.OnClickListener threeOnClickListener = null;

    public static BaseBottomThreeDialog create(Activity activity, String oneTip) {
        return new BaseBottomThreeDialog(activity, oneTip);
    }

    public static BaseBottomThreeDialog create(Activity activity, String oneTip, String twoTip) {
        return new BaseBottomThreeDialog(activity, oneTip, twoTip);
    }

    public static BaseBottomThreeDialog create(Activity activity, String oneTip, String twoTip, String threeTip) {
        return new BaseBottomThreeDialog(activity, oneTip, twoTip, threeTip);
    }

    private BaseBottomThreeDialog(Activity activity, String oneTip) {
        this.activity = activity;
        this.oneTip = oneTip;
        // The layout name does not match the option count here: one text selects the _two layout,
        // two select _three and three select _four.
        init(R.layout.style_layout_bottom_sheet_two);
    }

    private BaseBottomThreeDialog(Activity activity, String oneTip, String twoTip) {
        this.activity = activity;
        this.oneTip = oneTip;
        this.twoTip = twoTip;
        init(R.layout.style_layout_bottom_sheet_three);
    }

    private BaseBottomThreeDialog(Activity activity, String oneTip, String twoTip, String threeTip) {
        this.activity = activity;
        this.oneTip = oneTip;
        this.twoTip = twoTip;
        this.threeTip = threeTip;
        init(R.layout.style_layout_bottom_sheet_four);
    }

    private void init(@LayoutRes int layout) {
        // The wrapper is not itself a dialog; show, dismiss, isShowing and setOnCancelListener all
        // forward to this sheet.
        bottomSheetDialog = new BottomSheetDialog(activity);
        View bottomSheetLayout = activity.getLayoutInflater().inflate(layout, null);

        TextView oneTipTextView = bottomSheetLayout.findViewById(R.id.tvThreeBottomSheetOne);
        TextView twoTipTextView = bottomSheetLayout.findViewById(R.id.tvThreeBottomSheetTwo);
        TextView threeTipTextView = bottomSheetLayout.findViewById(R.id.tvThreeBottomSheetThree);

        TextView tvThreeBottomSheetCancel = bottomSheetLayout.findViewById(R.id.tvThreeBottomSheetCancel);

        // The first option and the cancel row are used without null checks, so every selected
        // layout must contain them.
        oneTipTextView.setText(oneTip);
        oneTipTextView.setOnClickListener((v) -> {
            bottomSheetDialog.dismiss();
            if (oneOnClickListener != null) {
                oneOnClickListener.onClick(v);
            }
        });

        // The second and third views are optional. When a layout lacks them, their text and
        // listener are ignored.
        if (twoTipTextView != null) {
            twoTipTextView.setText(twoTip);
            twoTipTextView.setOnClickListener((v) -> {
                bottomSheetDialog.dismiss();
                if (twoOnClickListener != null) {
                    twoOnClickListener.onClick(v);
                }
            });
        }

        if (threeTipTextView != null) {
            threeTipTextView.setText(threeTip);
            threeTipTextView.setOnClickListener((v) -> {
                bottomSheetDialog.dismiss();
                if (threeOnClickListener != null) {
                    threeOnClickListener.onClick(v);
                }
            });
        }

        // The cancel row calls dismiss, not cancel, so the listener from setOnCancelListener does
        // not run for it; it only runs when the sheet itself is canceled.
        tvThreeBottomSheetCancel.setText(R.string.style_cancel);
        tvThreeBottomSheetCancel.setOnClickListener((v) -> {
            bottomSheetDialog.dismiss();
        });

        bottomSheetDialog.setContentView(bottomSheetLayout);
        // Runs after setContentView so the sheet container exists. Its background is cleared so
        // only the inflated layout's backgrounds show.
        bottomSheetDialog.getWindow().findViewById(com.yy.android.lib.context.view.R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);
    }

    public BaseBottomThreeDialog show() {
        bottomSheetDialog.show();
        return this;
    }

    public BaseBottomThreeDialog dismiss() {
        bottomSheetDialog.dismiss();
        return this;
    }

    public boolean isShowing() {
        return bottomSheetDialog.isShowing();
    }

    public BaseBottomThreeDialog setOnCancelListener(@Nullable DialogInterface.OnCancelListener onCancelListener) {
        bottomSheetDialog.setOnCancelListener(onCancelListener);
        return this;
    }

    /**
     * 设置 one 的点击事件
     */
    public BaseBottomThreeDialog setOneOnClickListener(View.OnClickListener oneOnClickListener) {
        this.oneOnClickListener = oneOnClickListener;
        return this;
    }

    /**
     * 设置 two 的点击事件
     */
    public BaseBottomThreeDialog setTwoOnClickListener(View.OnClickListener twoOnClickListener) {
        this.twoOnClickListener = twoOnClickListener;
        return this;
    }

    /**
     * 设置 three 的点击事件
     */
    public BaseBottomThreeDialog setThreeOnClickListener(View.OnClickListener threeOnClickListener) {
        this.threeOnClickListener = threeOnClickListener;
        return this;
    }
}
