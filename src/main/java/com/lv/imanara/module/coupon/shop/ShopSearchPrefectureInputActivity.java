/*
 * Lists prefectures from the member-attribute master data and records the tapped one as the shop
 * search prefecture. A tap does one of two things. When the shop coupon search setting
 * enable_municipality_input is true, it opens the municipality screen. Otherwise it stores the
 * prefecture in the temporary search condition, clears the municipality, and finishes with result
 * code 3. When the municipality screen returns code 3, this screen passes the same code up and
 * finishes, so the caller gets one result for both steps. The choice itself travels through
 * ShopSearchConditionUtil's temporary condition, not through the result Intent.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.MemberAttributeMasterDataItem;
import com.lv.imanara.core.module.data.ShopSearchCondition;
import com.dortalor.R;

import java.util.ArrayList;

public class ShopSearchPrefectureInputActivity extends MAActivity {

    /**
     * Result code shared with the municipality screen: onActivityResult compares the returned code
     * with this value, and the caller receives it when a location has been chosen.
     */
    private static final int ACTIVITY_RESULT_CODE_PREFECTURE_AND_MUNICIPALITY_DETERMINED = 3;
    private static final String SCREEN_NAME = "都道府県選択";

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_search_prefecture_and_municipality);
        setToolbarTitleTextColor();
        ((Toolbar) findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar))
                .setTitle(getStr("search_default_address"));
        // Items are listed in the order the master data returns them; the adapter shows each
        // item's value, and the click handler reads its id and value.
        ArrayList<MemberAttributeMasterDataItem> masterDataItems = (ArrayList) MemberAttributeManager.getMasterData(getApplicationContext(),
                "attribute_prefecture");
        final ListView listView = (ListView) findViewById(R.id.category_list);
        listView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        listView.setDivider(new ColorDrawable(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER)));
        listView.setDividerHeight(1);
        listView.setAdapter(new PrefectureListAdapter(this, masterDataItems));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ListView listView1 = (ListView) parent;
            MemberAttributeMasterDataItem item = (MemberAttributeMasterDataItem) listView1.getItemAtPosition(position);
            // The setting is read on every tap, so a change takes effect without reopening this
            // screen.
            if (ModuleSettingManager.getInstance().getShopCouponSearchSetting().getBoolean("enable_municipality_input")) {
                Intent intent = new Intent(ShopSearchPrefectureInputActivity.this, ShopSearchMunicipalityInputActivity.class);
                intent.putExtra("EXTRA_KEY_PREFECTURE_ID", item.getId());
                intent.putExtra("EXTRA_KEY_PREFECTURE_NAME", item.getValue());
                // Request code 1004 must match the check in onActivityResult, or the municipality
                // result is ignored and this screen stays open.
                startActivityForResult(intent, 1004);
            } else {
                ShopSearchCondition condition = ShopSearchConditionUtil.getTemporaryShopSearchCondition();
                condition.setPrefecture(item.getId(), item.getValue());
                // Clearing the municipality keeps one chosen under an earlier prefecture from
                // surviving into the new condition.
                condition.setMunicipality(null, null);
                ShopSearchConditionUtil.setTemporaryShopSearchCondition(condition);
                // The Intent is empty; the caller must read the choice from the temporary
                // condition.
                setResult(ACTIVITY_RESULT_CODE_PREFECTURE_AND_MUNICIPALITY_DETERMINED, new Intent());
                finish();
            }
        });
        User.getInstance().setSavedCurrentStateOfShopSearchConditionView(true);
        // This result is only a default: tapping an item later replaces it with code 3, so the
        // caller receives 100 only when the user leaves without choosing. Without the extra, the
        // result stays at the platform default, RESULT_CANCELED.
        if (getIntent() != null && getIntent().getBooleanExtra("FINISH_PARENT_ACTIVITY_IF_INPUT_CANCELED", false)) {
            setResult(100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1004) {
            // Any other code, such as a back press on the municipality screen, leaves this screen
            // open for another choice.
            if (resultCode == ACTIVITY_RESULT_CODE_PREFECTURE_AND_MUNICIPALITY_DETERMINED) {
                setResult(ACTIVITY_RESULT_CODE_PREFECTURE_AND_MUNICIPALITY_DETERMINED, new Intent());
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from the municipality screen, so one visit can
        // send the screen view more than once.
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    private class PrefectureListAdapter extends ArrayAdapter<MemberAttributeMasterDataItem> {
        private final LayoutInflater inflater;

        PrefectureListAdapter(Context context, ArrayList<MemberAttributeMasterDataItem> dataList) {
            // Resource 0 is passed because getView inflates its own row layout instead of using
            // ArrayAdapter's default view.
            super(context, 0, dataList);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            final ViewHolder viewHolder;
            // Rows are recycled. A new row is inflated only when no convertView is offered, and
            // its ViewHolder is kept in the tag so that reuse skips findViewById.
            if (convertView == null) {
                view = inflater.inflate(R.layout.rowdata_category, null);
                viewHolder = new ViewHolder((TextView) view.findViewById(R.id.category_text));
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            final MemberAttributeMasterDataItem item = getItem(position);
            viewHolder.getCategoryText().setText(item.getValue());
            // The color is set on every bind, so recycled rows also show the configured text
            // color.
            viewHolder.categoryText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
            return view;
        }

        private class ViewHolder {
            private final TextView categoryText;

            ViewHolder(TextView categoryText) {
                this.categoryText = categoryText;
            }

            TextView getCategoryText() {
                return categoryText;
            }
        }
    }
}
