/*
 * Provides the default chat bar as a LinearLayout that inflates its layout in every constructor
 * and then wires its listeners in initView. The bar switches between two modes. In voice mode the
 * record button shows and the text field and send button are gone. In text mode the field and send
 * button show with the keyboard open. The toggle image moves to voice mode only when the
 * microphone is granted; otherwise it posts a permission request on the default EventBus. Sent
 * text also leaves through EventBus, tagged with the view id of the bridge passed to setJSBridge.
 */
package com.yy.android.webapp.container.ui.components

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.yy.android.library.kit.util.SoftKeyBroadUtils
import com.yy.android.webapp.R
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAppAudioResultEvent
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAppRequestPermissions
import com.yy.android.webapp.widget.EmojiconEditText
import com.yy.android.webapp.widget.RecordButton

import org.greenrobot.eventbus.EventBus

class YYWADefaultContainerChatBar : LinearLayout, IYYWebAppContainerChatBar {

    companion object {
        /**
         * Request code set on the permission event that the toggle posts when the microphone is
         * not granted.
         */
        const val REQUEST_CODE_AUDIO = 10001
        const val REQUEST_CODE_STORAGE = 10002
    }

    /**
     * Bridge given by setJSBridge; its viewId tags each sent text event, and while it is null the
     * event carries a null view id.
     */
    private var mJSBridge: YYJSBridge? = null
    /**
     * Gate set by setTextSentEnable; send is enabled only when this is true and the field is
     * non-empty. It starts true.
     */
    private var isSentH5Message: Boolean = true
    private var mContext: Context? = null

    /**
     * Every constructor inflates the layout before initView, because initView looks up the
     * children by id and they would not exist yet otherwise.
     */
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.mxwa_layout_chat_bar, this)
        mContext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.mxwa_layout_chat_bar, this)
        mContext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.mxwa_layout_chat_bar, this)
        mContext = context
        initView()

    }

    override fun chatBarShow() {
        visibility = View.VISIBLE
    }

    override fun chatBarHide() {
        visibility = View.GONE
    }

    /**
     * Keeps the bridge for sent text events and hands the same bridge to the record button.
     */
    override fun setJSBridge(mxJSBridge: YYJSBridge) {
        this.mJSBridge = mxJSBridge
        findViewById<RecordButton>(R.id.audioRecordButton).setJSBridge(this.mJSBridge)
    }

    override fun setChatBtnEnable(enable: Boolean) {
        findViewById<RecordButton>(R.id.audioRecordButton).isEnabled = enable
    }

    /**
     * Applies the gate at once: with enable true and an empty field, send stays disabled; with
     * enable false, it is disabled whatever the text.
     */
    override fun setTextSentEnable(enable: Boolean) {
        isSentH5Message = enable
        findViewById<TextView>(R.id.textSend).isEnabled = !TextUtils.isEmpty(findViewById<EmojiconEditText>(R.id.barEditText).text.toString()) && enable

    }

    /**
     * Enters voice mode: swaps the toggle image, shows the record button, hides the field, its
     * cursor, the send button and the keyboard. It checks no permission itself; the toggle's click
     * handler does that first.
     */
    override fun openChatBar() {
        findViewById<ImageView>(R.id.imgVoice).setImageResource(R.mipmap.mxwa_emj_jianp)
        findViewById<RecordButton>(R.id.audioRecordButton).visibility = View.VISIBLE
        findViewById<EmojiconEditText>(R.id.barEditText).setCursorVisible(false) //设置输入框中的光标不可见
        findViewById<EmojiconEditText>(R.id.barEditText).visibility = View.GONE
        findViewById<TextView>(R.id.textSend).visibility = View.GONE
        SoftKeyBroadUtils.hideSoftKeyboard(mContext,this)
    }

    private fun initView() {
        findViewById<ImageView>(R.id.imgVoice).setOnClickListener(object :
                OnClickListener {
            override fun onClick(v: View) {
                // A hidden record button means text mode, so this click moves to voice mode;
                // otherwise it moves back to text mode.
                if (findViewById<RecordButton>(R.id.audioRecordButton).visibility != View.VISIBLE) {
                    // The permission event is posted whenever the microphone is not granted.
                    // Otherwise voice mode opens right away.
                    if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.RECORD_AUDIO
                        )
                        !=
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        // Asks for the microphone and both storage permissions under
                        // REQUEST_CODE_AUDIO; this branch only posts the event and leaves the bar
                        // in text mode.
                        val mxWebAppPermissionRequestEvent = YYWebAppRequestPermissions()
                        mxWebAppPermissionRequestEvent.permissions = (
                            arrayOf(
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        )
                        mxWebAppPermissionRequestEvent.requestCode = REQUEST_CODE_AUDIO
                        EventBus.getDefault().post(mxWebAppPermissionRequestEvent)
                    } else {
                        openChatBar()
                    }

                } else {
                    // Returns to text mode: shows the field and send button, opens the keyboard,
                    // restores the cursor and focusability, focuses the field and hides the record
                    // button.
                    findViewById<ImageView>(R.id.imgVoice).setImageResource(R.mipmap.mxwa_emj_voice)
                    findViewById<EmojiconEditText>(R.id.barEditText).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textSend).visibility = View.VISIBLE
                    openKeyboard(findViewById<EmojiconEditText>(R.id.barEditText),findViewById<EmojiconEditText>(R.id.barEditText).getContext())
                    findViewById<EmojiconEditText>(R.id.barEditText).setCursorVisible(true) //设置输入框中的光标可见
                    findViewById<EmojiconEditText>(R.id.barEditText).isFocusable = true //可获得焦点
                    findViewById<EmojiconEditText>(R.id.barEditText).isFocusableInTouchMode = true //触摸时也可获得焦点
                    findViewById<EmojiconEditText>(R.id.barEditText).requestFocus()
                    findViewById<RecordButton>(R.id.audioRecordButton).visibility =
                        View.GONE
                }
            }
        })

        // Recomputes send with the same rule as the text watcher whenever focus changes, in either
        // direction.
        findViewById<EmojiconEditText>(R.id.barEditText).setOnFocusChangeListener { view, b ->
            findViewById<TextView>(R.id.textSend).isEnabled = isSentH5Message && !TextUtils.isEmpty(
                findViewById<EmojiconEditText>(R.id.barEditText).text.toString()
            )
        }
        findViewById<EmojiconEditText>(R.id.barEditText).addTextChangedListener(
            object : TextWatcher {
                // With the gate on, typing the first character enables send and deleting the last
                // one disables it.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    findViewById<TextView>(R.id.textSend).isEnabled =
                            isSentH5Message && !TextUtils.isEmpty(s.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun afterTextChanged(s: Editable?) {

                }
            })

        findViewById<TextView>(R.id.textSend).setOnClickListener(object :
                OnClickListener {
            override fun onClick(v: View) {
                // Posts the field's text as a final onChatBarSendText event with the bridge's view
                // id, then clears the field, which through the text watcher disables send again.
                val yyWebAppAudioResultEvent = YYWebAppAudioResultEvent()
                yyWebAppAudioResultEvent.setViewId(mJSBridge?.viewId)
                yyWebAppAudioResultEvent.setFunName("onChatBarSendText")
                yyWebAppAudioResultEvent.setContent(findViewById<EmojiconEditText>(R.id.barEditText).text.toString())
                yyWebAppAudioResultEvent.setFinal(true)
                EventBus.getDefault().post(yyWebAppAudioResultEvent)
                findViewById<EmojiconEditText>(R.id.barEditText).setText("")
            }
        })
    }

    /**
     * Shows the keyboard for the given field, then toggles soft input with the forced show and
     * hide-implicit-only flags, using the passed context rather than mContext.
     */
    fun openKeyboard(mEditText: EditText?, mContext: Context) {
        val imm = mContext
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED)
        imm.toggleSoftInput(
            InputMethodManager.SHOW_FORCED,
            InputMethodManager.HIDE_IMPLICIT_ONLY
        )
    }

    /**
     * Opens the notification settings with extras naming the package and uid. If that throws, it
     * retries the same intent with the application details action and a package extra, and a
     * second failure is dropped.
     */
    private fun goSettings(activity: Activity) {
        val localIntent = Intent()
        val info = activity.applicationInfo
        val packName: String = activity.packageName
        try {
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", packName)
            localIntent.putExtra("android.provider.extra.CHANNEL_ID", info.uid)
            localIntent.putExtra("app_package", packName)
            localIntent.putExtra("app_uid", info.uid)
            activity.startActivity(localIntent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            try {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                localIntent.putExtra("package", packName)
                activity.startActivity(localIntent)
            } catch (e1: java.lang.Exception) {
            }
        }
    }
}
