/*
 * Screen that lists the shops the user saved as favorites. Each time it resumes, it either shows
 * an empty-state panel or starts a shop search for the stored favorite list. The search callback
 * fills two parallel collections, shopList and the adapter, in the same order. The click handler
 * depends on that order to find the tapped shop by its position. The search is stopped in onPause
 * and a fresh one starts on the next onResume.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.ShopSearchExecutor;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.wovn.WovnWrapper;
import com.dortalor.R;
import com.talromex.SotetsuUtils;
import com.talromex.api.lv.response.GetMemberStatusResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class FavoriteShopListActivity extends MAActivity {

    /**
     * Replaced on every search and stopped in onPause, so at most one search started by this
     * screen is tracked at a time.
     */
    private ShopSearchExecutor mShopSearchExecutor;


    private static final String SCREEN_NAME = "お気に入り店舗";
    private View progress;
    private ListView listView;
    private FavoriteShopCouponAdapter adapter;
    /**
     * Holds the same shops, in the same order, as the adapter, so a list position indexes both.
     * ItemClick reads from this list, not from the adapter.
     */
    private List<Shop> shopList;
    private LinearLayout favoriteLayoutNonItem;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.favorite_activity);

        // タブ
        addTabBar();
        setToolbarTitleTextColor();
        Toolbar toolbar = (Toolbar) findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        toolbar.setTitle(getStr("header_favorite"));

        findViewById(R.id.favorite_layout).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        TextView favoriteNonItemTips = (TextView) findViewById(R.id.favorite_non_item_tips);
        TextView favoriteNonItemDescription = (TextView) findViewById(R.id.favorite_non_item_description);
        favoriteNonItemTips.setText(getStr("label_favorite_non_item_tips"));
        favoriteNonItemDescription.setText(getStr("label_favorite_non_item_description"));
        favoriteNonItemTips.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        favoriteNonItemDescription.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        // Created once here, before onResume first uses it. Later searches clear it rather than
        // replace it.
        shopList = new ArrayList<>();
        favoriteLayoutNonItem = (LinearLayout) findViewById(R.id.favorite_layout2);
        favoriteLayoutNonItem.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        progress = findViewById(R.id.progressbar_small);
        listView = (ListView) findViewById(R.id.favorite_list);

        // リスト処理
        listView.setOnItemClickListener(new ItemClick());

        initTransMapButton();

        // Excludes the list from the WovnWrapper handling, so the shop rows are left as they come.
        WovnWrapper.Companion.setWovnIgnore(listView, true);
    }

    private void initTransMapButton() {
        ModuleSettingData moduleSetting = ModuleSettingManager.getInstance().getModuleSetting("favorite");
        // The map shortcut button is set up and shown only when a "favorite" module setting exists
        // and its show_shortcut_to_map flag is true. Otherwise the button keeps whatever
        // visibility the layout gives it.
        if (moduleSetting != null && moduleSetting.getBoolean("show_shortcut_to_map")) {
            FloatingActionButton button = (FloatingActionButton) findViewById(R.id.favorite_add_button2);
            button.setBackgroundTintList(ColorStateList.valueOf(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT)));
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> {
                if (v.getId() == R.id.favorite_add_button2) {
                    // An empty parameter map is passed, so the map opens with no preset
                    // conditions.
                    new Logic(this).transMap(new HashMap<>());
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Hides the list first. The branches below then set the list, the empty panel and the
        // spinner together, so exactly one state is shown.
        listView.setVisibility(View.GONE);
        if (User.getInstance().isRegisteringFavorites(getApplicationContext())) {
            listView.setVisibility(View.VISIBLE);
            favoriteLayoutNonItem.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            // While the search runs, the list is visible but its new adapter is still empty, and
            // the spinner shows on top.
            startShopSearch();
        } else {
            listView.setVisibility(View.GONE);
            favoriteLayoutNonItem.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            // With no favorites registered, the stored favorite-shop coupon count is reset to 0.
            User.getInstance().setFavoriteShopCouponNum(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Null before the first search has run, for example when the user had no favorites on
        // resume.
        if (mShopSearchExecutor != null) {
            mShopSearchExecutor.stop();
        }
    }

    /**
     * お気に入りに登録済みの店舗を検索する
     */
    private void startShopSearch() {
        LogUtil.e("店舗のクーポンを検索する");
        // A fresh adapter is made for each search, so rows from an earlier visit are dropped even
        // before the callback clears it.
        adapter = new FavoriteShopCouponAdapter(this);
        listView.setAdapter(adapter);
        mShopSearchExecutor = new ShopSearchExecutor(this);
        // Every filter except the favorite list is passed as null or zero, so the search is driven
        // only by the favorites.
        mShopSearchExecutor.fetch(
                null, 0,
                null, 0,
                0, null,
                null, 0L,
                User.getInstance().getNewFavoriteList(this),      // お気に入りの店舗
                (shops, allCount) -> {
                    // Clears both collections together, so a repeated callback does not leave
                    // duplicates or let them fall out of step.
                    shopList.clear();
                    adapter.clear();

                    if (shops != null) {
                        // Walks the result from the last element to the first, so the rows show in
                        // reverse of the returned order. For example, shops [A, B, C] become rows
                        // C, B, A.
                        for (ListIterator itr = shops.listIterator(shops.size()); itr.hasPrevious(); ) {
                            Shop shop = (Shop) itr.previous();
                            // Null entries are skipped in both collections alike, so positions
                            // still line up. For [A, null, C] the rows are C, A at positions 0 and
                            // 1.
                            if (shop != null) {
                                // 現在位置から本店舗までの距離を計算する
                                shop.calculateDistance(User.getInstance().getCurrentLocation().getLatToDouble(),
                                        User.getInstance().getCurrentLocation().getLonToDouble());

                                shopList.add(shop);
                                adapter.add(shop);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        listView.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    } else {
                        // With a null result, the list and the spinner are both hidden. The empty
                        // panel was hidden in onResume, so nothing is shown.
                        listView.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void onLoginFailed(GetMemberStatusResponse response) {
        // Falls back to a null code when the response or its result is missing, and the error
        // dialog is still shown.
        String code = (response != null && response.getResult() != null) ? response.getResult().getCode() : null;
        SotetsuUtils.showApiErrorDialog(this, code);
    }

    @Override
    protected boolean isNeedCallGetMemberStatusApi() {
        // Returns true unconditionally on this screen.
        return true;
    }

    /**
     * リストをクリックした時の処理
     */
    private class ItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Intent intent = new Intent(FavoriteShopListActivity.this, ShopDetailHtmlActivity.class);
            // Position i is used directly on shopList. This is correct only because shopList and
            // the adapter were filled in the same order.
            Shop shop = shopList.get(i);
            GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_FAVORITE_LIST_ITEM", shop.getShopId());
            // The chosen shop is stored on the User singleton before the detail screen starts. The
            // intent itself carries only the RESPONSE flag.
            User.getInstance().setSelectedShopEntity(FavoriteShopListActivity.this, shop);
            intent.putExtra("RESPONSE", 1);
            startActivityForResult(intent, 0);
        }
    }
}
