/*
 * Stand-in for AHBottomNavigation (com.aurelhubert:ahbottomnavigation 1.x; the registry serves it only for the old
 * support library): a row of tabs, each an icon with its title and a notification badge; a tap (or setCurrentItem
 * with the callback) selects the tab and calls the OnTabSelectedListener.
 */
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> mItems = new ArrayList<>();
    private final List<ImageView> mIcons = new ArrayList<>();
    private final List<TextView> mTitles = new ArrayList<>();
    private final List<TextView> mBadges = new ArrayList<>();
    private OnTabSelectedListener mTabSelectedListener;
    private int mCurrentItem = 0;
    private int mDefaultBackgroundColor = Color.WHITE;
    private int mAccentColor = 0xFF3F51B5;
    private int mInactiveColor = 0xFF747474;
    private int mNotificationBackgroundColor = 0xFFF63D2B;
    private boolean mForceTint;
    private boolean mForceTitlesDisplay;
    private boolean mColored;

    /**
     * Only the inflation constructor exists in this stub; the library also offers
     * AHBottomNavigation(Context) and a three-argument constructor.
     */
    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(AHBottomNavigationItem item) {
        Context context = getContext();
        final int position = mItems.size();

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        if (item.mDrawableRes != 0) {
            icon.setImageResource(item.mDrawableRes);
        }
        column.addView(icon, new LayoutParams(dp(24), dp(24)));
        TextView title = new TextView(context);
        title.setText(item.getTitle(context));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setSingleLine();
        column.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        badge.setVisibility(GONE);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.setMargins(dp(24), dp(4), 0, 0);

        FrameLayout cell = new FrameLayout(context);
        cell.addView(column, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cell.addView(badge, badgeParams);
        cell.setOnClickListener(v -> setCurrentItem(position, true));
        addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        mItems.add(item);
        mIcons.add(icon);
        mTitles.add(title);
        mBadges.add(badge);
        updateItems();
    }

    public void setCurrentItem(int position, boolean useCallback) {
        if (position >= mItems.size()) {
            Log.w("AHBottomNavigation", "The position is out of bounds of the items (" + mItems.size() + " elements)");
            return;
        }
        boolean wasSelected = position == mCurrentItem;
        mCurrentItem = position;
        updateItems();
        if (useCallback && mTabSelectedListener != null) {
            mTabSelectedListener.onTabSelected(position, wasSelected);
        }
    }

    public void hideBottomNavigation(boolean withAnimation) {
        if (withAnimation) {
            animate().translationY(getHeight()).setDuration(300);
        } else {
            setTranslationY(getHeight());
        }
    }

    public void setDefaultBackgroundColor(int color) {
        mDefaultBackgroundColor = color;
        updateItems();
    }

    public void setAccentColor(int color) {
        mAccentColor = color;
        updateItems();
    }

    public void setInactiveColor(int color) {
        mInactiveColor = color;
        updateItems();
    }

    public void setForceTint(boolean forceTint) {
        mForceTint = forceTint;
        updateItems();
    }

    public void setForceTitlesDisplay(boolean forceTitlesDisplay) {
        mForceTitlesDisplay = forceTitlesDisplay;
        updateItems();
    }

    public void setColored(boolean colored) {
        mColored = colored;
        updateItems();
    }

    public void setNotificationBackgroundColor(int color) {
        mNotificationBackgroundColor = color;
        for (TextView badge : mBadges) {
            badge.setBackground(badgeBackground());
        }
    }

    public void setNotification(String title, int itemPosition) {
        if (itemPosition < 0 || itemPosition > mItems.size() - 1) {
            throw new IndexOutOfBoundsException("The position (" + itemPosition + ") is out of bounds of the items (" + mItems.size() + " elements)");
        }
        TextView badge = mBadges.get(itemPosition);
        badge.setText(title);
        badge.setBackground(badgeBackground());
        badge.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        mTabSelectedListener = tabSelectedListener;
    }

    private void updateItems() {
        // colored: the bar takes the current tab's colour and the tabs are drawn in white
        boolean colored = mColored && mCurrentItem < mItems.size();
        setBackgroundColor(colored ? mItems.get(mCurrentItem).getColor(getContext()) : mDefaultBackgroundColor);
        for (int i = 0; i < mItems.size(); i++) {
            boolean selected = i == mCurrentItem;
            int color = colored ? (selected ? Color.WHITE : 0x80FFFFFF) : (selected ? mAccentColor : mInactiveColor);
            mTitles.get(i).setTextColor(color);
            mTitles.get(i).setVisibility(mForceTitlesDisplay || mItems.size() <= 3 || selected ? VISIBLE : GONE);
            if (mForceTint) {
                mIcons.get(i).setColorFilter(color);
            } else {
                mIcons.get(i).clearColorFilter();
            }
        }
    }

    private GradientDrawable badgeBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(8));
        background.setColor(mNotificationBackgroundColor);
        return background;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
