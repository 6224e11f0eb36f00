/*
 * Shows the menu list passed in the Intent as a swipeable pager, one page per entry, opening at
 * the "POSITION" extra. The activity reads the list once into mMenuList and shares it with
 * GalleryDetailAdapter, the page-change listener and initItemText, so it must be set before any
 * page is selected. Each selected page sets the toolbar title to that entry's name and sends a
 * "VIEWED_GALLERY_ITEM" analytics event with the entry's id. A screen-view event is sent on every
 * onStart.
 */
package com.lv.imanara.module.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.result.entity.AbstractMenuData;
import com.dortalor.R;

import java.util.ArrayList;

public class GalleryDetailActivity extends MAActivity {

    /**
     * Indexed by pager position; the adapter is built on this same list, so page N and
     * mMenuList.get(N) refer to the same entry.
     */
    private ArrayList<AbstractMenuData> mMenuList;
    public static final String EXTRA_KEY_MENU_LIST = "MENU_LIST";

    private static final String SCREEN_NAME = "商品詳細";


    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.menu_detail_activity);
        setToolbarTitleTextColor();

        Intent mIntent = getIntent();
        // Falls back to 0, the first page, when the extra is absent.
        int position = mIntent.getIntExtra("POSITION", 0);

        mMenuList = mIntent.getParcelableArrayListExtra(EXTRA_KEY_MENU_LIST);
        GalleryDetailAdapter adapter = new GalleryDetailAdapter(this, mMenuList);

        View base = findViewById(R.id.base_liner_menu_detail);
        base.setBackgroundColor(CoreUtil.createColorCode(
                ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        ViewPager viewPager = (ViewPager) findViewById(R.id.menu_detail_view_pager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The title is updated before the event is sent, and both use the same index into
                // mMenuList.
                initItemText(position);
                GoogleAnalyticsUtil.send(getApplicationContext(),
                        "VIEWED_GALLERY_ITEM",
                        mMenuList.get(position).getId());
            }
        });

        viewPager.setCurrentItem(position);
        // Sets the title even when the listener did not fire; when it did fire, this only writes
        // the same title again.
        initItemText(position);
        // setCurrentItem(0) does not fire onPageSelected, so send the first view here
        if (position == 0) {
            GoogleAnalyticsUtil.send(getApplicationContext(),
                    "VIEWED_GALLERY_ITEM",
                    mMenuList.get(position).getId());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen from another activity counts as another
        // screen view.
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    /**
     * Expects position to be within mMenuList; get throws for an index outside the list.
     */
    private void initItemText(int position) {
        AbstractMenuData menudata = mMenuList.get(position);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(menudata.getMenuName());
    }
}
