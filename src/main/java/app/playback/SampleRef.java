/*
 * Wraps the bitmap in a soft reference, so get returns null once the system reclaims it.
 */
package app.playback;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * A sample's cached drawing, which the system may drop when memory runs low.
 */
public class SampleRef extends SoftReference<Bitmap> {
    public SampleRef(Bitmap cache) {
        super(cache);
    }
}
