/*
 * Singleton that runs a once-per-second sampling loop on its own HandlerThread. startSampling
 * posts a start message. Each handled message calls addSample and then reposts itself after 1000
 * ms, until stopSampling removes the pending message. The isSampling flag stops repeated start
 * calls from posting extra messages, each of which would repost itself and multiply the sample
 * rate.
 */
package club.daltelio.baselibrary.net.stat;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 采集connectmanager的数据
 * 单例对象
 */
@Deprecated
public class ConnectionManagerStat {

    private static class ConnectionManagerStatHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the thread is created
         * lazily and only once.
         */
        final static ConnectionManagerStat instance = new ConnectionManagerStat();
    }

    private boolean isSampling = false;
    private HandlerThread mThread;
    private SamplingHandler mHandler;

    private ConnectionManagerStat() {

        mThread = new HandlerThread("connectManager");
        mThread.start();
        // The handler is bound to the new thread's looper, so handleMessage and addSample run off
        // the caller's thread.
        mHandler = new SamplingHandler(mThread.getLooper());

    }

    /**
     * 获得单例对象
     *
     * @return ConnectionManagerStat
     */
    static public ConnectionManagerStat getInstance() {
        return ConnectionManagerStatHolder.instance;
    }

    public void startSampling() {
        if (isSampling) {
            return;
        }
        isSampling = true;

        mHandler.startSamplingThread();
    }

    public void stopSampling() {
        if (isSampling) {
            isSampling = false;
        }
        // Pending start messages are removed even when the flag was already false.
        mHandler.stopSamplingThread();
    }

    @Deprecated
    private class SamplingHandler extends Handler {
        static private final int SAMPLE_TIME = 1000;
        private static final int MSG_START = 1;

        SamplingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_START) {
                addSample();
                sendEmptyMessageDelayed(MSG_START, SAMPLE_TIME);
            }

        }

        private void startSamplingThread() {
            // 采样开始
            sendEmptyMessage(MSG_START);

        }

        private void stopSamplingThread() {
            // 采样结束
            removeMessages(MSG_START);
        }
    }

    private void addSample() {

    }

}
