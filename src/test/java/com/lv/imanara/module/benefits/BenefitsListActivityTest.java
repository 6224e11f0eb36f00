/*
 * Tests the benefits list screen, and each test starts with openAndReload. It opens the list from
 * a NewsActivity through Logic.transBenefitsList, taps the first page's reload button when shown,
 * and waits for three tabs. firstPageItem is how both the helper and the tests reach the first row
 * of the section 0 fragment. The tests check tab titles and their order, that a row opens the
 * detail screen, that a refresh during a full fetch lets both callbacks run, and the rule for new
 * benefits together with the flag cleared on viewing.
 */
package com.lv.imanara.module.benefits;

import static com.lv.imanara.AppTestSupport.nextActivity;
import static com.lv.imanara.AppTestSupport.startApp;
import static com.lv.imanara.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.news.NewsActivity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class BenefitsListActivityTest {

    /** opens the benefits tab and taps "reload all" on its empty first page */
    private static BenefitsListActivity openAndReload() throws Exception {
        startApp();
        NewsActivity from = Robolectric.buildActivity(NewsActivity.class).setup().get();
        new Logic(from).transBenefitsList(new HashMap<>());
        BenefitsListActivity list = nextActivity(BenefitsListActivity.class);
        TabLayout tabs = list.findViewById(R.id.tabs);
        // With id 0, firstPageItem returns the whole first row, and the reload button is looked up
        // inside it. The button is tapped only when it is visible.
        android.view.View reload = firstPageItem(list, 0).findViewById(R.id.no_detail_btn);
        if (reload.isShown()) {
            // 特典をまだ取得していない（前のテストで取得済みなら一覧がすでに出ている）
            reload.performClick();
        }
        // The reload is expected to yield three tabs: two app categories followed by the
        // favourite-hotel tab, as the next test asserts.
        waitUntil(() -> tabs.getTabCount() == 3);
        return list;
    }

    /**
     * Polls the activity's fragments for the BenefitsListFragment whose section_number argument is
     * 0 and whose recycler has at least one child. With id 0 it takes that first child, and
     * otherwise the view with that id inside it. The wait ends only when the found view is shown.
     * The one-element array carries the view out of the lambda, because a lambda can capture only
     * effectively final locals.
     */
    private static android.view.View firstPageItem(BenefitsListActivity list, int id) throws InterruptedException {
        android.view.View[] found = new android.view.View[1];
        waitUntil(() -> {
            for (Fragment f : list.getSupportFragmentManager().getFragments()) {
                RecyclerView r = f.getView() == null ? null : f.getView().findViewById(R.id.recycler);
                if (f instanceof BenefitsListFragment && r != null && r.getChildCount() > 0
                        && ((BenefitsListFragment) f).getArguments().getInt("section_number") == 0) {
                    found[0] = id == 0 ? r.getChildAt(0) : r.getChildAt(0).findViewById(id);
                    return found[0].isShown();
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void reload_showsATabPerAppCategoryInOrderThenTheShopTab() throws Exception {
        TabLayout tabs = openAndReload().findViewById(R.id.tabs);
        assertEquals("レストラン", tabs.getTabAt(0).getText().toString());
        assertEquals("共通", tabs.getTabAt(1).getText().toString());
        assertEquals("お気に入りホテル", tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void tappingABenefit_opensItsDetail() throws Exception {
        BenefitsListActivity list = openAndReload();
        // firstPageItem throws InterruptedException, which this lambda cannot throw, so it is
        // rethrown as an AssertionError. The wait requires a first title starting with レストラン
        // before that row is tapped.
        waitUntil(() -> {
            try {
                return ((android.widget.TextView) firstPageItem(list, R.id.benefit_title)).getText().toString().startsWith("レストラン");
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        firstPageItem(list, 0).performClick();
        BenefitsDetailActivity detail = nextActivity(BenefitsDetailActivity.class);
        assertEquals("特典詳細", detail.getSupportActionBar().getTitle().toString());
    }

    /** a pull to refresh while all benefits are still loading: the load of all still finishes */
    @Test
    public void refreshWhileLoadingAll_bothFinish() throws Exception {
        BenefitsListActivity list = openAndReload();
        BenefitRepositoryImpl repository = BenefitRepositoryImpl.getInstance(list);
        boolean[] finished = new boolean[2];
        // fetchAll is started, and executeRefresh for the first category is started straight after
        // it. Each callback sets only its own flag, and the wait needs both, so losing either
        // callback makes the test fail.
        repository.fetchAll(success -> finished[0] = true, list);
        repository.executeRefresh(repository.getCategoryList().get(0), success -> finished[1] = true, list);
        waitUntil(() -> finished[0] && finished[1]);
    }

    @Test
    public void newBenefitRule_newerThanTheLastSeenReleaseOnly_andSeeingTheListClearsTheFlag() throws Exception {
        BenefitsListActivity list = openAndReload();
        BenefitRepositoryImpl repository = BenefitRepositoryImpl.getInstance(list);
        DateTime latest = repository.getLatestBenefitReleaseDate();
        // Null, meaning no release seen yet, counts as new. A date one second before the latest
        // release is new, but the latest release date itself is not, so only strictly newer
        // releases count.
        assertTrue(repository.hasNewContents(null));
        assertTrue(repository.hasNewContents(latest.minusSeconds(1)));
        assertFalse(repository.hasNewContents(latest));

        // The flag is set and then a fresh BenefitsListActivity is created. This checks that just
        // showing the list clears the flag and stores the last update date.
        PreferencesManager.setNewlyBenefitsFlag(true);
        Robolectric.buildActivity(BenefitsListActivity.class).setup();
        assertFalse(PreferencesManager.getNewlyBenefitsFlag());
        assertEquals("20261201000000", PreferencesManager.getLastAppBenefitsUpdateDate(null));
    }
}
