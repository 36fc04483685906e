/*
 * Animates an integer position between two values so a floating window can slide into view (show)
 * or out of view (hide), reporting each step through AnimationUpdateCallback. Only one animation
 * is kept at a time. A request toward the status already running is ignored. A request toward the
 * opposite status cancels the current run and restarts from the last reported position. When a run
 * ends, the callback's onFinish is called and the animator is released, so the next animate call
 * starts a new run.
 */
package com.yy.android.library.kit.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Description: 浮窗的显示/隐藏动画
 */
public class FloatWindowShowHideAnimator {
    public static final int TARGET_STATUS_SHOW = 1;
    public static final int TARGET_STATUS_HIDE = 2;
    /**
     * Each run lasts DURATION milliseconds. Show runs first wait DELAY_TIME milliseconds and speed
     * up (accelerate). Hide runs start at once and slow down (decelerate).
     */
    private static final int DURATION = 400;
    private static final int DELAY_TIME = 1000;
    private final AccelerateInterpolator showInterpolator = new AccelerateInterpolator();
    private final DecelerateInterpolator hideInterpolator = new DecelerateInterpolator();
    private AnimationUpdateCallback updateCallback;
    private ValueAnimator animator;
    /**
     * Last value passed to onUpdate. It stays 0 until the first update and keeps its last value
     * after a run ends, so a reversal resumes from where the window actually is.
     */
    private int curUpdatePosition;
    private int curTargetStatus;

    public FloatWindowShowHideAnimator(AnimationUpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    /**
     * If start equals end, nothing happens. With no run in progress, a new run starts. With a run
     * in progress, only a different targetStatus changes anything. Example: while hiding from 0 to
     * 300 and now at 120, animate(0, -50, TARGET_STATUS_SHOW) cancels and animates from 120 to -50
     * after the show delay.
     */
    public void animate(int start, int end, int targetStatus) {
        if (start == end) {
            return;
        }

        if (animator == null) {
            doAnimate(start, end, targetStatus);
        } else if (curTargetStatus != targetStatus) {
            // A reversal is skipped while no position has been emitted yet (value still 0),
            // because there is no point to resume from.
            if (curUpdatePosition != 0) {
                destroy();
                doAnimate(curUpdatePosition, end, targetStatus);
            }
        }
    }

    private void doAnimate(int start, int end, int targetStatus) {
        animator = ValueAnimator.ofInt(start, end).setDuration(DURATION);
        initListener();
        curTargetStatus = targetStatus;
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setInterpolator(targetStatus == TARGET_STATUS_SHOW ? showInterpolator : hideInterpolator);
        animator.setStartDelay(targetStatus == TARGET_STATUS_SHOW ? DELAY_TIME : 0);
        animator.start();
    }

    /**
     * Listeners are removed before cancel so that the cancel does not call onAnimationEnd and,
     * through it, onFinish for the abandoned run.
     */
    private void destroy() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;

        }
    }


    private void initListener() {

        if (animator == null) {
            return;
        }

        animator.addUpdateListener(innerUpdateListener);
        animator.addListener(innerAnimatorListener);

    }

    private final ValueAnimator.AnimatorUpdateListener innerUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
            curUpdatePosition = (Integer) animation.getAnimatedValue();
            if (updateCallback != null) {
                updateCallback.onUpdate(curUpdatePosition);
            }


        }
    };

    private final Animator.AnimatorListener innerAnimatorListener = new Animator.AnimatorListener() {
        @Override public void onAnimationStart(Animator animation) {
            if (updateCallback != null) {
                updateCallback.onStart(curTargetStatus);
            }
        }

        @Override public void onAnimationEnd(Animator animation) {
            if (updateCallback != null) {
                updateCallback.onFinish(curTargetStatus);
                // Releasing the animator here lets the next animate call take the "no run in
                // progress" branch.
                destroy();
            }
        }

        @Override public void onAnimationCancel(Animator animation) {
        }

        @Override public void onAnimationRepeat(Animator animation) {
        }
    };

    public interface AnimationUpdateCallback {
        void onUpdate(int position);

        void onStart(int targetStatus);

        void onFinish(int targetStatus);
    }


}
