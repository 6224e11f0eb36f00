/*
 * Shows benefits as a ViewPager with one tab for each category, taking the categories from the
 * BenefitRepositoryImpl singleton. The list fragments call back through
 * OnListFragmentInteractionListener to open a detail, open the map, or fetch every category.
 * mBenefitCategoryList is replaced in onCreateCalled, in onResume and after a successful fetchAll,
 * and each time the adapter is given the new list. Leaving the screen cancels repository fetches.
 * Resuming records the latest release date, clears the new-benefits flag and refreshes the tab
 * badges.
 */
package com.lv.imanara.module.benefits;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.dortalor.R;
import com.talromex.amplitude.AmplitudeEventData;
import com.talromex.amplitude.AmplitudeManager;

import java.util.HashMap;
import java.util.List;

public class BenefitsListActivity extends MAActivity implements BenefitsListFragment.OnListFragmentInteractionListener {

    private static final String SCREEN_NAME = "汎用コンテンツ一覧";

    /**
     * Bundle keys for the pager index and the adapter's saved state, written in
     * onSaveInstanceState and read back on restore.
     */
    private static final String INSTANCESTATE_KEY_VIEWPAGER_CURRENT = "INSTANCESTATE_KEY_VIEWPAGER_CURRENT";
    private static final String INSTANCESTATE_BENEFITS_LIST_SECTIONS_PAGER_ADAPTER = "INSTANCESTATE_BENEFITS_LIST_SECTIONS_PAGER_ADAPTER";

    private List<BenefitCategory> mBenefitCategoryList;

    private BenefitsListSectionsPagerAdapter mBenefitsListSectionsPagerAdapter;

    private ViewPager mViewPager;

    /**
     * Page index applied in onCreateCalled; it is 0 unless a saved bundle supplies another value.
     */
    private int viewPagerCurrent = 0;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.benefitslist_activity);
        addTabBar();
        setToolbarTitleTextColor();
        Toolbar toolbar = (Toolbar) this.findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);

        String myArticleListElem = getStr("benefits_list_title");

        // A non-empty configured benefits_list_title wins; otherwise the intent's navbarTitle
        // extra is used.
        if (myArticleListElem != null && 0 < myArticleListElem.length()) {
            // タイトルの設定
            toolbar.setTitle(myArticleListElem);
        } else {
            // タイトルの設定
            toolbar.setTitle(getIntent().getStringExtra("navbarTitle"));
        }

        // タブなしの一覧
        boolean useSimple = ModuleSettingManager.getInstance().getModuleSetting("benefitslist").getBoolean("use_simple_benefits");
        // Simple mode hides the tabs but keeps the pager; tabbed mode lets the toolbar scroll away
        // and reappear as soon as the user scrolls back down.
        if(useSimple){
            TabLayout tabLayout = (TabLayout) this.findViewById(R.id.tabs);
            tabLayout.setVisibility(View.GONE);
        }else{
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
        mBenefitCategoryList = BenefitRepositoryImpl.getInstance(this).getCategoryList();

        // Create the adapter that will return a fragment for each category.
        mBenefitsListSectionsPagerAdapter = new BenefitsListSectionsPagerAdapter(getSupportFragmentManager(), mBenefitCategoryList);

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mViewPager.setAdapter(mBenefitsListSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        tabLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
        tabLayout.setTabTextColors(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT_SUB), CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        tabLayout.setSelectedTabIndicatorColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        // Builds the tabs from the adapter's pages, so the tab labels follow the category list.
        tabLayout.setupWithViewPager(mViewPager);

        // The restored index is applied by setCurrentItem below.
        if (savedInstanceState != null) {
            LogUtil.d("BenefitsListActivity onCreateCalled savedInstanceState not null");
            mBenefitsListSectionsPagerAdapter.restoreState(savedInstanceState.getParcelable(INSTANCESTATE_BENEFITS_LIST_SECTIONS_PAGER_ADAPTER), getClassLoader());
            viewPagerCurrent = savedInstanceState.getInt(INSTANCESTATE_KEY_VIEWPAGER_CURRENT);
        }

        // Logs the position before the saved index is applied.
        LogUtil.d("BenefitsListActivity onCreateCalled mViewPagerCurrent:" + mViewPager.getCurrentItem());
        mViewPager.setCurrentItem(viewPagerCurrent);

        // Amplitude
        AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("tap contents list"));
    }

    /**
     * Repeats the restore done in onCreateCalled, reading the same two keys, so the adapter state
     * and page are applied a second time.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.d("BenefitsListActivity onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        mBenefitsListSectionsPagerAdapter.restoreState(savedInstanceState.getParcelable(INSTANCESTATE_BENEFITS_LIST_SECTIONS_PAGER_ADAPTER), getClassLoader());
        mViewPager.setCurrentItem(savedInstanceState.getInt(INSTANCESTATE_KEY_VIEWPAGER_CURRENT));
    }

    @Override
    public void onSeeDetail(BenefitData benefitData) {
        BenefitsUtil.seeDetail(this, benefitData);
    }

    @Override
    public void onSearchShopAndAddToFavoriteButtonClick() {
        // Opens the map with an empty parameter map.
        new Logic(this).transMap(new HashMap<>());
    }

    @Override
    public void onFetchAllButtonClick() {
        // 全カテゴリーのデータを取得
        BenefitRepositoryImpl.getInstance(this).fetchAll(success -> {
            // 成功
            if (success) {
                // 更新前にすべてのページをdestroy
                mBenefitsListSectionsPagerAdapter.destroyAllItem(mViewPager);
                // タブ表示（ラベル）の更新
                mBenefitCategoryList = BenefitRepositoryImpl.getInstance(this).getCategoryList();
                // The new list must be set before notifyDataSetChanged so the pager and tabs
                // rebuild from it.
                mBenefitsListSectionsPagerAdapter.setmBenefitCategoryList(mBenefitCategoryList);
                mBenefitsListSectionsPagerAdapter.notifyDataSetChanged();
            }
        }, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendIfNeededCustomScreen(getApplicationContext(), SCREEN_NAME, "benefits_list");
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewPagerCurrent = mViewPager.getCurrentItem();

        // fetchのキャンセル
        BenefitRepositoryImpl.getInstance(this).cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // カテゴリーリストを再取得して再描画する
        mBenefitCategoryList = BenefitRepositoryImpl.getInstance(this).getCategoryList();
        mBenefitsListSectionsPagerAdapter.setmBenefitCategoryList(mBenefitCategoryList);
        mBenefitsListSectionsPagerAdapter.notifyDataSetChanged();

        // 最新の公開日時を最終更新日時として保存
        PreferencesManager.setLastAppBenefitsUpdateDate(MADateTimeUtil.convertToJSTyyyyMMddHHmmss(BenefitRepositoryImpl.getInstance(this).getLatestBenefitReleaseDate()));
        // 新着Flagをリセット
        PreferencesManager.setNewlyBenefitsFlag(false);
        tabBarController.refreshAllTabBarBadge();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.d("BenefitsListActivity onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Each value is written only when its field is set; when the index key is absent, getInt
        // on restore returns 0, the first page.
        if (mViewPager != null) {
            outState.putInt(INSTANCESTATE_KEY_VIEWPAGER_CURRENT, mViewPager.getCurrentItem());
        }
        if (mBenefitsListSectionsPagerAdapter != null) {
            outState.putParcelable(INSTANCESTATE_BENEFITS_LIST_SECTIONS_PAGER_ADAPTER, mBenefitsListSectionsPagerAdapter.saveState());
        }
    }
}
