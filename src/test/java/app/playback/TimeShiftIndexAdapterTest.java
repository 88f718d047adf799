/*
 * Robolectric tests of the time-shift index. buildIndexEntries splits a count into labelled ranges
 * of fifteen, and the adapter's holder shows selection and focus through text colour, background
 * drawable and scale. Focus is driven by calling the focus listener directly.
 */
package app.playback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;

import com.qimu.dsj.R;
import com.ralredor.newlive.entity.TimeShiftIndexVipVideoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeShiftIndexAdapterTest {

    @Test
    public void buildsRangesOfFifteenCappedAtSize() {
        // Example: 40 in ranges of 15 give 1-15, 16-30 and 31-40, with the last range capped at
        // the size.
        List<TimeShiftIndexVipVideoEntity> entries = TimeShiftIndexAdapter.buildIndexEntries(3, 40);
        assertEquals("1-15", entries.get(0).getContent());
        assertEquals("16-30", entries.get(1).getContent());
        assertEquals("31-40", entries.get(2).getContent());
    }

    /**
     * Checks the text colour and the drawable resource that the background was inflated from.
     */
    private static void assertLook(TimeShiftIndexAdapter.IndexViewHolder holder, int color, int background) {
        assertEquals(color, holder.label.getCurrentTextColor());
        assertEquals(background, shadowOf(holder.label.getBackground()).getCreatedFromResId());
    }

    @Test
    public void selectedEntryIsBlueAndFocusTurnsItWhiteOnSelect() {
        TimeShiftIndexAdapter adapter = new TimeShiftIndexAdapter();
        TimeShiftIndexAdapter.IndexViewHolder holder = (TimeShiftIndexAdapter.IndexViewHolder)
                adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        assertTrue(holder.label.isFocusable());
        // A selected, unfocused entry is blue on the normal index background.
        adapter.onBindViewHolder(holder, new TimeShiftIndexVipVideoEntity("1-15", true));
        assertEquals("1-15", holder.label.getText().toString());
        assertLook(holder, 0xFF297CF9, R.drawable.bg_timeshift_nomalindex);

        // Focus turns the label white on the select background and scales it up.
        holder.label.getOnFocusChangeListener().onFocusChange(holder.label, true);
        assertLook(holder, 0xFFFFFFFF, R.drawable.bg_payprogram_select);
        assertTrue(holder.label.getScaleX() > 1f);
        // Losing focus brings back the selected look and a scale of 1.
        holder.label.getOnFocusChangeListener().onFocusChange(holder.label, false);
        assertLook(holder, 0xFF297CF9, R.drawable.bg_timeshift_nomalindex);
        assertEquals(1f, holder.label.getScaleX(), 0f);

        // Rebinding the same holder with an unselected entry must reset it to white on the default
        // background, so no look carries over between items.
        adapter.onBindViewHolder(holder, new TimeShiftIndexVipVideoEntity("16-30", false));
        assertLook(holder, 0xFFFFFFFF, R.drawable.bg_payprogram_default);
    }
}
