/* Stand-in for AHBottomNavigation's com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem (1.x): a tab's title, icon and colour. */
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class AHBottomNavigationItem {
    private String mTitle = "";
    private int mTitleRes;
    final int mDrawableRes;
    private final int mColorRes;

    /**
     * Only the resource-id constructor exists here; the library also takes a title string and
     * drawable.
     */
    public AHBottomNavigationItem(int titleRes, int drawableRes, int colorRes) {
        mTitleRes = titleRes;
        mDrawableRes = drawableRes;
        mColorRes = colorRes;
    }

    public void setTitle(String title) {
        mTitle = title;
        mTitleRes = 0;
    }

    String getTitle(Context context) {
        return mTitleRes != 0 ? context.getString(mTitleRes) : mTitle;
    }

    int getColor(Context context) {
        return ContextCompat.getColor(context, mColorRes);
    }
}
