/*
 * Arranges children in lines that wrap when the next child would run past the available length
 * along the main axis: rows for HORIZONTAL, columns for VERTICAL. onMeasure measures each child,
 * computes its top-left corner and stores it in the child's FlowLayout.LayoutParams together with
 * line-start and first-line flags. onLayout then just places children at those stored positions,
 * so measure must run before layout. Left, right or center alignment of a line is applied by
 * shifting the stored positions of the views collected in viewList. drawChild reads the same flags
 * to draw optional divider lines and debug arrows over each child. Clicks on children added
 * through addView(View) drive a selection that, in single mode, holds at most one index.
 */
package com.yy.android.library.kit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.component.kit.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Description: 流式布局
 */
public class FlowLayout extends ViewGroup {
    public final static int HORIZONTAL = 0;

    public final static int VERTICAL = 1;

    public final static int LAYOUT_GRAVITY_LEFT = 0;

    public final static int LAYOUT_GRAVITY_RIGHT = 1;

    public final static int LAYOUT_GRAVITY_CENTER = 2;


    /**
     * Default gaps in pixels, used for any child whose LayoutParams does not set its own spacing.
     */
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private int orientation = HORIZONTAL;
    private boolean debugDraw = false;
    private int layoutGravity = LAYOUT_GRAVITY_LEFT;

    /**
     * The divideLine values describe the short line drawn in the gap before each child that does
     * not start a line. The divideOther values describe the line drawn along the edge of children
     * past the first line. A size of zero turns the matching line off.
     */
    private int divideLineHeight;
    private int divideLineWidth;
    private int divideLineColor;
    private int divideOtherLineColor;
    private int divideOtherLineHeight;
    /**
     * Views of the line being built in onMeasure. It is cleared at each line break, so after the
     * loop it holds only the last line.
     */
    List<View> viewList = new ArrayList<View>();
    private int chooseMode;
    private OnChildClickListener childClickListener;

    //选择的view的下标
    private final HashSet<Integer> chosenIndexSet = new HashSet<Integer>();

    public void setChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public void setChooseMode(int chooseMode) {
        this.chooseMode = chooseMode;
    }

    /**
     * Values for setChooseMode and the kit_chooseMode attribute. A value other than these two
     * skips selection but still notifies the listener.
     */
    public @interface ChooseMode {
        //可以不选
        int None = 0;
        //单选
        int Single = 1;
    }

    public interface OnChildClickListener {
        void onChildClick(View child, int position, boolean isSelected);
    }

    /**
     * Only this one-argument overload attaches the click listener. Children added through other
     * addView overloads do not call choose when clicked.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        if (child != null) {
            child.setOnClickListener(innerChildClickListener);
        }
    }

    private final OnClickListener innerChildClickListener = new OnClickListener() {

        @Override public void onClick(View v) {
            choose(indexOfChild(v));
        }
    };


    /**
     * Out-of-range positions and None mode return before the listener is called. Example in Single
     * mode: with index 2 chosen, choose(2) unselects it and empties the set. choose(4) then
     * selects child 4, unselects every other child and leaves the set as {4}.
     */
    public void choose(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        if (chooseMode == ChooseMode.None) {
            return;
        }

        if (chooseMode == ChooseMode.Single) {
            for (int i = 0; i < getChildCount(); i++) {
                if (position == i) {
                    // The new state is the opposite of whether this index was already chosen, so a
                    // second click on the same child turns it off.
                    getChildAt(i).setSelected(!chosenIndexSet.contains(position));
                } else {
                    getChildAt(i).setSelected(false);
                }
            }
            chosenIndexSet.clear();
            // The set is rebuilt from the view's selected state, so the set and the views always
            // agree after a choose call.
            if (getChildAt(position).isSelected()) {
                chosenIndexSet.add(position);
            }
        }
        if (childClickListener != null) {
            childClickListener.onChildClick(getChildAt(position), position, chosenIndexSet.contains(position));
        }
    }

    /**
     * Returns a new list, empty when nothing is chosen, so callers can change it without affecting
     * the layout's state.
     */
    public ArrayList<Integer> getChosenIndex() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (!chosenIndexSet.isEmpty()) {
            list.addAll(chosenIndexSet);
        }
        return list;
    }

    public FlowLayout(Context context) {
        super(context);

        readStyleParameters(context, null);
    }

    public FlowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        readStyleParameters(context, attributeSet);
    }

    public FlowLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        readStyleParameters(context, attributeSet);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Available sizes exclude padding. Child positions later add the left and top padding
        // back.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // For rows, the wrap limit is the width, so the height variables are reused to hold the
        // main-axis limit and mode. From here on, sizeHeight and modeHeight mean the main axis in
        // both orientations.
        if (orientation == HORIZONTAL) {
            sizeHeight = sizeWidth;
            modeHeight = modeWidth;
        }

        viewList.clear();
        int childCount = getChildCount();

        // maxLength is the furthest line end. curLength is the next free main-axis offset, spacing
        // included. maxCrossLength is the thickest child plus its cross spacing in the current
        // line, which is the step to the next line. maxCross is the same without spacing.
        // curCrossStart is where the current line begins on the cross axis.
        int maxLength = 0;
        int totalCrossSize = 0;
        int curLength = 0;
        int maxCrossLength = 0;
        int maxCross = 0;
        int curCrossStart = 0;
        int lineCount = 0;
        int lastChildEnd = 0;

        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);

            // Gone children take no space and get no new position.
            if (child.getVisibility() == GONE) {
                // A gone last child still ends the last line, which is aligned here.
                if (i == childCount - 1 && orientation == HORIZONTAL) {
                    seHorizontaltLineGravity(viewList, lastChildEnd, sizeHeight, layoutGravity);
                }
                continue;
            }

            LayoutParams flowParams = (LayoutParams) child.getLayoutParams();

            // Each child gets the parent's spec minus padding, so a MATCH_PARENT child fills the
            // whole inner size.
            child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), flowParams.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), flowParams.height));

            int spacingX, spacingY;

            // A spacing set on the child wins over the container default; see
            // getHorizontalSpacing.
            spacingX = getHorizontalSpacing(flowParams);

            spacingY = getVerticalSpacing(flowParams);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int childLength, spacingLength, childCross, spacingCross;
            if (orientation == HORIZONTAL) {
                childLength = childWidth;
                spacingLength = spacingX;
                childCross = childHeight;
                spacingCross = spacingY;
            } else {
                childLength = childHeight;
                spacingLength = spacingY;
                childCross = childWidth;
                spacingCross = spacingX;
            }

            //当前view结束的位置(不含间距)
            int childEnd = curLength + childLength;
            // Spacing is added after the child, so it only separates this child from a later one
            // on the same line.
            curLength = childEnd + spacingLength;

            // A line breaks when the child asks for it, or when the main axis is bounded and the
            // child's end would pass the limit. Under UNSPECIFIED, lines never wrap on size. A
            // child longer than the limit ends up alone on its line, because the next child breaks
            // again.
            boolean isNewLine = flowParams.newLine
                    || (modeHeight != MeasureSpec.UNSPECIFIED && childEnd > sizeHeight);

            if (isNewLine) {
                //新的一行
                if (orientation == HORIZONTAL) {
                    // Recovers where the previous child ended. Example: limit 100, spacing 10,
                    // children 40 wide. The second child ends at 90 and curLength becomes 100. The
                    // third gives childEnd 140, so lineLength = 140 - 40 - 10 = 90. Right gravity
                    // then shifts the first row by 100 - 90 = 10, and center gravity by 5.
                    int lineLength = childEnd - childWidth - spacingX;
                    seHorizontaltLineGravity(viewList, lineLength, sizeHeight, layoutGravity);
                }
                viewList.clear();
                viewList.add(child);

                // The new line begins after the previous line's thickest child plus its spacing.
                // The counters restart with this child as the first of the line.
                curCrossStart += maxCrossLength;
                maxCrossLength = childCross + spacingCross;
                maxCross = childCross;
                curLength = childLength + spacingLength;
                childEnd = childLength;
            } else {
                viewList.add(child);
            }

            maxCrossLength = Math.max(maxCrossLength, childCross + spacingCross);
            maxCross = Math.max(maxCross, childCross);

            int flowX, flowY;
            if (orientation == HORIZONTAL) {
                // childEnd minus childLength is the child's start along the main axis.
                flowX = getPaddingLeft() + childEnd - childLength;
                flowY = getPaddingTop() + curCrossStart;
            } else {
                flowX = getPaddingLeft() + curCrossStart;
                flowY = getPaddingTop() + childEnd - childHeight;
            }
            flowParams.setPosition(flowX, flowY);
            // The first child always starts a line, even without a break. lineCount counts line
            // starts, so isFirstLine is true only for children of the first line.
            if (!isNewLine && i != 0) {
                flowParams.setLineStart(false);
            } else {
                flowParams.setLineStart(true);
                ++lineCount;
            }
            flowParams.isFirstLine = lineCount <= 1;

            maxLength = Math.max(maxLength, childEnd);
            // Only the current line's maxCross is added, so no cross spacing is counted after the
            // last line.
            totalCrossSize = curCrossStart + maxCross;

            lastChildEnd = childEnd;
            //水平布局的最后一个view，要完善下最后一行的布局
            if (i == childCount - 1 && orientation == HORIZONTAL) {
                seHorizontaltLineGravity(viewList, childEnd, sizeHeight, layoutGravity);
            }
        }

        int totalLength, totalCross;

        // Main and cross sizes are mapped back to width and height, with padding added on the
        // matching sides.
        if (orientation == HORIZONTAL) {
            totalLength = maxLength + (getPaddingLeft() + getPaddingRight());
            totalCross = totalCrossSize + (getPaddingBottom() + getPaddingTop());

        } else {
            totalLength = maxLength + (getPaddingBottom() + getPaddingTop());
            totalCross = totalCrossSize + (getPaddingLeft() + getPaddingRight());
        }

        //处理垂直方向的gravity设置
        if (orientation == VERTICAL) {
            // Only the final column left in viewList is aligned. Under AT_MOST, the widest of its
            // views is the reference (maxSize 0 triggers that). Under EXACTLY, the reference is
            // the inner width. UNSPECIFIED leaves positions unchanged.
            if (modeWidth == MeasureSpec.AT_MOST) {
                setVerticalGravity(viewList, 0);
            } else if (modeWidth == MeasureSpec.EXACTLY) {
                setVerticalGravity(viewList, sizeWidth);
            }
        }

        if (orientation == HORIZONTAL) {
            // resolveSize keeps the content size unless the spec is EXACTLY or sets a smaller
            // AT_MOST limit.
            setMeasuredDimension(resolveSize(totalLength, widthMeasureSpec),
                    resolveSize(totalCross, heightMeasureSpec));
        } else {
            setMeasuredDimension(resolveSize(totalCross, widthMeasureSpec),
                    resolveSize(totalLength, heightMeasureSpec));
        }

    }

    /**
     * 为了实现垂直布局的左中右功能，所以要在onMeasure里面实现特殊处理
     * @param viewList
     * @param maxSize
     */
    private void setVerticalGravity(List<View> viewList, int maxSize) {
        //未指定宽度时，取这些view里最大的宽度作为对齐基准
        if (maxSize == 0) {
            for (View view : viewList) {
                maxSize = Math.max(maxSize, view.getMeasuredWidth());
            }
        }

        for (View view : viewList) {
            LayoutParams flowParams = (LayoutParams) view.getLayoutParams();
            // Example: with maxSize 50, a 30-wide view moves right by 20 for RIGHT and by 10 for
            // CENTER. LEFT keeps the position from onMeasure.
            switch (layoutGravity) {
                case LAYOUT_GRAVITY_LEFT:
                    break;
                case LAYOUT_GRAVITY_RIGHT:
                    int offsetOfRight = maxSize - view.getMeasuredWidth();
                    flowParams.setPosition(flowParams.getX() + offsetOfRight, flowParams.getY());
                    break;
                case LAYOUT_GRAVITY_CENTER:
                    int offsetOfCenter = (maxSize - view.getMeasuredWidth()) / 2;
                    flowParams.setPosition(flowParams.getX() + offsetOfCenter, flowParams.getY());
                    break;
            }
        }
    }

    /**
     * Shifts every view of one row by the free space, maxSize minus lineLength: fully for RIGHT
     * and by half for CENTER. A row longer than maxSize gets a negative shift. A null or empty
     * list does nothing.
     */
    private void seHorizontaltLineGravity(List<View> viewList, int lineLength, int maxSize, int gravity) {
        if (viewList == null || viewList.size() == 0) {
            return;
        }

        for (View view : viewList) {
            LayoutParams flowParams = (LayoutParams) view.getLayoutParams();

            switch (gravity) {
                case LAYOUT_GRAVITY_LEFT:
                    break;
                case LAYOUT_GRAVITY_RIGHT:
                    int offsetOfRight = maxSize - lineLength;
                    flowParams.setPosition(flowParams.getX() + offsetOfRight, flowParams.getY());
                    break;
                case LAYOUT_GRAVITY_CENTER:
                    int offsetOfCenter = (maxSize - lineLength) / 2;
                    flowParams.setPosition(flowParams.getX() + offsetOfCenter, flowParams.getY());
                    break;
            }
        }


    }


    private int getVerticalSpacing(LayoutParams flowLayoutParams) {
        // The child's own value is used whenever it is not NO_SPACING (-1), including 0.
        int spacingY = flowLayoutParams.verticalSpacingSpecified() ? flowLayoutParams.verticalSpacing : verticalSpacing;

        return spacingY;
    }

    private int getHorizontalSpacing(LayoutParams flowLayoutParams) {
        int spacingX = flowLayoutParams.horizontalSpacingSpecified()
                ? flowLayoutParams.horizontalSpacing
                : horizontalSpacing;

        return spacingX;
    }


    /**
     * Positions were computed in onMeasure relative to this view, so the l, t, r, b bounds are not
     * needed here.
     */
    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
        }
    }

    @Override protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

        // Dividers and debug marks are drawn after the child, so they appear on top of it.
        boolean more = super.drawChild(canvas, child, drawingTime);
        drawDebugInfo(canvas, child);
        drawDivideLine(canvas, child);
        drawOtherDivideLine(canvas, child);
        return more;
    }

    /**
     * These overrides ensure every child carries FlowLayout.LayoutParams, which onMeasure,
     * onLayout and drawing cast without checking.
     */
    @Override protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new LayoutParams(getContext(), attributeSet);
    }

    @Override protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    /**
     * Every attribute has a default: no spacing, horizontal orientation, left gravity, no dividers
     * and ChooseMode.None. Recycling in finally releases the TypedArray even if a read throws.
     */
    private void readStyleParameters(Context context, AttributeSet attributeSet) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.KitFlowLayout);

        try {
            horizontalSpacing = a.getDimensionPixelSize(R.styleable.KitFlowLayout_kit_horizontalSpacing, 0);
            verticalSpacing = a.getDimensionPixelSize(R.styleable.KitFlowLayout_kit_verticalSpacing, 0);
            orientation = a.getInteger(R.styleable.KitFlowLayout_kit_orientation, HORIZONTAL);
            debugDraw = a.getBoolean(R.styleable.KitFlowLayout_kit_debugDraw, false);
            divideLineHeight = a.getDimensionPixelSize(R.styleable.KitFlowLayout_kit_divideLineHeight, 0);
            divideLineWidth = a.getDimensionPixelSize(R.styleable.KitFlowLayout_kit_divideLineWidth, 0);
            divideLineColor = a.getColor(R.styleable.KitFlowLayout_kit_divideLineColor, 0);
            divideOtherLineColor = a.getColor(R.styleable.KitFlowLayout_kit_divideOtherLineColor, 0);
            divideOtherLineHeight = a.getDimensionPixelSize(R.styleable.KitFlowLayout_kit_divideOtherLineHeight, 0);
            layoutGravity = a.getInteger(R.styleable.KitFlowLayout_kit_layout_gravity, LAYOUT_GRAVITY_LEFT);
            chooseMode = a.getInteger(R.styleable.KitFlowLayout_kit_chooseMode, ChooseMode.None);
        } finally {
            a.recycle();
        }
    }

    //画单行分隔线
    private void drawDivideLine(Canvas canvas, View childView) {
        // Both sizes must be non-zero for the line to be drawn.
        if (divideLineWidth == 0 || divideLineHeight == 0) {
            return;
        }

        LayoutParams flowParams = (LayoutParams) childView.getLayoutParams();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(divideLineColor);
        // Only children that follow another child on the same line get this divider, so it sits in
        // the gap before them.
        if (!flowParams.isLineStart) {
            if (orientation == HORIZONTAL) {
                // For rows, the line is vertical: the stroke is divideLineWidth thick and
                // divideLineHeight long, centered on the child's height at its left edge. Example:
                // a 40 tall child with divideLineHeight 20 gets a line from top+10 to top+30.
                paint.setStrokeWidth(divideLineWidth);
                //这里由于是线条，宽度和高度其实是反的
                float startX = childView.getLeft();
                float startY = childView.getTop() + (childView.getHeight() - divideLineHeight) / 2;
                float stopX = startX;
                float stopY = startY + divideLineHeight;
                canvas.drawLine(startX, startY, stopX, stopY, paint);
            } else {
                // For columns the roles swap: a horizontal line divideLineWidth long with a
                // divideLineHeight stroke, centered on the child's width at its bottom edge.
                paint.setStrokeWidth(divideLineHeight);
                float startX = childView.getLeft() + (childView.getWidth() - divideLineWidth) / 2;
                float startY = childView.getTop() + childView.getHeight();
                float stopX = startX + divideLineWidth;
                float stopY = startY;
                canvas.drawLine(startX, startY, stopX, stopY, paint);
            }

        }

    }

    //画其他行分割线
    private void drawOtherDivideLine(Canvas canvas, View childView) {
        if (divideOtherLineHeight == 0) {
            return;
        }

        LayoutParams flowParams = (LayoutParams) childView.getLayoutParams();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(divideOtherLineColor);
        // Children of the first line get no line. Others get one drawn half a stroke outside their
        // top edge (rows) or left edge (columns), spanning the child.
        if (!flowParams.isFirstLine) {

            if (orientation == HORIZONTAL) {
                paint.setStrokeWidth(divideOtherLineHeight);
                float startX = childView.getLeft();
                float startY = childView.getTop() - divideOtherLineHeight / 2;
                float stopX = childView.getRight();
                float stopY = childView.getTop() - divideOtherLineHeight / 2;

                canvas.drawLine(startX, startY, stopX, stopY, paint);

            } else {
                paint.setStrokeWidth(divideOtherLineHeight);
                float startX = childView.getLeft() - divideOtherLineHeight / 2;
                float startY = childView.getTop();
                float stopX = childView.getLeft() - divideOtherLineHeight / 2;
                float stopY = childView.getBottom();

                canvas.drawLine(startX, startY, stopX, stopY, paint);
            }

        }

    }

    /**
     * Arrows show the spacing after each child: pinkPaint when the child set its own spacing,
     * greenPaint when the container default applies. A short red tick marks children with newLine
     * set. Arrow heads are two 4 px strokes.
     */
    private void drawDebugInfo(Canvas canvas, View childView) {
        if (!debugDraw) {
            return;
        }

        Paint pinkPaint = createPaint(0xffffff00);
        Paint greenPaint = createPaint(0xff00ff00);
        Paint redPaint = createPaint(Color.RED);
        float startX;
        float startY;
        float stopX;
        float stopY;

        LayoutParams flowParams = (LayoutParams) childView.getLayoutParams();
        // An unset child value is NO_SPACING (-1), which fails this test and falls through to the
        // container default.
        if (flowParams.horizontalSpacing > 0) {
            startX = childView.getRight();
            startY = childView.getTop() + childView.getHeight() / 2.0f;
            stopX = startX + flowParams.horizontalSpacing;
            stopY = startY;
            canvas.drawLine(startX, startY, stopX, stopY, pinkPaint);
            canvas.drawLine(startX + flowParams.horizontalSpacing - 4.0f,
                    startY - 4.0f,
                    startX + flowParams.horizontalSpacing,
                    startY,
                    pinkPaint);
            canvas.drawLine(startX + flowParams.horizontalSpacing - 4.0f,
                    startY + 4.0f,
                    startX + flowParams.horizontalSpacing,
                    startY,
                    pinkPaint);
        } else if (horizontalSpacing > 0) {
            startX = childView.getRight();
            startY = childView.getTop() + childView.getHeight() / 2.0f;
            stopX = startX + horizontalSpacing;
            stopY = startY;
            canvas.drawLine(startX, startY, stopX, stopY, greenPaint);
            canvas.drawLine(startX + horizontalSpacing - 4.0f,
                    startY - 4.0f,
                    startX + horizontalSpacing,
                    startY,
                    greenPaint);
            canvas.drawLine(startX + horizontalSpacing - 4.0f,
                    startY + 4.0f,
                    startX + horizontalSpacing,
                    startY,
                    greenPaint);
        }

        if (flowParams.verticalSpacing > 0) {
            startX = childView.getLeft() + childView.getWidth() / 2.0f;
            startY = childView.getBottom();
            stopX = startX;
            stopY = startY + flowParams.verticalSpacing;
            canvas.drawLine(startX, startY, stopX, stopY, pinkPaint);
            canvas.drawLine(startX - 4.0f,
                    startY + flowParams.verticalSpacing - 4.0f,
                    startX,
                    startY + flowParams.verticalSpacing,
                    pinkPaint);
            canvas.drawLine(startX + 4.0f,
                    startY + flowParams.verticalSpacing - 4.0f,
                    startX,
                    startY + flowParams.verticalSpacing,
                    pinkPaint);
        } else if (verticalSpacing > 0) {
            startX = childView.getLeft() + childView.getWidth() / 2.0f;
            startY = childView.getBottom();
            stopX = startX;
            stopY = startY + verticalSpacing;
            canvas.drawLine(startX, startY, stopX, stopY, greenPaint);
            canvas.drawLine(startX - 4.0f,
                    startY + verticalSpacing - 4.0f,
                    startX,
                    startY + verticalSpacing,
                    greenPaint);
            canvas.drawLine(startX + 4.0f,
                    startY + verticalSpacing - 4.0f,
                    startX,
                    startY + verticalSpacing,
                    greenPaint);
        }

        if (flowParams.newLine) {
            if (orientation == HORIZONTAL) {
                startX = childView.getLeft();
                startY = childView.getTop() + childView.getHeight() / 2.0f;
                stopX = startX;
                stopY = startY;

                canvas.drawLine(startX, startY - 6.0f, stopX, stopY + 6.0f, redPaint);
            } else {
                startX = childView.getLeft() + childView.getWidth() / 2.0f;
                startY = childView.getTop();
                stopX = startX;
                stopY = startY;
                canvas.drawLine(startX - 6.0f, startY, stopX + 6.0f, stopY, redPaint);
            }
        }
    }

    /**
     * All debug lines share a 2 px stroke.
     */
    private Paint createPaint(int color) {
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2.0f);

        return paint;

    }

    /**
     * Per-child parameters: optional spacing overrides and the newLine flag read from XML, plus
     * the position and line flags that onMeasure writes and onLayout and drawing read.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Marks a spacing as unset. Any other value, including 0, overrides the container default.
         */
        private final static int NO_SPACING = -1;

        private int horizontalSpacing = NO_SPACING;
        private int verticalSpacing = NO_SPACING;
        //是否折成新行显示
        private boolean newLine = false;
        //是否是每行的开始位置
        private boolean isLineStart;
        //是否是第一行
        private boolean isFirstLine = false;

        private int x;
        private int y;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            readStyleParameters(context, attrs);
        }

        /**
         * Converting generic params copies only width and height. Spacing stays unset and newLine
         * stays false.
         */
        public LayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }

        public boolean horizontalSpacingSpecified() {
            return horizontalSpacing != NO_SPACING;
        }

        public boolean verticalSpacingSpecified() {
            return verticalSpacing != NO_SPACING;
        }

        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setLineStart(boolean isLineStart) {
            this.isLineStart = isLineStart;
        }

        /**
         * Missing attributes keep NO_SPACING and newLine false.
         */
        private void readStyleParameters(Context context, AttributeSet attributeSet) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.KitFlowLayout_LayoutParams);

            try {
                horizontalSpacing = a.getDimensionPixelSize(
                        R.styleable.KitFlowLayout_LayoutParams_kit_layout_horizontalSpacing, NO_SPACING);
                verticalSpacing = a.getDimensionPixelSize(R.styleable.KitFlowLayout_LayoutParams_kit_layout_verticalSpacing,
                        NO_SPACING);
                newLine = a.getBoolean(R.styleable.KitFlowLayout_LayoutParams_kit_layout_newLine, false);
            } finally {
                a.recycle();
            }
        }

        /**
         * Passing NO_SPACING (-1) here restores the container default spacing.
         */
        public void setHorizontalSpacing(int horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
        }

        public void setVerticalSpacing(int verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
        }
    }
}
