package com.obnomex.smart.quickball.activity;

import android.view.View;
import android.widget.TextView;

import com.obnomex.smart.quickball.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensAndShowsItsRows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] rows = {R.id.main_row_display, R.id.main_row_gesture, R.id.main_row_panel, R.id.main_row_boost};
        for (int row : rows) {
            assertEquals(View.VISIBLE, activity.findViewById(row).getVisibility());
        }
        assertEquals("Floating ball", ((TextView) activity.findViewById(R.id.main_cb_ball)).getText().toString());
    }
}
