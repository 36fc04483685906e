/*
 * A Runnable that shows one toast when run, printing and swallowing any exception from show().
 */
package com.yy.android.library.kit.util.toast;

import android.widget.Toast;

class ToastShowJob implements Runnable {

    Toast toast;

    ToastShowJob(Toast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        try {
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
