/*
 * Shows an app update prompt whose behaviour depends on an integer type. A type of 0 dismisses any
 * open prompt, 2 shows a forced prompt, and any other value shows an optional one at most once per
 * instance. The single AlertDialog is held in a field, so each new prompt replaces the previous
 * one. Each show, store-button press and cancel is reported through track.
 */
package com.chat.qsai.business.main.view

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog

import com.chat.qsai.business.main.R
import com.chat.qsai.foundation.base.InfiniteActivity
import com.google.gson.internal.LinkedTreeMap
import com.yy.android.yytracker.YYTracker

class VersionUpdateDialog(private val activity: InfiniteActivity<*>) {

    private var dialog: AlertDialog? = null
    /**
     * Set after the first prompt; it blocks later optional prompts but not forced ones.
     */
    private var updateDialogShowed = false

    fun show(type: Int) {

        if (!activity.isAlive) {
            return
        }

        if (type == 0) {
            dialog?.dismiss()
        } else {
            val isForceUpdate = type == 2
            if (isForceUpdate || !updateDialogShowed) {
                val builder = AlertDialog.Builder(activity)
                    .setMessage(R.string.main_update_message_prompt)
                    .setPositiveButton(
                        com.chat.qsai.business.main.R.string.main_update_btn
                    ) { di, _ ->
                        if (activity.isAlive) {
                            // In forced mode the dialog stays open after opening the store, so the
                            // user cannot get past it.
                            if (!isForceUpdate) {
                                di.dismiss()
                            }
                            toMarket()
                            track(isForceUpdate, "to_play")
                        }
                    }
                    .setCancelable(!isForceUpdate)
                    .setOnCancelListener {
                        // Back or a tap outside; not a dismissal after "to_play", a cancel tap or
                        // a newer dialog.
                        track(isForceUpdate, "cancel")
                    }

                // Only the optional prompt gets a cancel button.
                if (!isForceUpdate) {
                    builder.setNegativeButton(com.chat.qsai.business.main.R.string.main_update_cancel) { di, _ ->
                        if (activity.isAlive && !isForceUpdate) {
                            di.dismiss()
                        }
                        track(isForceUpdate, "cancel")
                    }
                }
                dialog?.dismiss()
                dialog = builder.show()
                updateDialogShowed = true

                // AlertDialog closes itself on any button press, so the positive button's listener
                // is replaced after layout to keep the forced dialog open; once this runs, the
                // builder's handler above is no longer reached.
                dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.apply {
                    post {
                        setOnClickListener {
                            if (activity.isAlive) {
                                if (!isForceUpdate) {
                                    dialog?.dismiss()
                                }
                                toMarket()
                                track(isForceUpdate, "to_play")
                            }
                        }
                    }
                }

                track(isForceUpdate, "show_dialog")
            }
        }
    }

    /**
     * Sends an app_update event carrying the state string and the force flag.
     */
    private fun track(isForce: Boolean, state: String) {
        YYTracker.getInstance().trace(
            "app_update", extra = LinkedTreeMap<String, Any>().apply {
                put("state", state)
                put("force", isForce)
            }
        )
    }

    /**
     * Opens this package's store page through a market URI; if no app handles it, startActivity
     * throws, and the exception is caught and printed.
     */
    private fun toMarket() {
        try {
            val uri =
                Uri.parse("market://details?id=" + activity.packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
