/*
 * A push-to-talk button that runs speech recognition through MicroSpeechManage. Pressing it stops
 * synthesized playback, posts stop events for other audio, opens a full-screen dialog, starts a
 * volume-polling thread and then starts speech. Dragging upward past 300 pixels switches the
 * dialog to its cancel look. On release the same distance decides between cancelling and stopping
 * speech, and the dialog is torn down. Recognized text arrives as an EventBus event and is shown
 * in the dialog. The UI thread and the polling thread share the volatile
 * runningObtainDecibelThread flag and the wxVoiceButton field.
 */
package com.yy.android.webapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.yy.android.webapp.R;
import com.yy.android.webapp.jsbridge.YYJSBridge;
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAppAudioResultEvent;
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAudioPlayFinishEvent;
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebStopOtherAudioEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordButton extends AppCompatButton {

    private Context mContext;
    private WXVoiceButton wxVoiceButton;
    private TextView mStateSentTV;  //显示发送
    private TextView mStateCancelTV; //显示取消发送
    private ImageView mIvClose;
    private LinearLayout mllContent;
    private OnFinishedRecordListener finishedListener;

    private ObtainDecibelThread mThread;
    private Dialog recordDialog;

    private String mFileName = getContext().getFilesDir()+"/voice_"+ System.currentTimeMillis()+".wav";
    private int MIN_INTERVAL_TIME = 1000;// 1s
    private int MAX_INTERVAL_TIME = 1000*60;// 1min

    private boolean isRecording =false;
    private float downY;
    /**
     * Signed distance from the press point, recomputed on every event; negative means the finger
     * is above where it went down.
     */
    private int moveY = 0; //手指向上移动的距离，用于判断是否为取消操作

    /**
     * 识别出的文字
     */
    private TextView tvAudioContent;

    /**
     * 是否继续获取音量
     */
    private volatile boolean runningObtainDecibelThread = true;

    public RecordButton(Context context) {
        this(context, null);
        mContext = context;
    }

    public RecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    private void init(){
        // Paired with the unregister in onDetachedFromWindow; onAttachedToWindow registers again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus rejects a second registration of the same subscriber, so this check skips the
        // first attach after construction, while a re-attach after onDetachedFromWindow registers
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    private YYJSBridge mJSBridge = null;
    public void setJSBridge(YYJSBridge jsBridge) {
        mJSBridge = jsBridge;
    }

    /**
     * 接受识别出的结果事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(YYWebAppAudioResultEvent event) {
        // Delivered on the main thread, so setting text here is allowed; tvAudioContent stays null
        // until the first dialog is built, so results arriving before that are dropped.
        if (event != null && tvAudioContent != null) {
            tvAudioContent.setText(event.getContent());
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The visibility is applied first; then GONE closes the speech manager only if it was
        // initialized, VISIBLE just fetches the instance, and INVISIBLE does neither.
        super.setVisibility(visibility);
        //如果该view被隐藏了，则释放麦克资源
        if(visibility == View.GONE && MicroSpeechManage.hasInit) {
            MicroSpeechManage.getInstance().close();
        } else if(visibility == View.VISIBLE) {
            MicroSpeechManage.getInstance();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 录音Listener接口
     */
    public interface OnFinishedRecordListener{
        public void onFinishedRecord(String audioPath, int time);
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setBackgroundResource(R.drawable.mxwa_send_speech_btn_normal_style);
            setText("按住 说话");
        }else{
            setBackgroundResource(R.drawable.mxwa_send_speech_btn_forbid_style);
            setText("禁止 说话");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true while disabled consumes the touch, so no recording starts and no other
        // view reacts to it.
        if (!isEnabled()) return true;

        int action = event.getAction();

        // Computed before the switch, so on ACTION_DOWN it still uses the previous downY; for
        // later events it is current y minus press y, e.g. press at 800 and finger at 450 gives
        // -350, past -300, meaning cancel, while 550 gives -250, meaning send.
        moveY = (int) (event.getY() - downY);

        // wxVoiceButton is non-null only between initDialogAndStartRecord and release, which nulls
        // it, so the first ACTION_DOWN skips this block and only the MOVE and UP events of an
        // active press restyle the dialog.
        if(mStateSentTV!=null && wxVoiceButton!=null){
            if(moveY<0 && moveY < -300) { //注意：负数 -300 以下才算取消
                mStateSentTV.setVisibility(View.INVISIBLE);
                mStateCancelTV.setVisibility(View.VISIBLE);
                mIvClose.setImageResource(R.drawable.mxwa_ic_close_r);
                mIvClose.setBackground(ContextCompat.getDrawable(mContext, R.drawable.mxwa_round_close_white_bg));
                mllContent.setBackground(ContextCompat.getDrawable(mContext, R.drawable.mxwa_content_bg_f75252));
                wxVoiceButton.setCancel(true);
            }else{
                mStateSentTV.setVisibility(View.VISIBLE);
                mStateCancelTV.setVisibility(View.INVISIBLE);
                mIvClose.setImageResource(R.drawable.mxwa_ic_close);
                mIvClose.setBackground(ContextCompat.getDrawable(mContext, R.drawable.mxwa_round_close_gray_bg));
                mllContent.setBackground(ContextCompat.getDrawable(mContext, R.drawable.mxwa_content_bg_fff45b));
                wxVoiceButton.setCancel(false);
            }
        }

        switch (action){
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();

                //按下按钮的时候，如果正在播放合成语音，则停止之
                MicroSynthesisManage.getInstance().onSpeechPause();
                MicroSynthesisManage.getInstance().stopPlayAudio();

                // Other listeners are told that synthesis stopped and that other app audio should
                // stop before the microphone opens.
                YYWebAudioPlayFinishEvent audioEvent = new YYWebAudioPlayFinishEvent();
                audioEvent.setFunName("onSpeechSynthesizerStop");
                EventBus.getDefault().post(audioEvent);


                YYWebStopOtherAudioEvent stopEvent = new YYWebStopOtherAudioEvent();
                stopEvent.setFunName("stopOtherAppAudio");
                EventBus.getDefault().post(stopEvent);

                initDialogAndStartRecord();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setText("按住 说话");

                // Cleared first so the polling thread leaves its loop within one 500 ms sleep,
                // around the time the dialog and wxVoiceButton go away.
                runningObtainDecibelThread = false;
                // Uses the moveY of this release event, with the same -300 threshold that chose
                // the dialog look.
                if (moveY<0 && moveY < -300) { //取消发送的情况
                    // 取消则停止录音
                    MicroSpeechManage.getInstance().cancelSpeech(mJSBridge);
                }else{ //发送的情况
                    // 结束录音
                    MicroSpeechManage.getInstance().stopSpeech(mJSBridge);
                }

                // Nulling both references marks the press as over, which the restyling block and
                // the polling thread rely on.
                if (recordDialog !=null) {
                    recordDialog.dismiss();
                    recordDialog = null;
                }
                if (wxVoiceButton !=null) {
                    wxVoiceButton.quit();
                    wxVoiceButton = null;
                }
                break;
        }
        // Consuming every event keeps MOVE, UP and CANCEL coming to this view after ACTION_DOWN.
        return true;
    }

    /**
     * 打开对话框，并且开始录音
     */
    private void initDialogAndStartRecord(){
        recordDialog = new Dialog(getContext(), R.style.like_toast_dialog_style);
        View view = View.inflate(getContext(), R.layout.mxwa_dialog_record, null);
        wxVoiceButton = (WXVoiceButton)view.findViewById(R.id.btn_wx_voice);
        mStateSentTV = (TextView) view.findViewById(R.id.rc_audio_sent_text);
        mStateCancelTV = (TextView) view.findViewById(R.id.rc_audio_cancel_text);
        mIvClose = (ImageView) view.findViewById(R.id.iv_close);
        mllContent = (LinearLayout) view.findViewById(R.id.ll_content);
        tvAudioContent = (TextView) view.findViewById(R.id.tv_audio_content);
        mStateSentTV.setVisibility(View.VISIBLE);
        mStateCancelTV.setVisibility(View.INVISIBLE);
        mIvClose.setImageResource(R.drawable.mxwa_ic_close);
        mIvClose.setBackground(ContextCompat.getDrawable(mContext, R.drawable.mxwa_round_close_gray_bg));
        recordDialog.setContentView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A transparent background, zero decor padding and MATCH_PARENT size make the dialog cover
        // the whole screen, with only its layout visible.
        Window dialogWindow = recordDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }

        recordDialog.show();

        // The flag is set true before the thread starts, so its loop condition holds on the first
        // check; speech starts last, after the dialog is on screen.
        runningObtainDecibelThread = true;
        mThread = new ObtainDecibelThread();
        mThread.start();

        MicroSpeechManage.getInstance().startSpeech(mJSBridge);
    }

    /**
     * Polls the microphone volume twice a second and feeds it to the dialog's voice animation
     * until runningObtainDecibelThread turns false.
     */
    private class ObtainDecibelThread extends Thread{
        @Override
        public void run() {
            while (runningObtainDecibelThread){
                if (runningObtainDecibelThread){
                    // The value is clamped to 0..200 and truncated: 250 becomes 200, -40 becomes
                    // 0, 87.6 becomes 87.
                    double value = MicroSpeechManage.getInstance().getMicrophoneStream().getVolume();
                    // 取值范围为0~200
                    int level = (int) Math.max(0, Math.min(200, value));

                    //更新voicesize
                    WXVoiceButton voiceButton = wxVoiceButton;
                    // The field is copied to a local first because the UI thread can null it on
                    // release; the check and the call then use the same reference.
                    if (voiceButton != null) {
                        voiceButton.addVoiceSize(level);
                    }
                    // An interrupt only prints the trace; the loop carries on and exits only
                    // through the flag.
                    try {
                        //sleep一段时间，减少更新频度
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

    }

}
