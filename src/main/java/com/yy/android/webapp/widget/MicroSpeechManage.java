/*
 * Keeps one process-wide recogniser fed from a shared MicrophoneStream. startSpeech clears the
 * text and starts continuous recognition. Each partial result replaces interim and each finished
 * phrase is appended to recognized; both post the running text with no function name. stopSpeech
 * posts the text once as final for onChatBarSendText, while cancelSpeech drops it. close frees the
 * microphone and clears the singleton, so getInstance then builds a new one.
 */
package com.yy.android.webapp.widget;

import android.util.Log;

import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.audio.AudioInputStream;
import com.yy.android.webapp.jsbridge.YYJSBridge;
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAppAudioResultEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Speech recognition of the microphone (Microsoft speech SDK) while the record button is held.
 * What it hears goes out as YYWebAppAudioResultEvents for the page of the bridge: interim text
 * for the record dialog, and on release the final text, sent to the page as the chat bar sends
 * typed text.
 */
public class MicroSpeechManage {

    private static final String TAG = "MicroSpeechManage";
    private static final String SPEECH_KEY = "SPEECH_SUBSCRIPTION_KEY";
    private static final String SPEECH_REGION = "SPEECH_REGION";
    private static final String FUN_NAME = "onChatBarSendText";

    /**
     * Set true when getInstance creates the instance and false in close.
     */
    public static boolean hasInit;
    /**
     * Read at each startSpeech, so a change applies from the next session on.
     */
    public static String speechLocale = "zh-CN";

    private static MicroSpeechManage instance;

    private MicrophoneStream microphoneStream;
    private SpeechRecognizer recognizer;
    /**
     * Finished phrases in order, while interim holds the phrase still being heard. Every posted
     * text is recognized followed by interim.
     */
    private final StringBuilder recognized = new StringBuilder();
    private String interim = "";

    public static synchronized MicroSpeechManage getInstance() {
        if (instance == null) {
            instance = new MicroSpeechManage();
            hasInit = true;
        }
        return instance;
    }

    public synchronized MicrophoneStream getMicrophoneStream() {
        if (microphoneStream == null) microphoneStream = new MicrophoneStream();
        return microphoneStream;
    }

    public synchronized void startSpeech(YYJSBridge bridge) {
        // Any earlier session is stopped first, so a second start never leaves two recognisers
        // posting events.
        stopRecognizer();
        recognized.setLength(0);
        interim = "";
        try {
            SpeechConfig config = SpeechConfig.fromSubscription(SPEECH_KEY, SPEECH_REGION);
            config.setSpeechRecognitionLanguage(speechLocale);
            MicrophoneStream stream = getMicrophoneStream();
            // The SDK pulls audio from the shared MicrophoneStream in the stream's own format.
            recognizer = new SpeechRecognizer(config,
                    AudioConfig.fromStreamInput(AudioInputStream.createPullStream(stream, stream.getFormat())));
            recognizer.recognizing.addEventListener((sender, e) -> {
                // Example: with "hello " already recognised and the partial "wor", the event
                // carries "hello wor".
                interim = e.getResult().getText();
                post(bridge, null, recognized + interim, false);
            });
            recognizer.recognized.addEventListener((sender, e) -> {
                recognized.append(e.getResult().getText());
                // The partial is now part of recognized, so it is cleared to avoid counting it
                // twice.
                interim = "";
                post(bridge, null, recognized.toString(), false);
            });
            recognizer.startContinuousRecognitionAsync();
        } catch (Throwable t) {
            Log.e(TAG, "startSpeech failed", t);
        }
    }

    /** Ends recognition and sends what was heard to the page. */
    public synchronized void stopSpeech(YYJSBridge bridge) {
        stopRecognizer();
        // Includes the unfinished phrase, so words still being heard at release are not lost.
        String text = recognized + interim;
        // Nothing is posted when nothing was heard.
        if (!text.isEmpty()) post(bridge, FUN_NAME, text, true);
    }

    /** Ends recognition and drops what was heard. */
    public synchronized void cancelSpeech(YYJSBridge bridge) {
        stopRecognizer();
        recognized.setLength(0);
        interim = "";
    }

    /** Frees the recogniser and the microphone. */
    public void close() {
        // Locks on the class, which is the lock of the static synchronized getInstance, so close
        // and getInstance exclude each other.
        synchronized (MicroSpeechManage.class) {
            stopRecognizer();
            if (microphoneStream != null) {
                microphoneStream.close();
                microphoneStream = null;
            }
            instance = null;
            hasInit = false;
        }
    }

    private void stopRecognizer() {
        if (recognizer == null) return;
        try {
            // get() waits for recognition to stop before close, so the recogniser is not closed
            // while running.
            recognizer.stopContinuousRecognitionAsync().get();
            recognizer.close();
        } catch (Throwable t) {
            Log.e(TAG, "stop failed", t);
        }
        // Cleared even when stopping failed, so the next call does not try to stop the same
        // recogniser again.
        recognizer = null;
    }

    private static void post(YYJSBridge bridge, String funName, String content, boolean isFinal) {
        YYWebAppAudioResultEvent event = new YYWebAppAudioResultEvent();
        // A null bridge gives a null viewId.
        event.setViewId(bridge == null ? null : bridge.getViewId());
        event.setFunName(funName);
        event.setContent(content);
        event.setFinal(isFinal);
        EventBus.getDefault().post(event);
    }
}
