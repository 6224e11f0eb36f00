/*
 * Screen showing the user's downloaded coupons in a ViewPager. Shop coupons are at index 0, and a
 * second page at index 1 holds common coupons. When the adapter has other than two pages, the tab
 * bar is hidden. On a fresh start, the page opened depends on which kinds of coupon the user
 * holds. On recreation, the saved pager adapter state and the page index are restored instead. The
 * page index is recorded in onPause and saved from that field. Tapping a common coupon opens a
 * detail dialog. When the dialog reports a change, tab badges are refreshed and every registered
 * CommonCouponsUpdatedListener is notified. Tapping a shop coupon stores it on the User singleton
 * and opens the HTML detail screen.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.module.coupon.common.CommonCouponDetailDialog;
import com.lv.imanara.module.coupon.common.CommonCouponDownloadedListFragment;
import com.lv.imanara.module.coupon.common.CommonCouponUtils;
import com.dortalor.R;

import java.util.ArrayList;

public class MyCouponActivity extends MAActivity implements ShopCouponDownloadedListFragment.CouponListFragmentInteractionListener, CommonCouponDownloadedListFragment.DownloadedCommonCouponListFragmentInteractionListener {

    private static final String SCREEN_NAME = "マイクーポン一覧";

    /**
     * MyCouponPagerAdapter that will provide fragments for each of the
     * sections.
     */
    private MyCouponPagerAdapter mMyCouponPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    /**
     * Captured from the pager in onPause and written to the saved state. It is not read live from
     * the pager at save time.
     */
    private int mViewPagerCurrent;

    private final static String STATE_COUPON_SECTIONS_PAGER_ADAPTER = "STATE_COUPON_SECTIONS_PAGER_ADAPTER";
    private final static String STATE_VIEWPAGER_CURRENT = "STATE_VIEWPAGER_CURRENT";

    /**
     * Called in the order they were added each time the common coupon detail dialog reports an
     * update.
     */
    private final ArrayList<CommonCouponsUpdatedListener> mCommonCouponsUpdatedListeners = new ArrayList<>();
    private CommonCouponDetailDialog mCommonCouponDetailDialog;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_coupon_card);
        LogUtil.d("MyCouponActivity onCreateCalled");

        // タブ 共通
        addTabBar();
        setToolbarTitleTextColor();
        Toolbar toolbar = (Toolbar) findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        toolbar.setTitle(getStr("header_my_coupon"));

        ModuleSettingManager.getInstance().getLimitCoupon();
        ModuleSettingData commonCouponSetting = ModuleSettingManager.getInstance().getCommonCouponList();

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mMyCouponPagerAdapter = new MyCouponPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mViewPager.setAdapter(mMyCouponPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
        tabLayout.setTabTextColors(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT_SUB), CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        tabLayout.setSelectedTabIndicatorColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setupWithViewPager(mViewPager);

        // タブを1つのみ表示する場合はタブバーを隠す
        if (savedInstanceState == null) {
            // With other than two pages, the tabs are hidden and the toolbar's scroll flags are
            // cleared, so the toolbar stays fixed. The first page is shown.
            if (mMyCouponPagerAdapter.getCount() != 2) {
                findViewById(R.id.tabs).setVisibility(View.GONE);
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
                params.setScrollFlags(0);
                mViewPager.setCurrentItem(0);
            } else {
                // （一般）クーポンのDLが1件以上ある場合は（一般）クーポンリストを表示
                if (commonCouponSetting.getUse() && CommonCouponUtils.existsActiveCouponsInDB(getApplicationContext())) {
                    mViewPager.setCurrentItem(1);
                } else {
                    // (店舗)クーポンのDLが1件以上ある場合は店舗クーポンリストを表示
                    if (User.getInstance().isDLCoupon()) {
                        mViewPager.setCurrentItem(0);
                    }
                }
            }
        } else {
            LogUtil.d("MyCouponActivity onCreateCalled savedInstanceState not null");

            // The adapter state is restored before the page is selected, so the restored fragments
            // are in place for that index.
            mMyCouponPagerAdapter.restoreState(savedInstanceState.getParcelable(STATE_COUPON_SECTIONS_PAGER_ADAPTER), getClassLoader());
            mViewPagerCurrent = savedInstanceState.getInt(STATE_VIEWPAGER_CURRENT);
            mViewPager.setCurrentItem(mViewPagerCurrent);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.d("MyCouponActivity onRestoreInstanceState");

        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreateCalled has already restored the same state. The reloaded index is
        // kept in the field here but not applied to the pager.
        mMyCouponPagerAdapter.restoreState(savedInstanceState.getParcelable(STATE_COUPON_SECTIONS_PAGER_ADAPTER), getClassLoader());
        mViewPagerCurrent = savedInstanceState.getInt(STATE_VIEWPAGER_CURRENT);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        LogUtil.d("MyCouponActivity onSaveInstanceState");

        super.onSaveInstanceState(savedInstanceState);
        // The adapter may be null if the state is saved before onCreateCalled has built it. The
        // page index is still saved.
        if (mMyCouponPagerAdapter != null) {
            savedInstanceState.putParcelable(STATE_COUPON_SECTIONS_PAGER_ADAPTER, mMyCouponPagerAdapter.saveState());
        }
        savedInstanceState.putInt(STATE_VIEWPAGER_CURRENT, mViewPagerCurrent);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the page being viewed so onSaveInstanceState can store it.
        mViewPagerCurrent = mViewPager.getCurrentItem();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onReloadContents() {
        super.onReloadContents();

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mMyCouponPagerAdapter = new MyCouponPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mViewPager.setAdapter(mMyCouponPagerAdapter);
    }

    private void showCouponDetailDialog(MAActivity activity, CommonCoupon commonCoupon) {
        // Any open detail dialog is dismissed first, so only one is shown at a time.
        if (mCommonCouponDetailDialog != null) mCommonCouponDetailDialog.dismiss();

        mCommonCouponDetailDialog = new CommonCouponDetailDialog(activity, commonCoupon, () -> {
            // Runs when the dialog reports a change. It refreshes the badges on the given
            // activity, then tells every registered list to update.
            activity.tabBarController.refreshAllTabBarBadge();
            for (CommonCouponsUpdatedListener listener : mCommonCouponsUpdatedListeners) {
                listener.onUpdated();
            }
        });
        mCommonCouponDetailDialog.show();
    }

    @Override
    public void onSeeDetail(CommonCoupon commonCoupon) {
        // 一般クーポン　クーポン一覧タップイベント
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_C_COUPON_LIST_ITEM", commonCoupon.couponType + "_" + commonCoupon.commonCouponId);

        showCouponDetailDialog(this, commonCoupon);
    }

    public void addCouponsUpdatedListener(CommonCouponsUpdatedListener listener) {
        mCommonCouponsUpdatedListeners.add(listener);
    }

    public interface CommonCouponsUpdatedListener {
        void onUpdated();
    }

    /**
     * ダウンロード済みクーポンの詳細を表示する
     */
    @Override
    public void onSeeDetail(Shop entity) {
        // The chosen coupon is stored on the User singleton before the detail screen starts. The
        // intent carries only RESPONSE = 1 and request code 0.
        User.getInstance().setSelectedDownloadedCoupon(getApplicationContext(), entity);
        Intent coupon = new Intent(this, ShopCouponHtmlActivity.class);
        coupon.putExtra("RESPONSE", 1);
        startActivityForResult(coupon, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

}
