/*
 * Cuts a file name shown in a TextView down to a line limit while keeping its extension visible at
 * the end. `_setMaxLines` stores the limit in a field and, after the next layout pass, replaces
 * the text with a cut prefix, "..." and the extension. `getFileExtension` gives the text after the
 * last dot, which callers can pass back in as the extension.
 */
package com.yy.android.library.kit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

/*
限制最大行数的 TextView，可以处理最后是 “.jpg"这类的文件扩展名。
 */
public class MaxLinesFileNameTextView extends AppCompatTextView {

    private int maxLines;

    public MaxLinesFileNameTextView(Context context) {
        super(context);
    }

    public MaxLinesFileNameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxLinesFileNameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set the text before calling, since the cut reads whatever text is present at layout time. A
     * null extension becomes empty and "jpg" becomes ".jpg".
     */
    public void _setMaxLines(int maxLines, String extension) {
        extension = extension == null ? "" : extension;
        if (!TextUtils.isEmpty(extension) && !extension.startsWith(".")) {
            extension = "." + extension;
        }
        // A non-positive limit is ignored, but only after the extension has already been
        // normalized; nothing is scheduled.
        if (maxLines <= 0) return;
        MaxLinesFileNameTextView.this.maxLines = maxLines;
        final String finalExtension = extension;
        post(new Runnable() {
            @Override
            public void run() {
                // Posting first and then waiting for a global layout means the line count comes
                // from a finished layout of the current text.
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on its first call so the cut runs once; otherwise the setText
                        // below would trigger another layout and another cut.
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        try {
                            int numberOfLinesToDisplay = MaxLinesFileNameTextView.this.maxLines;
                            if (getLineCount() > numberOfLinesToDisplay) {
                                // Example: limit 2 and extension ".jpg" (length 4). If line index
                                // 1 ends at char 40, it keeps 40 - 7 = 33 chars, then adds "..."
                                // and ".jpg", giving 40 chars again.
                                int lastChar = getLayout().getLineEnd(numberOfLinesToDisplay - 1);
                                String newText = getText().subSequence(0, lastChar - (finalExtension.length() + 3 /* ... */)) + "..." + finalExtension;
                                setText(newText);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    /**
     * Example: "a.b.jpg" splits on dots into a, b, jpg and gives "jpg", with no leading dot. Empty
     * text or text without a dot gives "".
     */
    public String getFileExtension(String fileNameTxt) {
        if (TextUtils.isEmpty(fileNameTxt) || !fileNameTxt.contains(".")) return "";
        String extension = "";
        try {
            String splits[] = fileNameTxt.split("\\.");
            extension = splits[splits.length - 1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extension;
    }
}
