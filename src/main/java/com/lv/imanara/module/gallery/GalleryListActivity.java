/*
 * Shows one layer of a menu hierarchy, from layer 1 down to layer 4, as a scrolling list, with the
 * parent menu item passed in through the intent. On a fresh start, or when no cached list exists
 * for the saved layer, it asks GalleryFetcher for the list, and the matching layer callback fills
 * the adapter. Otherwise it rebuilds the list from the SharedPreferences cache. Tapping a row
 * above the last layer opens another instance of this same screen, while tapping a last-layer row
 * opens the detail screen. The layer and scroll position go into the state bundle, and the list
 * itself is cached as JSON under a per-layer key.
 */
package com.lv.imanara.module.gallery;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.result.entity.AbstractMenuData;
import com.lv.imanara.core.maapi.result.entity.MenuData;
import com.lv.imanara.core.maapi.result.entity.MenuL1Data;
import com.lv.imanara.core.maapi.result.entity.MenuL2Data;
import com.lv.imanara.core.maapi.result.entity.MenuL3Data;
import com.lv.imanara.core.maapi.result.entity.MenuL4Data;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryListActivity extends MAActivity {
    /**
     * Only a key prefix: the layer is appended, so layer 3 is cached under "STATE_MENU_DATA_LIST3"
     * and every screen showing the same layer shares that entry.
     */
    private static final String STATE_MENU_DATA_LIST = "STATE_MENU_DATA_LIST";

    private static final String EXTRA_KEY_MENU = "MENU";
    public static final String EXTRA_KEY_MENU_POSITION = "POSITION";
    private static final String STATE_CURRENT_LAYER = "STATE_CURRENT_LAYER";
    private static final String STATE_RECYCLER_CURRENT = "STATE_RECYCLER_CURRENT";
    private static final String SCREEN_NAME = "商品一覧";
    /**
     * Rows at this layer open the detail screen instead of another list.
     */
    private static final int LAST_LAYER_VALUE = 4;

    private GalleryFetcher mGalleryFetcher;
    private ArrayList<AbstractMenuData> mMenuDataList;
    private GalleryListRecyclerViewAdapter mGalleryListRecyclerViewAdapter;
    private RecyclerView mRecyclerView;
    /**
     * First visible row, captured on tap, pause and save, and scrolled back to in onResume and on
     * restore.
     */
    private int mFirstVisibleItemPosition;
    private MenuData mParentMenuData;
    /**
     * Set first from the parent's next layer, or 1, then overwritten with a fixed value by
     * whichever fetch callback fires.
     */
    private int mCurrentLayer;
    /**
     * Read once in onCreate and compared in onPause and onSaveInstanceState to decide whether to
     * re-capture the scroll position.
     */
    private int currentOrientation;
    private LinearLayout mEmptyLayout;
    private View mProgressLayout;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.menu_list_activity);
        setToolbarTitleTextColor();
        addTabBar();
        setHeaderTitle(getStr("label_menu_title"));
        currentOrientation = getResources().getConfiguration().orientation;

        // Null when no parent was passed; the screen then starts at layer 1 and the fetcher is run
        // with null.
        MenuData menuData = getIntent().getParcelableExtra(EXTRA_KEY_MENU);
        mParentMenuData = menuData;
        if (menuData != null) {
            mCurrentLayer = menuData.getNextLayer();
        } else {
            mCurrentLayer = 1;
        }

        mProgressLayout = findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mEmptyLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mEmptyLayout.setVisibility(View.GONE);
        ImageView nonItemImage = (ImageView) findViewById(R.id.empty_image);
        nonItemImage.setImageResource(R.drawable.no_item_gallery);
        TextView emptyTitle = (TextView) findViewById(R.id.empty_title);
        emptyTitle.setText(LiteralManager.getInstance().getStr("label_gallery_list_non_item_tips"));
        emptyTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        TextView emptyDescription = (TextView) findViewById(R.id.empty_description);
        emptyDescription.setText(LiteralManager.getInstance().getStr("label_gallery_list_non_item_description"));
        emptyDescription.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        // mMenuDataList is still null here, so the adapter reports no items until setMenuDataList
        // is called. The tap handler records the scroll position before leaving the screen so
        // onResume can return to it.
        mGalleryListRecyclerViewAdapter = new GalleryListRecyclerViewAdapter(mMenuDataList, (selectData, position) -> {
            mFirstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            // Layers 1 to 3 drill down; only the last layer goes to the detail screen.
            if (selectData.getLayer() != LAST_LAYER_VALUE) {
                transNextLayer(selectData);
                return;
            }
            transDetail(position);
        }, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(mGalleryListRecyclerViewAdapter);

        // The cache lookup deserializes with the saved layer's TypeToken; a null result means
        // nothing usable was cached, so a fetch is started instead.
        if (savedInstanceState == null
                || SharedPreferencesUtil.loadCacheByEntity(STATE_MENU_DATA_LIST + savedInstanceState.getInt(STATE_CURRENT_LAYER), changeTypeToken(savedInstanceState.getInt(STATE_CURRENT_LAYER))) == null) {
            mGalleryFetcher = new GalleryFetcher(this, new GalleryFetcher.OnFetchedListener() {
                @Override
                public void l1succeeded(ArrayList<AbstractMenuData> list) {
                    LogUtil.d("GalleryFetcher.OnFetchedListener#l1succeeded");
                    hideProgressBar();
                    GalleryListActivity.this.setHeaderTitle(
                            GalleryListActivity.this.getStr("label_menu_title"));
                    mMenuDataList = list;
                    mCurrentLayer = 1;

                    // Null or empty results show the empty view, but the null list is still handed
                    // to the adapter, which then counts zero rows.
                    if (list == null || list.isEmpty()) {
                        GalleryListActivity.this.showEmptyView();
                    } else {
                        GalleryListActivity.this.hideEmptyView();
                    }
                    mGalleryListRecyclerViewAdapter.setMenuDataList(mMenuDataList);
                    mGalleryListRecyclerViewAdapter.notifyDataSetChanged();
                }

                @Override
                public void l2succeeded(ArrayList<AbstractMenuData> list) {
                    LogUtil.d("GalleryFetcher.OnFetchedListener#l2succeeded");
                    hideProgressBar();
                    if (mParentMenuData != null) {
                        GalleryListActivity.this.setHeaderTitle(mParentMenuData.getMenuName());
                    }
                    mMenuDataList = list;
                    mCurrentLayer = 2;

                    if (list == null || list.isEmpty()) {
                        GalleryListActivity.this.showEmptyView();
                    } else {
                        GalleryListActivity.this.hideEmptyView();
                    }
                    mGalleryListRecyclerViewAdapter.setMenuDataList(mMenuDataList);
                    mGalleryListRecyclerViewAdapter.notifyDataSetChanged();
                }

                @Override
                public void l3succeeded(ArrayList<AbstractMenuData> list) {
                    LogUtil.d("GalleryFetcher.OnFetchedListener#l3succeeded");
                    hideProgressBar();
                    if (mParentMenuData != null) {
                        GalleryListActivity.this.setHeaderTitle(mParentMenuData.getMenuName());
                    }
                    mMenuDataList = list;
                    mCurrentLayer = 3;

                    if (list == null || list.isEmpty()) {
                        GalleryListActivity.this.showEmptyView();
                    } else {
                        GalleryListActivity.this.hideEmptyView();
                    }
                    mGalleryListRecyclerViewAdapter.setMenuDataList(mMenuDataList);
                    mGalleryListRecyclerViewAdapter.notifyDataSetChanged();
                }

                @Override
                public void l4succeeded(ArrayList<AbstractMenuData> list) {
                    LogUtil.d("GalleryFetcher.OnFetchedListener#l4succeeded");
                    hideProgressBar();
                    if (mParentMenuData != null) {
                        GalleryListActivity.this.setHeaderTitle(mParentMenuData.getMenuName());
                    }
                    mMenuDataList = list;
                    mCurrentLayer = 4;

                    // A last layer with exactly one item skips the list: the detail screen opens
                    // for index 0 and finish() removes this screen from the back stack.
                    if (mMenuDataList != null && mMenuDataList.size() == 1) {
                        transDetail(0);
                        finish();
                    } else {
                        if (list == null || list.isEmpty()) {
                            GalleryListActivity.this.showEmptyView();
                        } else {
                            GalleryListActivity.this.hideEmptyView();
                        }
                        mGalleryListRecyclerViewAdapter.setMenuDataList(mMenuDataList);
                        mGalleryListRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void failure() {
                    LogUtil.d("GalleryFetcher.OnFetchedListener#failure");
                    // The previous list, if any, stays in the adapter; only the empty view and
                    // progress state change.
                    GalleryListActivity.this.showEmptyView();
                    hideProgressBar();
                }
            });
            // Shown before execute; every success callback and failure hides it again.
            showProgressBar();
            mGalleryFetcher.execute(mParentMenuData);
        } else {
            // Restore path: no fetcher is created, so onDestroy has nothing to cancel.
            hideProgressBar();
            mCurrentLayer = savedInstanceState.getInt(STATE_CURRENT_LAYER);
            mMenuDataList = (ArrayList<AbstractMenuData>) SharedPreferencesUtil.loadCacheByEntity(STATE_MENU_DATA_LIST + mCurrentLayer, changeTypeToken(mCurrentLayer));
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
            if (mMenuDataList == null || mMenuDataList.isEmpty()) {
                GalleryListActivity.this.showEmptyView();
            } else {
                GalleryListActivity.this.hideEmptyView();
            }
            mGalleryListRecyclerViewAdapter.setMenuDataList(mMenuDataList);
            mGalleryListRecyclerViewAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
            if (mParentMenuData != null) {
                GalleryListActivity.this.setHeaderTitle(mParentMenuData.getMenuName());
            }
        }
    }

    /**
     * 次画面遷移
     *
     * @param menuData タップされたメニュー情報
     */
    private void transNextLayer(AbstractMenuData menuData) {
        Intent intent = new Intent(this, GalleryListActivity.class);
        // The new instance reads this back as its parent menu in onCreate and takes its layer from
        // getNextLayer.
        intent.putExtra(EXTRA_KEY_MENU, menuData);
        startActivity(intent);
    }

    /**
     * 詳細画面遷移
     *
     * @param position　タップPosition
     */
    private void transDetail(int position) {
        Intent intent = new Intent(this, GalleryDetailActivity.class);
        // Sends the whole current list plus the tapped index, rather than a single item.
        intent.putParcelableArrayListExtra("MENU_LIST", mMenuDataList);
        intent.putExtra(EXTRA_KEY_MENU_POSITION, position);
        startActivity(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, whenever a state bundle exists, and repeats the cache restore. If
        // the cache entry is missing, the list becomes null and the empty view shows until a fetch
        // callback replaces it.
        super.onRestoreInstanceState(savedInstanceState);

        mCurrentLayer = savedInstanceState.getInt(STATE_CURRENT_LAYER);
        mMenuDataList = (ArrayList<AbstractMenuData>) SharedPreferencesUtil.loadCacheByEntity(STATE_MENU_DATA_LIST + mCurrentLayer, changeTypeToken(mCurrentLayer));
        mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
        if (mMenuDataList == null || mMenuDataList.isEmpty()) {
            GalleryListActivity.this.showEmptyView();
        } else {
            GalleryListActivity.this.hideEmptyView();
        }
        mGalleryListRecyclerViewAdapter.setMenuDataList(mMenuDataList);
        mGalleryListRecyclerViewAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Only the layer goes into the bundle; the list is written to SharedPreferences as JSON
        // under the per-layer key and read back with changeTypeToken.
        savedInstanceState.putInt(STATE_CURRENT_LAYER, mCurrentLayer);
        SharedPreferencesUtil.saveCacheByJson(STATE_MENU_DATA_LIST + mCurrentLayer, mMenuDataList);
        // Position is re-read unless the resource flag is "true" and the screen was created in
        // landscape; in that case the value from the last tap or pause is kept.
        if (!("true".equals(getString(R.string.screen_orientation_unspecified)) && Configuration.ORIENTATION_LANDSCAPE == currentOrientation)) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                // findFirstCompletelyVisibleItemPosition gives RecyclerView.NO_POSITION (-1) when
                // no row is fully visible.
                mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
        savedInstanceState.putInt(STATE_RECYCLER_CURRENT, mFirstVisibleItemPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the list came from the cache, because no fetch was started.
        if (mGalleryFetcher != null) {
            mGalleryFetcher.cancel();
        }
    }

    private void setHeaderTitle(String title) {
        Toolbar toolbar = findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        toolbar.setTitle(title);
    }

    private void showEmptyView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    private void showProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends the screen name to analytics each time the screen becomes visible, including on
        // return from a child screen.
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRecyclerView != null) {
            // Applies the position captured on tap or pause, so coming back from a deeper layer or
            // the detail screen restores the scroll.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same capture rule as onSaveInstanceState, so both paths keep the same position value.
        if (!("true".equals(getString(R.string.screen_orientation_unspecified))
                && Configuration.ORIENTATION_LANDSCAPE == currentOrientation)) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
    }

    /**
     * Picks the Gson list type for a layer, so cached JSON is rebuilt as the matching subclass;
     * for example, layer 3 gives List<MenuL3Data>. Layers outside 1 to 4 fall back to
     * List<MenuData>.
     */
    private TypeToken changeTypeToken(int layer) {
        switch (layer) {
            case 2:
                return new TypeToken<List<MenuL2Data>>() {
                };
            case 3:
                return new TypeToken<List<MenuL3Data>>() {
                };
            case 4:
                return new TypeToken<List<MenuL4Data>>() {
                };
            case 1:
                return new TypeToken<List<MenuL1Data>>() {
                };
            default:
                return new TypeToken<List<MenuData>>() {
                };
        }
    }
}
