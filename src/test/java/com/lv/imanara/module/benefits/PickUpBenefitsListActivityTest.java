/*
 * Checks that Logic.transPickUpBenefitsList opens PickUpBenefitsListActivity showing only the
 * benefit it is given. Here that is benefitID B4, benefitType 1 and isShopBenefit false. The wait
 * needs both a single child row and a shown title, so the title is read only from a bound, visible
 * row.
 */
package com.lv.imanara.module.benefits;

import static com.lv.imanara.AppTestSupport.nextActivity;
import static com.lv.imanara.AppTestSupport.startApp;
import static com.lv.imanara.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.module.news.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PickUpBenefitsListActivityTest {

    @Test
    public void pickUp_showsOnlyTheNamedBenefit() throws Exception {
        startApp();
        NewsActivity from = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Every parameter is passed as a string in the map, including the numeric type and the
        // boolean flag.
        HashMap<String, String> param = new HashMap<>();
        param.put("benefitID", "B4");
        param.put("benefitType", "1");
        param.put("isShopBenefit", "false");
        new Logic(from).transPickUpBenefitsList(param);
        PickUpBenefitsListActivity pickUp = nextActivity(PickUpBenefitsListActivity.class);
        RecyclerView list = pickUp.findViewById(R.id.recycler);
        waitUntil(() -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.benefit_title).isShown());
        assertEquals("レストラン ランチ10%割引",
                ((TextView) list.getChildAt(0).findViewById(R.id.benefit_title)).getText().toString());
    }
}
