/*
 * Supplies one page fragment per coupon category to a ViewPager: a downloaded-coupons fragment for
 * the category whose id equals the repository's download id, and a list fragment for every other
 * category. The category list and the connected flag are held as state and read each time a page
 * is built, so the setters only affect pages created afterwards. Because getItemPosition always
 * returns POSITION_NONE, notifyDataSetChanged makes the pager rebuild its existing pages.
 * destroyAllItem visits every position and passes each fragment to destroyItem, which also removes
 * it from its FragmentManager.
 */
package com.lv.imanara.module.coupon.common;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * クーポンカテゴリ用ページャーアダプター
 */
public class CommonCouponPagerAdapter extends FragmentStatePagerAdapter {

  /**
   * カテゴリリスト
   */
  private List<CommonCouponCategory> mCommonCouponCategoryList;

  /**
   * Copied into each list fragment when it is created, so a change reaches existing pages only
   * once they are rebuilt.
   */
  private boolean connected = false;

  public CommonCouponPagerAdapter(final FragmentManager fm, final List<CommonCouponCategory> commonCouponCategoryList) {
    super(fm);
    mCommonCouponCategoryList = commonCouponCategoryList;
  }

  public void setConnected(boolean connected) {
    this.connected = connected;
  }

  public void setCommonCouponCategoryList(List<CommonCouponCategory> commonCouponCategoryList) {
    this.mCommonCouponCategoryList = commonCouponCategoryList;
  }

  @Override
  public Fragment getItem(final int position) {
    // The category at this position decides the fragment type, so the list must have an entry at
    // every index below getCount().
    final CommonCouponCategory commonCouponCategory = mCommonCouponCategoryList.get(position);
    if (CommonCouponRepository.DOWNLOAD_CATEGORY_ID.equals(commonCouponCategory.getId())) {
      return CommonCouponDownloadedListFragment.newInstance();
    }
    return CommonCouponListFragment.newInstance(position, commonCouponCategory, connected);
  }

  @Override
  public int getCount() {
    // Reads the size directly, so the list set through the constructor or setter must not be null.
    return mCommonCouponCategoryList.size();
  }

  @Override
  public CharSequence getPageTitle(final int position) {
    final CommonCouponCategory commonCouponCategory = mCommonCouponCategoryList.get(position);
    // A null entry in the category list gets the title "-" instead of failing.
    if (commonCouponCategory != null) {
      return commonCouponCategory.getName();
    } else {
      return "-";
    }
  }

  /**
   * 全てのFragmentをdestroyする
   */
  public void destroyAllItem(final ViewPager container) {
    for (int position = 0; position < getCount(); position++) {
      try {
        // instantiateItem returns the fragment already held for this position or creates one, so
        // every position yields an object to destroy. An exception at one position is printed and
        // the loop moves on to the next.
        final Object obj = this.instantiateItem(container, position);
        if (obj != null) {
          destroyItem(container, position, obj);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 保持しているfragmentをdestroy
   */
  @Override
  public void destroyItem(final ViewGroup container, final int position, final Object obj) {
    // The superclass detaches the fragment and keeps its saved state first; the explicit remove
    // below then takes the fragment out of its manager as well.
    super.destroyItem(container, position, obj);
    if (position <= getCount()) {
      Fragment fragment = null;
      if (obj instanceof Fragment) {
        fragment = (Fragment) obj;
      }
      if (fragment != null) {
        final FragmentManager manager = fragment.getFragmentManager();
        if (manager != null) {
          // commit schedules the removal rather than running it at once, and it is skipped when
          // the fragment is no longer attached to a manager.
          final FragmentTransaction trans = manager.beginTransaction();
          trans.remove(fragment);
          trans.commit();
        }
      }
    }
  }

  @Override
  public int getItemPosition(final Object object) {
    // fragmentを再作成させるためにPager_None
    return POSITION_NONE;
  }

}
