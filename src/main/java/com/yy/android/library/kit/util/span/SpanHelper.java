/*
 * Builds colored and clickable text. One method wraps a string in an HTML font tag; the others put
 * a ForegroundColorSpan over the first occurrence of one or two substrings, or over a whole
 * string. The goal-based methods apply no span when source or a goal is null, empty or not found.
 * The nested click span paints a fixed color and optional underline and forwards clicks to a
 * listener.
 */
package com.yy.android.library.kit.util.span;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class SpanHelper {

    /**
     * 获取goalText字符串的颜色字符串
     *
     * @param color    颜色字符串,例如:#ff454545
     * @param goalText 要变色的字符串
     * @return 变色后的字符串
     */
    public static String getColorHtmlText(String color, String goalText) {
        // Example: color "#ff454545" and goal "Hi" give <font color=#ff454545>Hi</font>; the color
        // is inserted as given, unquoted.
        String initStart = "<font color=";
        String initCenter = ">";
        String initEnd = "</font>";
        StringBuilder sb = new StringBuilder();
        sb.append(initStart);
        sb.append(color);
        sb.append(initCenter);
        sb.append(goalText);
        sb.append(initEnd);
        return sb.toString();
    }

    /**
     * 给source中间的goal部分着色
     *
     * @param color  要着的颜色
     * @param goal   目标字符串
     * @param source 内容字符串
     * @return SpannableString
     */
    public static SpannableString simpleMiddleColorfulText(int color, String goal, String source) {
        // TextUtils.isEmpty is also true for null, so a null source returns an empty
        // SpannableString and a null goal returns source uncolored.
        if (TextUtils.isEmpty(source)) {
            return new SpannableString("");
        } else if (TextUtils.isEmpty(goal)) {
            return new SpannableString(source);
        } else if (!source.contains(goal)) {
            return new SpannableString(source);
        }
        SpannableString spannableString = new SpannableString(source);
        // indexOf finds only the first match, so source "abcabc" with goal "bc" colors indices 1
        // to 3. INCLUSIVE_EXCLUSIVE gives the color to text inserted at the span's start but not
        // to text inserted at its end.
        spannableString.setSpan(new ForegroundColorSpan(color), source.indexOf(goal),
                source.indexOf(goal) + goal.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Colors the first occurrence of each goal with the same color, but only when both are
     * present; if either is empty or missing, neither is colored. Equal or overlapping goals stack
     * two spans.
     */
    public static SpannableString simpleMiddleColorfulText(int color, String goal1, String goal2, String source) {
        if (TextUtils.isEmpty(source)) {
            return new SpannableString("");
        } else if (TextUtils.isEmpty(goal1)) {
            return new SpannableString(source);
        } else if (!source.contains(goal1)) {
            return new SpannableString(source);
        } else if (TextUtils.isEmpty(goal2)) {
            return new SpannableString(source);
        } else if (!source.contains(goal2)) {
            return new SpannableString(source);
        }
        SpannableString spannableString = new SpannableString(source);
        spannableString.setSpan(new ForegroundColorSpan(color), source.indexOf(goal1),
                source.indexOf(goal1) + goal1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color), source.indexOf(goal2),
                source.indexOf(goal2) + goal2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Offsets are found in source but applied to spannableString, so the two must hold the same
     * text; a range past its length makes setSpan throw. The span is added in place and nothing is
     * returned.
     */
    public static void simpleMiddleColorfulTextFromSpan(int color, String goal, String source, SpannableString spannableString) {
        if (TextUtils.isEmpty(source)) {
            return;
        } else if (TextUtils.isEmpty(goal)) {
            return;
        } else if (!source.contains(goal)) {
            return;
        }
        spannableString.setSpan(new ForegroundColorSpan(color), source.indexOf(goal),
                source.indexOf(goal) + goal.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }


    /**
     * 给整个字符串着色
     */
    public static SpannableString totalColorfulText(int color, String source) {
        if (TextUtils.isEmpty(source)) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(source);
        spannableString.setSpan(new ForegroundColorSpan(color), 0,
                source.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    public static class CommonClickSpan extends ClickableSpan {

        private boolean textViewUnderLine;

        private int textViewColor;

        private View.OnClickListener onClickListener;


        public CommonClickSpan(int textViewColor, boolean textViewUnderLine, View.OnClickListener onClickListener) {
            this.textViewUnderLine = textViewUnderLine;
            this.textViewColor = textViewColor;
            this.onClickListener = onClickListener;
        }

        @Override
        public void onClick(View widget) {
            // A transparent highlight stops the TextView from tinting the pressed span's
            // background; with a null listener the click does nothing further.
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
            }
            if (onClickListener != null) {
                onClickListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces ClickableSpan's default paint setup, so the link shows textViewColor and is
            // underlined only when asked.
            ds.setColor(textViewColor);
            ds.setUnderlineText(textViewUnderLine);
        }
    }
}
