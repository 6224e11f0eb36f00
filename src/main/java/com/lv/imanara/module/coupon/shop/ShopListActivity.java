/*
 * Lists shops page by page. The filter is the current shop search condition or, when the intent
 * names a benefit, the shops holding that benefit. onCreateCalled sets up the views and an adapter
 * over mShopList, then loads page 0; scrolling loads later pages through the same fetch. Each
 * response is added to mShopList, with page 0 clearing it first, and showResult updates the empty
 * view and the adapter. Tapping a row stores the shop on User and opens the detail screen.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.EndlessScrollListener;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.ShopSearchExecutor;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ShopSearchCondition;
import com.lv.imanara.module.benefits.BenefitCategory;
import com.lv.imanara.module.benefits.BenefitRepositoryImpl;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 店舗（ホテル）検索結果一覧。検索条件は現在の店舗検索条件、または選択中の特典（EXTRA_KEY_BENEFIT_ID/TYPE）
 */
public class ShopListActivity extends MAActivity {

    public static final String EXTRA_KEY_BENEFIT_ID = "EXTRA_KEY_BENEFIT_ID";
    public static final String EXTRA_KEY_BENEFIT_TYPE = "EXTRA_KEY_BENEFIT_TYPE";

    /** 1ページの件数 */
    private static final int PAGE_COUNT = 20;

    private static final String SCREEN_NAME = "店舗一覧";

    private ShopSearchExecutor mShopSearchExecutor;
    /**
     * The adapter holds this same list, so it is only changed in place and followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<Shop> mShopList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private View mProgressLayout;
    private View mNoShopLayout;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.shop_list_activity);
        addTabBar();
        setToolbarTitleTextColor();
        Toolbar toolbar = (Toolbar) findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        toolbar.setTitle(getStr("header_shop_list_title"));

        TextView conditionText = (TextView) findViewById(R.id.shop_list_condition);
        conditionText.setText(ShopSearchConditionUtil.getCurrentShopSearchCondition()
                .getConditionDescriptionString(getStr("search_log_default"), getStr("search_log_prefix"), ""));
        mProgressLayout = findViewById(R.id.progress_layout);
        mNoShopLayout = findViewById(R.id.no_shop_layout);
        ((TextView) findViewById(R.id.no_shop_text)).setText(getStr("label_shop_list_non_item_description"));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Rows pass their shop to showShopDetail.
        mRecyclerView.setAdapter(new ShopCouponListRecyclerViewAdapter(mShopList, this::showShopDetail, this, AdapterTypeManager.TYPE_VERTICAL_LIST));
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            protected void onLoadMore(int current_page) {
                // fetch takes a 0-based page, so the listener's page number is shifted down by
                // one.
                fetch(current_page - 1);
            }
        });

        // Must exist before fetch(0) below uses it.
        mShopSearchExecutor = new ShopSearchExecutor(this);
        fetch(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    /**
     * 選択中の特典を持つ店舗のID（特典指定がない場合はnull）
     */
    private List<String> getBenefitShopIds() {
        // Searches only the repository's in-memory lists, so it finds shops only from benefits
        // already fetched.
        String benefitId = getIntent().getStringExtra(EXTRA_KEY_BENEFIT_ID);
        if (TextUtils.isEmpty(benefitId)) {
            return null;
        }
        // A missing type matches benefits of any type.
        String benefitType = getIntent().getStringExtra(EXTRA_KEY_BENEFIT_TYPE);
        List<String> shopIds = new ArrayList<>();
        BenefitRepositoryImpl repository = BenefitRepositoryImpl.getInstance(this);
        // Walks every category, including the shop one. Each matching shopId is collected once,
        // and benefits without a shopId are skipped.
        for (BenefitCategory category : repository.getCategoryList()) {
            for (BenefitData data : repository.getListByCategory(category)) {
                if (data.shopId != null && benefitId.equals(data.benefitId)
                        && (benefitType == null || benefitType.equals(data.benefitType))
                        && !shopIds.contains(data.shopId)) {
                    shopIds.add(data.shopId);
                }
            }
        }
        return shopIds;
    }

    /**
     * 指定ページの店舗を取得して一覧に追加する
     *
     * @param pageNum ページ番号（0始まり）
     */
    private void fetch(int pageNum) {
        // Computed again for each page, so later pages use the same filter as the first.
        List<String> benefitShopIds = getBenefitShopIds();
        // The search condition applies only without a benefit filter. With a filter it is null,
        // and range 0 is passed below.
        ShopSearchCondition condition = benefitShopIds == null ? ShopSearchConditionUtil.getCurrentShopSearchCondition() : null;
        // When no known shop holds the benefit, no request is made and the result view is shown at
        // once.
        if (benefitShopIds != null && benefitShopIds.isEmpty()) {
            showResult();
            return;
        }
        mProgressLayout.setVisibility(View.VISIBLE);
        // pageNum is passed both as the page and as the request ID that the callback reads back.
        mShopSearchExecutor.fetch(User.getInstance().getCurrentLocation(),
                condition == null ? 0 : (int) condition.getRange(), condition,
                PAGE_COUNT, pageNum, null, null, pageNum, benefitShopIds,
                (shops, requestId) -> {
                    // Request ID 0 marks the first page, so only a fresh load clears the old rows.
                    if (requestId == 0) {
                        mShopList.clear();
                    }
                    // A null result adds nothing but still reaches showResult, which hides the
                    // progress view.
                    if (shops != null) {
                        for (Shop shop : shops) {
                            // Distance is measured from the location current when the response
                            // arrives.
                            shop.calculateDistance(User.getInstance().getCurrentLocation().getLatToDouble(),
                                    User.getInstance().getCurrentLocation().getLonToDouble());
                            mShopList.add(shop);
                        }
                    }
                    showResult();
                });
    }

    private void showResult() {
        mProgressLayout.setVisibility(View.GONE);
        // The empty message follows the list after every page, not only the first.
        mNoShopLayout.setVisibility(mShopList.isEmpty() ? View.VISIBLE : View.GONE);
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private void showShopDetail(Shop shop) {
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_SHOP_LIST_ITEM", shop.getShopId());
        // The detail screen gets the shop through User; the intent carries only the RESPONSE
        // extra.
        User.getInstance().setSelectedShopEntity(this, shop);
        Intent intent = new Intent(this, ShopDetailHtmlActivity.class);
        intent.putExtra("RESPONSE", 1);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because the field is set late in onCreateCalled.
        if (mShopSearchExecutor != null) {
            mShopSearchExecutor.stop();
        }
    }
}
