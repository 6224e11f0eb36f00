/*
 * Supplies a ViewPager with one BenefitsListFragment per BenefitCategory, each titled with its
 * category name. getItemPosition always returns POSITION_NONE, so every notifyDataSetChanged drops
 * the existing pages and builds them again from the current list. destroyAllItem walks every
 * position and runs destroyItem on it; destroyItem, after the default handling, also removes the
 * fragment through its own FragmentManager, which detaches all current pages.
 */
package com.lv.imanara.module.benefits;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.lv.imanara.core.base.util.LogUtil;

import java.util.List;

/**
 * A [FragmentStatePagerAdapter] that returns a fragment corresponding to
 * one of the benefit categories.
 */
public class BenefitsListSectionsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * getCount, getItem and getPageTitle read this list directly; replacing it with
     * setmBenefitCategoryList notifies nobody.
     */
    private List<BenefitCategory> mBenefitCategoryList;

    public BenefitsListSectionsPagerAdapter(FragmentManager fm, List<BenefitCategory> benefitCategoryList) {
        super(fm);
        mBenefitCategoryList = benefitCategoryList;
    }

    public void setmBenefitCategoryList(List<BenefitCategory> list) {
        mBenefitCategoryList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return BenefitsListFragment.newInstance(position, mBenefitCategoryList.get(position));
    }

    @Override
    public int getCount() {
        return mBenefitCategoryList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        BenefitCategory benefitCategory = mBenefitCategoryList.get(position);
        // A null entry in the list is titled "-" instead of failing.
        if (benefitCategory != null) {
            return benefitCategory.getName();
        }
        return "-";
    }

    /**
     * 過去のItemとの紐づけを停止
     */
    public void destroyAllItem(ViewPager container) {
        // instantiateItem returns each page's fragment, creating one if it is missing, so every
        // position has something to destroy. An exception on one page is logged only if it has a
        // message, and the loop goes on to the next page.
        for (int i = 0; i < getCount(); i++) {
            try {
                Object object = instantiateItem(container, i);
                if (object != null) {
                    this.destroyItem(container, i, object);
                }
            } catch (Exception e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    LogUtil.e("BenefitsListSectionsPagerAdapter: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After the default handling, an extra transaction removes the fragment from the manager
        // it is attached to; a fragment with no manager, or an object that is not a Fragment, is
        // left as is.
        super.destroyItem(container, position, object);
        if (position <= getCount()) {
            Fragment fragment = null;
            if (object instanceof Fragment) {
                fragment = (Fragment) object;
            }
            if (fragment != null) {
                FragmentManager fm = fragment.getFragmentManager();
                if (fm != null) {
                    FragmentTransaction trans = fm.beginTransaction();
                    trans.remove((Fragment) object);
                    trans.commit();
                }
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so the pager recreates all fragments on each
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
