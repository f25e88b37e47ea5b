/*
 * Runs a callback repeatedly on a Handler: the constructor starts the first delayed post, each run
 * calls execute and reposts itself while stopped is false, and restart clears pending posts before
 * building a new Handler and Runnable. The no-argument Handler binds to the constructing thread's
 * Looper.
 */
package com.fenvenex.xxyytjxxcd.word;

import android.os.Handler;

public class EasyTimer {

    private Runnable runnable;
    private long delayInterval;
    private Handler handler;
    private CallBack callBack;
    private boolean stopped;

    public EasyTimer(long delayInterval, CallBack callBack) {
        this.delayInterval = delayInterval;
        this.callBack = callBack;
        start();
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void restart() {
        stop();
        start();
    }

    private void start() {
        stopped = false;
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    callBack.execute();
                    handler.postDelayed(runnable, delayInterval);
                }
            }
        };
        handler.postDelayed(runnable, delayInterval);
    }

    public interface CallBack {
        void execute();
    }
}
