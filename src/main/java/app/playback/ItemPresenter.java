/*
 * Defines what a list item's presenter must provide: create a ViewHolder for a parent, bind an
 * entity of any type to it, and unbind it.
 */
package app.playback;

import android.view.View;
import android.view.ViewGroup;

/**
 * Creates and binds the views of a list's items.
 */
public abstract class ItemPresenter {

    public abstract ViewHolder onCreateViewHolder(ViewGroup viewGroup);

    public abstract void onBindViewHolder(ViewHolder holder, Object entity);

    public abstract void onUnbindViewHolder(ViewHolder viewHolder);

    public static class ViewHolder {
        /**
         * The item's root view, fixed for the holder's lifetime.
         */
        public final View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }
}
