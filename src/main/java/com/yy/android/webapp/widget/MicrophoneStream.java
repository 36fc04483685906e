/*
 * Feeds microphone audio to the Speech SDK, which pulls it through read. The constructor fixes a
 * 16 kHz, 16-bit, mono PCM format and starts an AudioRecord with matching settings. Each read
 * fills the SDK's buffer from the recorder and updates a volume estimate, which other threads
 * fetch through getVolume. After close releases the recorder, read returns 0.
 */
package com.yy.android.webapp.widget;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.microsoft.cognitiveservices.speech.audio.AudioStreamFormat;
import com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback;

public class MicrophoneStream extends PullAudioInputStreamCallback {

    private static final int SAMPLE_RATE = 16000;  //指定语音识别的音频采样率，16KHz。

    private final AudioStreamFormat format;
    private AudioRecord recorder;
    private double volume;

    public MicrophoneStream() {
        format = AudioStreamFormat.getWaveFormatPCM(SAMPLE_RATE, (short)16, (short)1);
        initMic();
    }

    public AudioStreamFormat getFormat() {
        return format;
    }

    @Override
    public int read(byte[] dataBuffer) {
        long ret = 0;
        if (recorder != null) {
            ret = recorder.read(dataBuffer, 0, dataBuffer.length);
            long v = 0;
            // 将buffer内容取出，进行平方和运算
            for (int i = 0; i < dataBuffer.length; i++) {
                v += dataBuffer[i] * dataBuffer[i];
            }
            // 平方和除以读取的数据长度，得到音量大小。
            volume = ((double) v / (double) ret - 1900) / 10;
            return (int) ret;
        }

        return 0;
    }

    public double getVolume() {
        return volume;
    }



    /**
     * 关闭数据流
     */
    @Override
    public void close() {
        recorder.release();
        recorder = null;
    }

    private void initMic() {
        AudioFormat audioFormat = new AudioFormat.Builder()
                .setSampleRate(SAMPLE_RATE)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                .build();
        recorder = new AudioRecord.Builder()
                //指定音频源，这里指定为从麦克风录入
                .setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION)
                .setAudioFormat(audioFormat)
                .build();
        if (recorder != null) {
            recorder.startRecording();
        }
    }
}
