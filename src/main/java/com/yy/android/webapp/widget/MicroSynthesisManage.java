/*
 * Two paths share one static MediaPlayer. onSpeechStart speaks text live through a lazily built
 * synthesiser. startPlayAudio writes a WAV for host and file, if none exists yet, and then plays
 * it. initMediaPlayer must run before playback, because playback returns silently while the player
 * is null. Completed playback posts an onSpeechSynthesizerStop event on EventBus. onRelease drops
 * the synthesiser and the singleton but keeps the player.
 */
package com.yy.android.webapp.widget;

import android.media.MediaPlayer;
import android.util.Log;

import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.yy.android.library.kit.util.applifecycle.AppContext;
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAudioPlayFinishEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Text to speech (Microsoft speech SDK) and playback of the synthesised audio, kept under the
 * cache folder as speech/&lt;host&gt;/&lt;file name&gt; so that it can be played again.
 */
public class MicroSynthesisManage {

    private static final String TAG = "MicroSynthesisManage";
    private static final String SPEECH_KEY = "SPEECH_SUBSCRIPTION_KEY";
    private static final String SPEECH_REGION = "SPEECH_REGION";

    /**
     * True from the first getInstance until onRelease.
     */
    public static boolean isInit;

    private static MicroSynthesisManage instance;
    /**
     * Static, so it outlives onRelease and is shared by every instance.
     */
    private static MediaPlayer mediaPlayer;

    private SpeechSynthesizer speaker;

    public static synchronized MicroSynthesisManage getInstance() {
        if (instance == null) {
            instance = new MicroSynthesisManage();
            isInit = true;
        }
        return instance;
    }

    public static synchronized void initMediaPlayer() {
        // Created once, so repeated calls keep the same player and its completion listener.
        if (mediaPlayer != null) return;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(mp -> postPlayFinish());
    }

    public static synchronized boolean isAudioPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    private static SpeechConfig speechConfig() {
        return SpeechConfig.fromSubscription(SPEECH_KEY, SPEECH_REGION);
    }

    private static File cacheFile(String host, String file) {
        // Only the last path segment of file is kept. Example: "a/b/x.wav" and "x.wav" for the
        // same host map to the same cache file under speech/host. AppContext must already be
        // initialised.
        return new File(new File(AppContext.get().getCacheDir(), "speech/" + host), new File(file).getName());
    }

    /** Speaks the text through the speaker. */
    public synchronized void onSpeechStart(String content) {
        try {
            // Built on first use with the default speaker and reused until onRelease.
            if (speaker == null) speaker = new SpeechSynthesizer(speechConfig(), AudioConfig.fromDefaultSpeakerOutput());
            // Returns before speaking ends; the returned future is not awaited.
            speaker.SpeakTextAsync(content);
        } catch (Throwable t) {
            Log.e(TAG, "onSpeechStart failed", t);
        }
    }

    public synchronized void onSpeechPause() {
        if (speaker == null) return;
        try {
            speaker.StopSpeakingAsync();
        } catch (Throwable t) {
            Log.e(TAG, "onSpeechPause failed", t);
        }
    }

    public synchronized void onSpeechStop() {
        // Stop does the same as pause: both stop speaking.
        onSpeechPause();
    }

    public synchronized void onRelease() {
        if (speaker != null) {
            try {
                speaker.close();
            } catch (Throwable t) {
                Log.e(TAG, "onRelease failed", t);
            }
            speaker = null;
        }
        // Only the instance is dropped. The static MediaPlayer stays, so cached audio can still
        // play through a new instance.
        instance = null;
        isInit = false;
    }

    /** Plays the cached audio of the file, synthesising it from the content first when there is none. */
    public void startPlayAudio(String content, String host, String file) {
        File audio = cacheFile(host, file);
        // An existing file is reused, so the same host and file name never trigger synthesis
        // twice.
        if (!audio.exists()) {
            audio.getParentFile().mkdirs();
            // SpeakText writes the WAV synchronously on the caller's thread. The method is not
            // synchronized, so the instance lock is not held while it writes. A failure is only
            // logged.
            try (SpeechSynthesizer synthesizer = new SpeechSynthesizer(speechConfig(), AudioConfig.fromWavFileOutput(audio.getPath()))) {
                synthesizer.SpeakText(content);
            } catch (Throwable t) {
                Log.e(TAG, "synthesis failed", t);
            }
        }
        // Playback is attempted even after a failed synthesis; startPlayCacheAudio skips a missing
        // or empty file.
        startPlayCacheAudio(host, file);
    }

    /** Plays the cached audio of the file, if there is one. */
    public synchronized void startPlayCacheAudio(String host, String file) {
        File audio = cacheFile(host, file);
        // Returns silently if the player was never created, or if the file is missing, not a
        // regular file, or empty.
        if (mediaPlayer == null || !audio.isFile() || audio.length() == 0) return;
        try {
            // reset returns the player to idle, so a new source can be set whatever it was doing
            // before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audio.getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "play failed", e);
        }
    }

    public synchronized void stopPlayAudio() {
        // isAudioPlaying is false while the player is null, so this does nothing before
        // initMediaPlayer.
        if (isAudioPlaying()) mediaPlayer.stop();
    }

    private static void postPlayFinish() {
        YYWebAudioPlayFinishEvent event = new YYWebAudioPlayFinishEvent();
        // The JS function that the finish event names.
        event.setFunName("onSpeechSynthesizerStop");
        EventBus.getDefault().post(event);
    }
}
