package com.lv.imanara.module.stamp;

import static com.lv.imanara.AppTestSupport.nextActivity;
import static com.lv.imanara.AppTestSupport.startApp;
import static com.lv.imanara.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.module.news.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StampCardActivityTest {

    @Test
    public void stampCard_showsTheCardsStamps() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        startApp();
        NewsActivity from = Robolectric.buildActivity(NewsActivity.class).setup().get();
        new Logic(from).transStampCard(new HashMap<>());
        StampCardActivity card = nextActivity(StampCardActivity.class);
        waitUntil(() -> card.findViewById(R.id.stamp_card_exists_layout).getVisibility() == View.VISIBLE);
        assertEquals("0", ((TextView) card.findViewById(R.id.current_number_of_stamp_card_value)).getText().toString());
    }
}
