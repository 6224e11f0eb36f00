/*
 * Drives the menu gallery end to end under Robolectric. The settings screen's INFO link opens the
 * first gallery list. Each round of the loop waits for that list's rows, checks the first row's
 * text against the expected path, taps the row and takes the list it starts. After the two tapped
 * levels, the next activity expected is the detail pager, whose toolbar title names the single
 * item reached.
 */
package com.lv.imanara.module.gallery;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.lv.imanara.AppTestSupport;
import com.lv.imanara.module.basic.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryListActivityTest {

    /**
     * メニュー: INFO 画面のリンクから 1・2 階層を選ぶと、1 件だけの 3・4 階層はそのまま進んで詳細ページャーが開く
     */
    @Test
    public void drillsDownFourLevelsToTheDetail() throws Exception {
        AppTestSupport.startUp();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppTestSupport.followLink(setting, "?method=transMenu");

        String[] path = {"客室", "シングル"};
        GalleryListActivity list = AppTestSupport.nextActivity(GalleryListActivity.class);
        for (int level = 0; level < path.length; level++) {
            RecyclerView recycler = list.findViewById(R.id.recycler);
            // The child count is checked as well as the adapter count because the adapter can hold
            // items before any row is laid out, and getChildAt(0) would then be null.
            AppTestSupport.waitUntil(() -> recycler.getAdapter().getItemCount() > 0 && recycler.getChildCount() > 0);
            TextView first = recycler.getChildAt(0).findViewById(R.id.message_text);
            assertEquals(path[level], first.getText().toString());
            recycler.getChildAt(0).findViewById(R.id.list_layout).performClick();
            list = AppTestSupport.nextActivity(GalleryListActivity.class);
        }
        GalleryDetailActivity detail = AppTestSupport.nextActivity(GalleryDetailActivity.class);
        assertEquals("スタンダードシングル", ((Toolbar) detail.findViewById(R.id.tool_bar)).getTitle().toString());
    }
}
