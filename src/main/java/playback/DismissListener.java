/*
 * VipCountdownFragment calls it after its dialog is dismissed and its ticks are stopped.
 */
package playback;

public interface DismissListener {
    void onDismiss();
}
