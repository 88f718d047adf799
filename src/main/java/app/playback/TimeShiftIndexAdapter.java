/*
 * Binds time-shift index entities to focusable text labels and builds the list of range entries
 * they show. Each bound label shows the entity's content; the entity's isFocuse flag picks the
 * text color and background, while view focus switches to the selected background with white text.
 * buildIndexEntries splits a total into consecutive ranges of 15 labelled start-end.
 */
package app.playback;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralredor.newlive.entity.TimeShiftIndexVipVideoEntity;
import com.qimu.dsj.R;

import java.util.ArrayList;
import java.util.List;

public class TimeShiftIndexAdapter extends ItemPresenter {

    public static class IndexViewHolder extends ItemPresenter.ViewHolder {
        public TextView label;

        public IndexViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.timeshift_indexs_vipvideo);
        }
    }

    @Override
    public void onBindViewHolder(ItemPresenter.ViewHolder holder, final Object entity) {
        // Holders or items of any other type are left untouched.
        if (holder instanceof IndexViewHolder && entity instanceof TimeShiftIndexVipVideoEntity) {
            final IndexViewHolder viewHolder = (IndexViewHolder) holder;
            final TimeShiftIndexVipVideoEntity indexVipVideo = (TimeShiftIndexVipVideoEntity) entity;
            viewHolder.label.setText(indexVipVideo.getContent());
            // White text for entities without isFocuse, the fixed ARGB color for those with it.
            viewHolder.label.setTextColor(indexVipVideo.isFocuse() ? 0xFF297CF9 : Color.WHITE);
            viewHolder.label.setBackgroundResource(indexVipVideo.isFocuse() ? R.drawable.bg_timeshift_nomalindex : R.drawable.bg_payprogram_default);
            // A new listener is set on each bind so it reads the entity now bound; losing focus
            // restores the same look bind applies.
            viewHolder.label.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    FocusUtils.applyFocusEffect(v, hasFocus);
                    viewHolder.label.setBackgroundResource(!hasFocus ? (indexVipVideo.isFocuse() ? R.drawable.bg_timeshift_nomalindex : R.drawable.bg_payprogram_default) : R.drawable.bg_payprogram_select);
                    viewHolder.label.setTextColor(hasFocus ? Color.WHITE : (indexVipVideo.isFocuse() ? 0xFF297CF9 : Color.WHITE));
                }
            });
        }
    }


    @Override
    public ItemPresenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Inflated without attaching, leaving the parent to add the view.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_indexs_vipvideo_timeshift, viewGroup, false);
        ViewFocusHelper.getInstance().initView(view);
        return new IndexViewHolder(view);
    }

    @Override
    public void onUnbindViewHolder(ItemPresenter.ViewHolder viewHolder) {

    }

    /**
     * Ranges are 1-based and inclusive: count 3 and size 40 give 1-15, 16-30 and 31-40, the last
     * capped by Math.min. Count 0 gives an empty list, and count is not checked against size, so
     * count 4 with size 40 adds 46-40.
     */
    public static List<TimeShiftIndexVipVideoEntity> buildIndexEntries(int count, int size) {
        List<TimeShiftIndexVipVideoEntity> entities = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            entities.add(new TimeShiftIndexVipVideoEntity((i * 15 + 1) + "-" + Math.min((i + 1) * 15, size), false));
        }
        return entities;
    }


}
