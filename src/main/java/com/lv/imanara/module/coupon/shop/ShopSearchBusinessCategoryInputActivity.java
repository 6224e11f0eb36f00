/*
 * Lets the user pick one business category for the shop search from the list configured under
 * shop_categories in module settings. The list is built once in onCreateCalled and shown through
 * ShopCategoryListAdapter. Tapping a row writes the category id and value into the temporary
 * search condition held by ShopSearchConditionUtil and closes the screen with result code 5. The
 * returned Intent is empty, so the choice travels only through that temporary condition.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.lv.imanara.core.module.data.ShopSearchCondition;
import com.dortalor.R;

import java.util.ArrayList;

/**
 * 業態選択画面.
 */
public class ShopSearchBusinessCategoryInputActivity extends MAActivity implements AdapterView.OnItemClickListener {

    /* 画面制御のコード */
    /** 業態設定. */
    private static final int ACTIVITY_RESULT_CODE_BUSINESS_CATEGORY_DETERMINED = 5;

    /** 画面名(Google analytics). */
    private static final String SCREEN_NAME = "業態選択";

    @Override
    public void onCreateCalled(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_search_business_category_input);

        setToolbarTitleTextColor();

        final Toolbar toolbar = findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        // title:デフォルト業態選択
        toolbar.setTitle(getStr("search_default_category"));

        // The rows come straight from module settings, so the adapter can be filled synchronously
        // here with no network call.
        final ArrayList<ModuleSettingListItem> businessCategoyList =
                ModuleSettingManager.getList("shop_categories");

        // categoryList
        final ListView categoryListView = findViewById(R.id.category_list);
        categoryListView.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        final ColorDrawable colorDrawable =
                new ColorDrawable(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
        categoryListView.setDivider(colorDrawable);
        // 罫線の高さ
        final int dividerHeight = 1;
        // The divider height of 1 is in pixels, as ListView.setDividerHeight expects.
        categoryListView.setDividerHeight(dividerHeight);
        categoryListView.setAdapter(new ShopCategoryListAdapter(ShopSearchBusinessCategoryInputActivity.this, businessCategoyList));
        categoryListView.setOnItemClickListener(this);

        User.getInstance().setSavedCurrentStateOfShopSearchConditionView(true);

        // Result 100 is set up front as a default. Leaving with back therefore returns 100 when
        // the caller passed FINISH_PARENT_ACTIVITY_IF_INPUT_CANCELED, and a row tap later
        // overwrites it with 5. Without the extra, backing out returns the default cancelled
        // result.
        if (getIntent() != null
                && getIntent().getBooleanExtra("FINISH_PARENT_ACTIVITY_IF_INPUT_CANCELED", false)) {
            // 入力がキャンセルされたらリストページを終了
            setResult(100);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Google Analyticsにデータを転送する
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long arg3) {
        final ListView listView = (ListView) adapterView;
        final ModuleSettingListItem item = (ModuleSettingListItem) listView
                .getItemAtPosition(position);

        // 一時業態情報の設定
        final ShopSearchCondition tmpShopSearchCondition = ShopSearchConditionUtil.getTemporaryShopSearchCondition();
        // The temporary condition is read, changed and written back, so fields entered elsewhere,
        // such as a keyword, are kept and only the business category is replaced.
        tmpShopSearchCondition.setBusinessCategory(item.getId(), item.getValue());
        ShopSearchConditionUtil.setTemporaryShopSearchCondition(tmpShopSearchCondition);

        // The Intent carries no data; the chosen category is only available from the temporary
        // search condition.
        setResult(ACTIVITY_RESULT_CODE_BUSINESS_CATEGORY_DETERMINED, new Intent());

        // 画面を閉じる
        finish();
    }

    /**
     * 業態一覧のアダプター.
     */
    private class ShopCategoryListAdapter extends ArrayAdapter<ModuleSettingListItem> {
        /** inflater. */
        private final LayoutInflater inflater;
        /**
         * ShopCategoryListAdapter.
         * @param ctx コンテキスト
         * @param list ArrayList
         */
        ShopCategoryListAdapter(final Context ctx, final ArrayList<ModuleSettingListItem> list) {
            // Resource id 0 is passed because getView inflates rowdata_category itself instead of
            // using ArrayAdapter's default row.
            super(ctx, 0, list);
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // A recycled row reuses the ViewHolder kept in its tag, so findViewById runs only when
            // a row is first inflated.
            if (view == null) {
                view = inflater.inflate(R.layout.rowdata_category, null);
                holder = new ViewHolder((TextView) view.findViewById(R.id.category_text));
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final ModuleSettingListItem interestCategory = getItem(position);
            // Text and colour are applied on every bind, so a recycled row never keeps a previous
            // item's name.
            holder.getCategoryText().setText(interestCategory.getValue());
            holder.categoryText.setTextColor(
                    CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

            return view;
        }
    }

    /**
     * ViewHolder.
     */
    private class ViewHolder {
        /** 業態名表示用TextView. */
        private final TextView categoryText;
        /**
         * ViewHolder.
         * @param text TextView
         */
        ViewHolder(final TextView text) {
            categoryText = text;
        }
        /**
         * TextViewを取得します.
         * @return TextView
         */
        TextView getCategoryText() {
            return  categoryText;
        }
    }
}
