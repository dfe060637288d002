package com.pelravel.navkardhun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DhunAudioActivityTest {
    @Test
    public void openShowsTheFirstSlideAndChoosesEleven() throws Exception {
        DhunAudioActivity app = Phone.launch();
        assertEquals("01 Shree Adinath bhagvan Shatrunjay Mahatirth",
                ((TextView) app.findViewById(R.id.godName)).getText().toString());
        assertEquals(R.drawable.adinath,
                shadowOf(((ImageView) app.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
        assertEquals(Color.YELLOW, app.button4.getCurrentTextColor());
    }
}
