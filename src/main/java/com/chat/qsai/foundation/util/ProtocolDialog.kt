/*
 * Builds a two-button dialog that back presses and outside touches cannot cancel. The Builder's
 * setters only record the title, message, colour, button texts, listeners and window size
 * fractions. create() inflates dialog_dev_protocol, fills its views from those values, wires the
 * buttons and sizes the window against the display. The context must be an Activity, because
 * create() reads its window manager, and each listener must close the dialog itself, as the
 * buttons don't.
 */
package com.chat.qsai.foundation.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chat.qsai.foundation.R

/**
 * A null context throws here through !!.
 */
class ProtocolDialog(context: Context?, themeResId: Int) : Dialog(context!!, themeResId) {
    class Builder(private val context: Context) {
        private var message: String? = null
        /**
         * When set, it wins over message, and its links become clickable.
         */
        private var spannableString: SpannableString? = null
        /**
         * 0 means keep the layout's text colour.
         */
        private var color = 0
        private var title: String? = null
        private var positiveButtonContent: String? = null
        private var negativeButtonContent: String? = null
        private var positiveButtonListener: DialogInterface.OnClickListener? = null
        private var negativeButtonListener: DialogInterface.OnClickListener? = null
        private var contentView: View? = null
        /**
         * Fraction of the display width, where 0 means the default of 0.77.
         */
        private var withOffSize = 0f
        /**
         * Fraction of the display height, where 0 leaves the layout's height.
         */
        private var heightOffSize = 0f
        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        /**
         * The resource overloads resolve the text at once from the Builder's context.
         */
        fun setTitle(title: Int): Builder {
            this.title = context.getText(title).toString()
            return this
        }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setMessage(spannableString: SpannableString): Builder {
            this.spannableString = spannableString
            return this
        }

        fun setMessageColor(color: Int): Builder {
            this.color = color
            return this
        }

        /**
         * The listener receives the dialog and BUTTON_POSITIVE, so it can dismiss the dialog.
         */
        fun setPositiveButton(
            text: String,
            listener: DialogInterface.OnClickListener
        ): Builder {
            positiveButtonContent = text
            positiveButtonListener = listener
            return this
        }

        fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener): Builder {
            positiveButtonContent = context.getText(textId).toString()
            positiveButtonListener = listener
            return this
        }

        fun setNegativeButton(
            text: String,
            listener: DialogInterface.OnClickListener
        ): Builder {
            negativeButtonContent = text
            negativeButtonListener = listener
            return this
        }

        fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener): Builder {
            negativeButtonContent = context.getText(textId).toString()
            negativeButtonListener = listener
            return this
        }

        fun setContentView(v: View): Builder {
            contentView = v
            return this
        }

        /**
         * width as a fraction of the screen width
         */
        fun setWith(v: Float): Builder {
            withOffSize = v
            return this
        }

        /**
         * height as a fraction of the screen height
         */
        fun setContentView(v: Float): Builder {
            // This Float overload sets the height fraction, unlike setContentView(View).
            heightOffSize = v
            return this
        }

        fun create(): ProtocolDialog {
            // instantiate the dialog with the custom Theme
            val dialog = ProtocolDialog(context, R.style.protocol_dialog)
            val layout =
                (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                    R.layout.dialog_dev_protocol,
                    null
                )
            dialog.addContentView(
                layout,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            val tv_title = layout.findViewById<TextView>(R.id.tv_dialog_title)
            val tv_message = layout.findViewById<TextView>(R.id.tv_dialog_message)
            val bt_ok = layout.findViewById<TextView>(R.id.tv_dialog_ok)
            val bt_cancel = layout.findViewById<TextView>(R.id.tv_dialog_cancel)
            // Unset titles and button texts are passed as null, which TextView shows as empty
            // text.
            tv_title.setText(title)
            if (spannableString != null) {
                tv_message.setText(spannableString)
                // LinkMovementMethod lets ClickableSpans in the text take taps, and the
                // transparent highlight hides the press colour.
                tv_message.setMovementMethod(LinkMovementMethod.getInstance())
                tv_message.setHighlightColor(Color.TRANSPARENT)
            } else if (message != null) {
                tv_message.setText(message)
            }
            if (color != 0) {
                tv_message.setTextColor(color)
            }
            bt_ok.setText(positiveButtonContent)
            bt_cancel.setText(negativeButtonContent)
            // Clicks don't dismiss the dialog, and with no listener set the button does nothing.
            bt_ok.setOnClickListener {
                positiveButtonListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            }
            bt_cancel.setOnClickListener {
                negativeButtonListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            }
            dialog.setContentView(layout)
            dialog.setCanceledOnTouchOutside(false)
            // With both off, back presses and outside touches are ignored, so only a listener can
            // close the dialog.
            dialog.setCancelable(false)
            val window = dialog.window
            val d = (context as Activity).windowManager.defaultDisplay
            val lp = window!!.attributes
            if (withOffSize != 0f) {
                // For example, a 1080 px wide display with fraction 0.9 gives 972 px, and the
                // default gives (1080*0.77).toInt() = 831.
                lp.width = (d.width * withOffSize).toInt()
            } else {
                lp.width = (d.width * 0.77).toInt()
            }
            if (heightOffSize != 0f) {
                // Height is set only for a non-zero fraction, e.g. 2400 * 0.5 = 1200 px.
                lp.height = (d.height * heightOffSize).toInt()
            }
            // The attributes are written back so the window applies the new size.
            window.attributes = lp
            return dialog
        }
    }
}
