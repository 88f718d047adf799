/*
 * Shows the text passed to ChannelEventHandler.showMessage as a toast on the activity, run through
 * MainThreadHolder so it executes on the main thread.
 */
package com.ralredor.newlive.home;

import playback.ToastUtils;

public class ToastRunnable implements Runnable {
    public final ChannelEventHandler handler;
    public final String message;

    public ToastRunnable(ChannelEventHandler h, String msg) {
        handler = h;
        message = msg;
    }

    @Override
    public void run() {
        ToastUtils.showToast(handler.activity, message);
    }
}
