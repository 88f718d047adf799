/*
 * Polls the backend once a second on the main thread, starting one second after construction,
 * until the product is paid or the view is closed. Either way finish stops polling, removes the
 * view from its parent and tells the listener the outcome. The back key closes it as unpaid, so it
 * needs focus to receive keys.
 */
package com.ralredor.newlive.channel;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralredor.tvcore.backend.LiveBackend;

/**
 * The pay view for a product: a plain placeholder where the QR code would be. It asks the backend
 * each second whether the order is paid, and reports once: paid, or closed unpaid.
 */
public class PayChannelQrNewView extends TextView {
    public final String product;
    private final QrResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (LiveBackend.isPaid(product)) {
                finish(true);
            } else {
                // Reposts itself, so only one poll is pending at a time.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public PayChannelQrNewView(Context context, String product, QrResultListener listener) {
        super(context);
        this.product = product;
        this.listener = listener;
        setText("扫码支付\n" + product);
        setTextSize(28);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        handler.postDelayed(poll, 1000);
    }

    public void close() {
        finish(false);
    }

    private void finish(boolean paid) {
        // Cancelling first means no poll runs after the result is reported.
        handler.removeCallbacks(poll);
        // A view never added or already removed has no ViewGroup parent and is skipped.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        listener.onQrResult(paid);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface QrResultListener {
        void onQrResult(boolean success);
    }
}
