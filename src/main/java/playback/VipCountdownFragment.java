/*
 * updateCountdown stores a start position and a number of seconds, then arms a main-thread
 * runnable. Once a second the runnable takes one second off, counts it as elapsed and refreshes
 * the label, until the count reaches 0 and the fragment dismisses itself. onDismiss stops the
 * ticks however the dialog closed and then notifies the listener.
 */
package playback;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Counts the seconds left of a try (or of VIP playback) down, and dismisses itself at 0.
 */
public class VipCountdownFragment extends DialogFragment implements CountdownHost {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When false, the label leaves out the seconds.
     */
    private boolean countdown = true;
    private boolean vip;
    /**
     * Position (ms) given at the last updateCountdown, the base of getCurrentPosition.
     */
    private long playedTime;
    private long seconds;
    /**
     * Seconds elapsed since the last updateCountdown, which resets it.
     */
    private long counted;
    private TextView text;
    private DismissListener dismissListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A count already at 0 stays at 0 and is not counted, so the position stops advancing.
            if (seconds > 0) {
                seconds--;
                counted++;
            }
            refresh();
            if (seconds > 0) {
                handler.postDelayed(this, 1000);
            } else if (isAdded()) {
                dismissAllowingStateLoss();
            }
        }
    };

    public static VipCountdownFragment newInstance() {
        return new VipCountdownFragment();
    }

    public void setMode(boolean countdown, boolean vip) {
        this.countdown = countdown;
        this.vip = vip;
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void updateCountdown(long playedTime, long seconds) {
        this.playedTime = playedTime;
        this.seconds = seconds;
        counted = 0;
        refresh();
        // The pending tick is removed first, so repeated updates never run two chains of ticks.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    // The play position (ms) that the countdown has reached.
    public long getCurrentPosition() {
        // Example: playedTime 40000 after 5 ticks gives 40000 + 5 * 1000 = 45000.
        return playedTime + counted * 1000;
    }

    public String getText() {
        // Example: vip false, countdown true and 30 seconds give the try prefix, then a space, 30
        // and the unit.
        return (vip ? "会员专享" : "试看剩余") + (countdown ? " " + seconds + " 秒" : "");
    }

    private void refresh() {
        // The view is null until onCreateView, so updates made before then only change the fields.
        if (text != null) {
            text.setText(getText());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        text = new TextView(getActivity());
        text.setTextSize(24);
        // Fills the label with values set before the view existed.
        refresh();
        return text;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        handler.removeCallbacks(tick);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
