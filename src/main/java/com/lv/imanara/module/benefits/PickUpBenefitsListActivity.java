/*
 * Lists only the benefits that the launching intent names. pickUp collects the items of every
 * repository category whose shop flag matches the isShopBenefit extra and keeps those whose ID and
 * type match. showList puts the result into a fresh adapter. When nothing matches on entry, a full
 * fetch starts and the list is rebuilt when the fetch calls back. The activity is also the list's
 * interaction listener, so the detail, shop search and fetch buttons are handled here.
 */
package com.lv.imanara.module.benefits;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * プッシュ等で指定された特典だけを表示する一覧（extras: benefitID, benefitType, isShopBenefit）
 */
public class PickUpBenefitsListActivity extends MAActivity implements BenefitsListFragment.OnListFragmentInteractionListener {

    private RecyclerView mRecyclerView;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.pickup_benefits_list_activity);
        addTabBar();
        setToolbarTitleTextColor();
        Toolbar toolbar = (Toolbar) findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        toolbar.setTitle(getStr("benefits_list_title"));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        BenefitRepositoryImpl repository = BenefitRepositoryImpl.getInstance(this);
        // The list below is shown at once in every case, so it may start empty and fill in when
        // the fetch calls back. The callback rebuilds it whatever its success value.
        if (pickUp().isEmpty()) {
            // 未取得の場合は取得してから表示する
            repository.fetchAll(success -> showList(), this);
        }
        showList();
    }

    private BenefitCategory getCategory() {
        // Boolean.parseBoolean treats a missing extra, or any text other than "true" in any letter
        // case, as false, so the non-shop category is the default.
        boolean isShopBenefit = Boolean.parseBoolean(getIntent().getStringExtra("isShopBenefit"));
        return new BenefitCategory(isShopBenefit ? BenefitRepositoryImpl.SHOP_CATEGORY_ID : BenefitRepositoryImpl.NO_CATEGORY_ID, null, 0, isShopBenefit);
    }

    /**
     * 指定された特典ID・特典種別の特典を取り出す
     */
    private List<BenefitData> pickUp() {
        String benefitId = getIntent().getStringExtra("benefitID");
        String benefitType = getIntent().getStringExtra("benefitType");
        BenefitCategory category = getCategory();
        List<BenefitData> all = new ArrayList<>();
        for (BenefitCategory c : BenefitRepositoryImpl.getInstance(this).getCategoryList()) {
            if (c.isShopBenefitCategory() == category.isShopBenefitCategory()) {
                all.addAll(BenefitRepositoryImpl.getInstance(this).getListByCategory(c));
            }
        }
        List<BenefitData> list = new ArrayList<>();
        for (BenefitData data : all) {
            // A null benefitType extra matches every type, and an item with a null ID never
            // matches. For example, benefitID "7" with no type keeps every item whose ID is "7".
            if (data.benefitId != null && data.benefitId.equals(benefitId)
                    && (benefitType == null || benefitType.equals(data.benefitType))) {
                list.add(data);
            }
        }
        return list;
    }

    private void showList() {
        mRecyclerView.setAdapter(new BenefitsListRecyclerViewAdapter(getCategory(), pickUp(), this, false));
    }

    @Override
    public void onSeeDetail(BenefitData benefitData) {
        BenefitsUtil.seeDetail(this, benefitData);
    }

    @Override
    public void onSearchShopAndAddToFavoriteButtonClick() {
        new Logic(this).transMap(new HashMap<>());
    }

    @Override
    public void onFetchAllButtonClick() {
        // Fetches everything again and rebuilds the filtered list when the fetch calls back.
        BenefitRepositoryImpl.getInstance(this).fetchAll(success -> showList(), this);
    }
}
