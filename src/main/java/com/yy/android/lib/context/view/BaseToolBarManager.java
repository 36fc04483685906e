/*
 * Drives a shared toolbar layout inside an Activity through fixed view IDs: a title, a background,
 * a bottom line, a left image and text, a right image and text, and a second right image and text.
 * Every setter looks its view up again in the activity's current content, skips it silently when
 * it is absent, and returns the manager so calls can be chained. For the left pair and the first
 * right pair, showing the image usually hides the text and the reverse, so the last call made
 * decides which one is visible.
 */
package com.yy.android.lib.context.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseToolBarManager {

    /**
     * The activity whose layout holds the toolbar views; every lookup goes through it, so the
     * manager keeps a reference to it for as long as the manager lives.
     */
    private final Activity activity;

    /**
     * The lookup runs now, so the toolbar must already be in the activity's content view, or the
     * default back action is never attached. By default the left image is made visible and
     * pressing it calls onBackPressed; a later setLeftImageClickListener call replaces that
     * listener.
     */
    public BaseToolBarManager(Activity activity) {
        this.activity = activity;
        setLeftImageClickListener(view -> BaseToolBarManager.this.activity.onBackPressed());
    }

    /**
     * Passes a null title, which the title TextView shows as empty text, so any title set in the
     * layout is cleared.
     */
    public static BaseToolBarManager bind(Activity activity) {
        return bind(activity, null);
    }

    public static BaseToolBarManager bind(Activity activity, String titleString) {
        BaseToolBarManager manager = new BaseToolBarManager(activity);
        manager.setTitleText(titleString);
        return manager;
    }

    /**
     * The result is cast to whatever type the caller assigns it to, so an ID bound to a view of
     * another type throws ClassCastException at that caller instead of yielding null.
     */
    private <T extends View> T findViewById(int id) {
        return activity.findViewById(id);
    }

    /**
     * Only hides the left image; the left text keeps its state, and a later setLeftImage or
     * setLeftImageClickListener shows the image again.
     */
    public final BaseToolBarManager hideLeftIcon() {
        View view = findViewById(R.id.ivBaseToolBarLeft);
        if (null != view) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public final BaseToolBarManager setTitleText(String titleString) {
        TextView view = findViewById(R.id.tvBaseToolBarTitle);
        if (null != view) {
            view.setText(titleString);
        }
        return this;
    }

    public final BaseToolBarManager setTitleTextClickListener(View.OnClickListener listener) {
        TextView view = findViewById(R.id.tvBaseToolBarTitle);
        if (null != view) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public final BaseToolBarManager setTitleEllipsize(TextUtils.TruncateAt ellipsize) {
        TextView view = findViewById(R.id.tvBaseToolBarTitle);
        if (null != view) {
            view.setEllipsize(ellipsize);
        }
        return this;
    }

    /**
     * The argument goes to setTextColor as a packed ARGB color and is not resolved as a resource,
     * so a color resource ID must be turned into a color first; the same holds for
     * setToolBarBackground, setRightTextColor and showBottomLine.
     */
    public final BaseToolBarManager setTitleTextColor(int colorId) {
        TextView view = findViewById(R.id.tvBaseToolBarTitle);
        if (null != view) {
            view.setTextColor(colorId);
        }
        return this;
    }

    public final BaseToolBarManager setToolBarBackground(int colorId) {
        View view = findViewById(R.id.vBaseToolBarBg);
        if (null != view) {
            view.setBackgroundColor(colorId);
        }
        return this;
    }

    /**
     * Switches the left side to the image: the image is shown with the new drawable and the left
     * text is hidden, even when the image view is absent.
     */
    public final BaseToolBarManager setLeftImage(int imageId) {
        ImageView view = findViewById(R.id.ivBaseToolBarLeft);
        if (null != view) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(imageId);
        }
        TextView textView = findViewById(R.id.tvBaseToolBarLeft);
        if (null != textView) {
            textView.setVisibility(View.GONE);
        }
        return this;
    }

    public final BaseToolBarManager setLeftImageClickListener(View.OnClickListener listener) {
        ImageView view = findViewById(R.id.ivBaseToolBarLeft);
        if (null != view) {
            view.setOnClickListener(listener);
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Switches the left side to text; the left image is hidden only when the left text view
     * exists, unlike setLeftTextClickListener, which hides the image in any case.
     */
    public final BaseToolBarManager setLeftText(String titleString) {
        TextView view = findViewById(R.id.tvBaseToolBarLeft);
        if (null != view) {
            view.setText(titleString);
            view.setVisibility(View.VISIBLE);
            ImageView imgView = findViewById(R.id.ivBaseToolBarLeft);
            if (null != imgView)
                imgView.setVisibility(View.GONE);
        }
        return this;
    }

    public final BaseToolBarManager setLeftTextClickListener(View.OnClickListener listener) {
        TextView view = findViewById(R.id.tvBaseToolBarLeft);
        if (null != view) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(listener);
        }
        ImageView imgView = findViewById(R.id.ivBaseToolBarLeft);
        if (null != imgView)
            imgView.setVisibility(View.GONE);
        return this;
    }

    /**
     * Toggles only the right text's visibility and leaves the right image as it is;
     * setRightTextShow does the same.
     */
    public BaseToolBarManager setRightTextVisible(boolean visible) {
        TextView textView = findViewById(R.id.tvBaseToolBarRight);
        if (null != textView) {
            textView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * A null or empty string returns at once, so this cannot clear the right text;
     * setRightTextVisible(false) hides it instead. Otherwise the text is shown and the right image
     * hidden.
     */
    public final BaseToolBarManager setRightText(String titleString) {
        if (TextUtils.isEmpty(titleString)) return this;
        TextView view = findViewById(R.id.tvBaseToolBarRight);
        if (null != view) {
            view.setText(titleString);
            view.setVisibility(View.VISIBLE);
            ImageView imgView = findViewById(R.id.ivBaseToolBarRight);
            if (null != imgView) imgView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Besides coloring the text, this hides the right image, but it does not make the right text
     * visible.
     */
    public final BaseToolBarManager setRightTextColor(int colorId) {
        TextView view = findViewById(R.id.tvBaseToolBarRight);
        if (null != view) {
            view.setTextColor(colorId);
            ImageView imgView = findViewById(R.id.ivBaseToolBarRight);
            if (null != imgView) imgView.setVisibility(View.GONE);
        }
        return this;
    }

    public final BaseToolBarManager setRightTextShow(boolean isShow) {
        TextView view = findViewById(R.id.tvBaseToolBarRight);
        if (null != view) {
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * A null listener is ignored, so an existing click listener on the right text cannot be
     * removed here; a non-null one also hides the right image.
     */
    public final BaseToolBarManager setRightTextClickListener(View.OnClickListener listener) {
        if (null != listener) {
            TextView view = findViewById(R.id.tvBaseToolBarRight);
            if (null != view) view.setOnClickListener(listener);
            ImageView imgView = findViewById(R.id.ivBaseToolBarRight);
            if (null != imgView) imgView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Empty or null text returns at once. Showing the second right text hides the first right
     * image, not the second one.
     */
    public final BaseToolBarManager setRightTextTwo(String titleText) {
        if (TextUtils.isEmpty(titleText)) return this;
        TextView view = findViewById(R.id.tvBaseToolBarRightTwo);
        if (null != view) {
            view.setText(titleText);
            view.setVisibility(View.VISIBLE);
            ImageView imgView = findViewById(R.id.ivBaseToolBarRight);
            if (null != imgView) imgView.setVisibility(View.GONE);
        }
        return this;
    }
    public BaseToolBarManager setRightTextTwoVisible(boolean visible) {
        TextView view = findViewById(R.id.tvBaseToolBarRightTwo);
        if (null != view) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * As with setRightTextClickListener, null is ignored; the first right image is hidden, not the
     * second.
     */
    public final BaseToolBarManager setRightTextTwoClickListener(View.OnClickListener listener) {
        if (null != listener) {
            TextView view = findViewById(R.id.tvBaseToolBarRightTwo);
            if (null != view) view.setOnClickListener(listener);
            ImageView imgView = findViewById(R.id.ivBaseToolBarRight);
            if (null != imgView) imgView.setVisibility(View.GONE);
        }
        return this;
    }


    /**
     * 右边图片
     */
    public final BaseToolBarManager setRightImage(int imageId) {
        ImageView view = findViewById(R.id.ivBaseToolBarRight);
        if (null != view) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(imageId);
            // The right text is hidden only when the right image exists, so with no image view the
            // text stays as it was.
            TextView textView = findViewById(R.id.tvBaseToolBarRight);
            if (null != textView) textView.setVisibility(View.GONE);
        }
        return this;
    }

    public final BaseToolBarManager hideRightImage() {
        ImageView view = findViewById(R.id.ivBaseToolBarRight);
        if (null != view) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Unlike setRightImage, this hides the right text even when the image view is missing, and a
     * null listener simply removes the image's click listener.
     */
    public final BaseToolBarManager setRightImageClickListener(View.OnClickListener listener) {
        TextView textView = findViewById(R.id.tvBaseToolBarRight);
        if (null != textView) {
            textView.setVisibility(View.GONE);
        }
        ImageView imgView = findViewById(R.id.ivBaseToolBarRight);
        if (null != imgView) {
            imgView.setOnClickListener(listener);
            imgView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 右边图片2
     */
    public final BaseToolBarManager setRightImageTwo(int imageId) {
        // Touches only the second right image; the first right image and both right texts keep
        // their state.
        ImageView view = findViewById(R.id.ivBaseToolBarRightTwo);
        if (null != view) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(imageId);
        }
        return this;
    }

    public final BaseToolBarManager hideRightImageTwo() {
        ImageView view = findViewById(R.id.ivBaseToolBarRightTwo);
        if (null != view) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public final BaseToolBarManager setRightImageTwoClickListener(View.OnClickListener listener) {
        ImageView view = findViewById(R.id.ivBaseToolBarRightTwo);
        if (null != view) {
            view.setOnClickListener(listener);
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /** Ignores its argument; only hides the right text and the right image. */
    public final BaseToolBarManager setRightColorText(String titleString) {
        TextView textView = findViewById(R.id.tvBaseToolBarRight);
        if (null != textView) textView.setVisibility(View.GONE);
        ImageView imgView = findViewById(R.id.ivBaseToolBarRight);
        if (null != imgView) imgView.setVisibility(View.GONE);
        return this;
    }

    /** Ignores its argument; only hides the right text and the right image. */
    public final BaseToolBarManager setRightColorTextColor(int colorId) {
        TextView textView = findViewById(R.id.tvBaseToolBarRight);
        if (null != textView) textView.setVisibility(View.GONE);
        ImageView imgView = findViewById(R.id.ivBaseToolBarRight);
        if (null != imgView) imgView.setVisibility(View.GONE);
        return this;
    }

    /** Ignores its argument; only hides the right text and the right image. */
    public final BaseToolBarManager setRightColorTextAlpha(float alpha) {
        TextView textView = findViewById(R.id.tvBaseToolBarRight);
        if (null != textView) textView.setVisibility(View.GONE);
        ImageView imgView = findViewById(R.id.ivBaseToolBarRight);
        if (null != imgView) imgView.setVisibility(View.GONE);
        return this;
    }

    /** Ignores its argument; only hides the right text and the right image. */
    public final BaseToolBarManager setRightColorTextBackground(Drawable background) {
        TextView textView = findViewById(R.id.tvBaseToolBarRight);
        if (null != textView) textView.setVisibility(View.GONE);
        ImageView imgView = findViewById(R.id.ivBaseToolBarRight);
        if (null != imgView) imgView.setVisibility(View.GONE);
        return this;
    }

    /** Ignores its argument; only hides the right text and the right image. */
    public final BaseToolBarManager setRightColorTextClickListener(View.OnClickListener listener) {
        TextView textView = findViewById(R.id.tvBaseToolBarRight);
        if (null != textView) textView.setVisibility(View.GONE);
        ImageView imgView = findViewById(R.id.ivBaseToolBarRight);
        if (null != imgView) imgView.setVisibility(View.GONE);
        return this;
    }

    /**
     * Shows the bottom line and sets its color; the no-argument showBottomLine keeps the color
     * from the layout or from an earlier call.
     */
    public final BaseToolBarManager showBottomLine(int colorId) {
        View bottomLine = findViewById(R.id.vBaseToolBarBottomLine);
        if (null != bottomLine) {
            bottomLine.setVisibility(View.VISIBLE);
            bottomLine.setBackgroundColor(colorId);
        }
        return this;
    }

    public final BaseToolBarManager showBottomLine() {
        View bottomLine = findViewById(R.id.vBaseToolBarBottomLine);
        if (null != bottomLine)  bottomLine.setVisibility(View.VISIBLE);
        return this;
    }

    public final BaseToolBarManager hideBottomLine() {
        View bottomLine = findViewById(R.id.vBaseToolBarBottomLine);
        if (null != bottomLine)  bottomLine.setVisibility(View.GONE);
        return this;
    }

    /**
     * Runs the specified action on the UI thread. If the current thread is the UI
     * thread, then the action is executed immediately. If the current thread is
     * not the UI thread, the action is posted to the event queue of the UI thread.
     * {@link Activity#runOnUiThread(Runnable)}
     *
     * @param action the action to run on the UI thread
     */
    public void runOnUiThread(Runnable action) {
        activity.runOnUiThread(action);
    }

}
