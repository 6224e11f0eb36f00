/*
 * Supplies the tabs of a ViewPager that lists downloaded coupons: a limited-coupon list and a
 * common-coupon list. Module settings decide whether each tab is shown. The constructor reads the
 * settings once into two final flags. getCount derives 0, 1 or 2 tabs from those flags, and
 * getItem and getPageTitle map positions to fragments and titles. getItemPosition returns
 * POSITION_NONE so the pager rebuilds its pages after notifyDataSetChanged. destroyAllItem,
 * through the destroyItem override, lets a caller tear down the current pages and also remove
 * their fragments from the FragmentManager.
 */
package com.lv.imanara.module.coupon.shop;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.module.coupon.common.CommonCouponDownloadedListFragment;
import com.lv.imanara.module.coupon.common.CommonCouponUtils;

public class MyCouponPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Tab positions used when both tabs are shown; getPageTitle uses them whatever the tab count.
     */
    private static final int SECTION_LIMIT_COUPON_LIST = 0;
    private static final int SECTION_DOWNLOADED = 1;

    private final boolean showsLimitCoupon;
    private final boolean showsCommonCoupon;

    public MyCouponPagerAdapter(final FragmentManager fm) {
        super(fm);
        ModuleSettingManager moduleSettingManager = ModuleSettingManager.getInstance();
        boolean isAppendDownloadList = CommonCouponUtils.isAppendDownloadList();
        boolean isUseLimitCoupon = moduleSettingManager.getLimitCoupon().getUse();
        boolean isUseCommonCoupon = moduleSettingManager.getCommonCouponList().getUse();

        // The common tab stays hidden when CommonCouponUtils.isAppendDownloadList() is true, even
        // if the common coupon list module is in use.
        showsCommonCoupon = !isAppendDownloadList && isUseCommonCoupon;
        showsLimitCoupon = isUseLimitCoupon;
    }

    @Override
    public Fragment getItem(int position) {
        // Branches on the tab count first. With two tabs, position 0 is the limited list and 1 is
        // the common list, and any other position falls through to the single-tab branch.
        switch (getCount()) {
            case 2:
                switch (position) {
                    case SECTION_LIMIT_COUPON_LIST:
                        return ShopCouponDownloadedListFragment.newInstance();
                    case SECTION_DOWNLOADED:
                        return CommonCouponDownloadedListFragment.newInstance();
                }
            case 1:
            // With one tab the limited flag picks the list; for example, showsLimitCoupon=false
            // and showsCommonCoupon=true gives the common list.
            default:
                if (showsLimitCoupon) {
                    return ShopCouponDownloadedListFragment.newInstance();
                } else {
                    return CommonCouponDownloadedListFragment.newInstance();
                }
            case 0:
                // With zero tabs a blank Fragment is returned.
                return new Fragment();
        }
    }

    @Override
    public int getCount() {
        if (showsLimitCoupon && showsCommonCoupon) {
            return 2;
        }
        if (!showsLimitCoupon && !showsCommonCoupon) {
            return 0;
        }
        return 1;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // Titles are looked up by literal key; a position other than 0 or 1 gets null.
        switch (position) {
            case SECTION_LIMIT_COUPON_LIST:
                return LiteralManager.getInstance().getStr("my_coupon_tab_limit_coupon_title");
            case SECTION_DOWNLOADED:
                return LiteralManager.getInstance().getStr("my_coupon_tab_common_coupon_title");
        }
        return null;
    }

    /**
     * Instantiates each current page and destroys it again, so the override below also removes its
     * fragment. An exception on one page is logged only if it has a message, and the loop moves on
     * to the next page.
     */
    public void destroyAllItem(final ViewPager viewPager) {
        for (int i = 0; i < getCount(); i++) {
            try {
                Object item = instantiateItem(viewPager, i);
                if (item != null) {
                    destroyItem(viewPager, i, item);
                }
            } catch (Exception e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    LogUtil.e("MyCouponPagerAdapter: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After the state adapter's own handling, the fragment is also removed through its own
        // FragmentManager. This is skipped when the object is not a Fragment or when
        // getFragmentManager returns null because the fragment is not attached.
        super.destroyItem(container, position, object);
        if (position <= getCount()) {
            final Fragment fragment = (object instanceof Fragment) ? (Fragment) object : null;
            if (fragment != null) {
                final FragmentManager manager = fragment.getFragmentManager();
                if (manager != null) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.remove((Fragment) object);
                    transaction.commit();
                }
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as gone on notifyDataSetChanged, so the pager recreates all pages.
        return POSITION_NONE;
    }
}
