/*
 * Leaves every Renderer method to subclasses, adding no behaviour itself.
 */
package app.playback;

public abstract class AbstractRenderer implements Renderer {
}
