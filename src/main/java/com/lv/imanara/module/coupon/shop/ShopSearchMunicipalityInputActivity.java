/*
 * Shows the municipalities of one prefecture, whose id and name arrive as extras, and records the
 * choice in the shop search condition. onCreateCalled first attaches the list click handler, then
 * asks ApiConnectManager for that prefecture's municipalities. Its Handler builds the rows when
 * the result arrives, starting with a do-not-select row. A tap stores the prefecture, sets or
 * clears the municipality in the temporary condition held by ShopSearchConditionUtil, returns
 * result code 3 and closes the screen.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.network.result.ApiMunicipalityListResult;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.MemberAttributeMasterDataItem;
import com.lv.imanara.core.module.data.ShopSearchCondition;
import com.dortalor.R;

import java.util.ArrayList;

/**
 * 店舗検索地名条件入力画面（市区町村選択画面）.
 */
public class ShopSearchMunicipalityInputActivity extends MAActivity {

    /** 地域選択パラメータ取得キー. */
    public static final String EXTRA_KEY_PREFECTURE_ID = "EXTRA_KEY_PREFECTURE_ID";
    /** 地域選択パラメータ取得キー. */
    public static final String EXTRA_KEY_PREFECTURE_NAME = "EXTRA_KEY_PREFECTURE_NAME";
    /** 未選択を識別するためのID. */
    private static final String ID_DO_NOT_SELECT = "DO_NOT_SELECT";

    /* 画面制御のコード */
    /** 地名設定. */
    private static final int ACTIVITY_RESULT_CODE_PREFECTURE_AND_MUNICIPALITY_DETERMINED = 3;

    /** 画面名(Google analytics). */
    private static final String SCREEN_NAME = "市区町村選択";

    /** 一覧表示のためのListView. */
    private ListView listView;
    /** マスタデータ. */
    private ArrayList<MemberAttributeMasterDataItem> municipalityList;

    @Override
    public void onCreateCalled(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_search_prefecture_and_municipality);

        setToolbarTitleTextColor();

        // The title is the prefecture name passed by the caller.
        final Toolbar toolbar = findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        // title:都道府県選択の選択済み名
        toolbar.setTitle(getIntent().getStringExtra(EXTRA_KEY_PREFECTURE_NAME));

        listView = findViewById(R.id.category_list);
        listView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        final ColorDrawable colorDrawable =
                new ColorDrawable(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
        listView.setDivider(colorDrawable);
        // 罫線の高さ
        final int dividerHeight = 1;
        listView.setDividerHeight(dividerHeight);
        // The listener is attached before any data exists; until the API result arrives the list
        // has no adapter, so there is nothing to tap.
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            final ListView listView = (ListView) parent;
            final MemberAttributeMasterDataItem item = (MemberAttributeMasterDataItem) listView
                    .getItemAtPosition(position);

            // 一時検索条件情報の設定
            final ShopSearchCondition tmpShopSearchCondition = ShopSearchConditionUtil.getTemporaryShopSearchCondition();
            // 都道府県は常に登録
            tmpShopSearchCondition.setPrefecture(getIntent().getStringExtra(EXTRA_KEY_PREFECTURE_ID),
                    getIntent().getStringExtra(EXTRA_KEY_PREFECTURE_NAME));

            // The prefecture is written on every tap, even for the do-not-select row, whose
            // sentinel id then clears the municipality with nulls. Example: tapping row 0 leaves
            // the prefecture set and the municipality null, while tapping row 2 stores the id and
            // value of the second API entry.
            if (ID_DO_NOT_SELECT.equals(item.getId())) {
                // 未選択の場合は市区町村を削除
                tmpShopSearchCondition.setMunicipality(null, null);
            } else {
                tmpShopSearchCondition.setMunicipality(item.getId(), item.getValue());
            }

            ShopSearchConditionUtil.setTemporaryShopSearchCondition(tmpShopSearchCondition);

            // The Intent carries no data; the choice is only available through the temporary
            // search condition.
            setResult(ACTIVITY_RESULT_CODE_PREFECTURE_AND_MUNICIPALITY_DETERMINED, new Intent());

            // 画面を閉じる
            finish();
        });

        // The Handler is created on the thread running onCreateCalled, so its callback runs there
        // and can touch listView directly.
        final Handler municipalityListHandler = new Handler((Message msg) -> {
            // API呼び出し後に実行したいこと
            final ApiMunicipalityListResult result = (ApiMunicipalityListResult) msg.obj;
            // 取得できない場合は早期リターン
            if (result == null || result.getMunicipalityList() == null) {
                // On a null result or a missing list no adapter is set, so the screen stays empty
                // and even the do-not-select row is absent.
                return true;
            }

            // The sentinel row goes first, so position 0 means all municipalities and API entries
            // start at position 1; an API list of 5 gives 6 rows.
            municipalityList = new ArrayList<>();
            municipalityList.add(new MemberAttributeMasterDataItem(ID_DO_NOT_SELECT, getStr("search_all_municipality")));
            municipalityList.addAll(result.getMunicipalityList());
            // 市区町村一覧を表示
            listView.setAdapter(new PrefectureListAdapter(this, municipalityList));

            // Returning false lets the Handler's own handleMessage run after this callback, while
            // the early return of true stops it.
            return false;
        });
        // API呼び出し
        ApiConnectManager.getInstance()
                .getMunicipalityList(getWindowId(),
                        getApplicationContext(),
                        getIntent().getStringExtra(EXTRA_KEY_PREFECTURE_ID), municipalityListHandler);

        User.getInstance().setSavedCurrentStateOfShopSearchConditionView(true);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Google Analyticsにデータを転送する
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    /**
     * ListView関連.
     */
    private class PrefectureListAdapter extends ArrayAdapter<MemberAttributeMasterDataItem> {
        /** inflater. */
        private final LayoutInflater inflater;
        /**
         * PrefectureListAdapter.
         * @param ctx コンテキスト
         * @param list ArrayList
         */
        PrefectureListAdapter(final Context ctx, final ArrayList<MemberAttributeMasterDataItem> list) {
            // Resource id 0 is passed because getView inflates rowdata_category itself.
            super(ctx, 0, list);
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // A recycled row reuses the holder from its tag, and text and colour are reapplied on
            // every bind.
            if (view == null) {
                view = inflater.inflate(R.layout.rowdata_category, null);
                holder = new ViewHolder((TextView) view.findViewById(R.id.category_text));
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final MemberAttributeMasterDataItem municipality = getItem(position);
            holder.getCategoryText().setText(municipality.getValue());
            holder.categoryText.setTextColor(
                    CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

            return view;
        }

        /**
         * ViewHolder.
         */
        private class ViewHolder {
            /** 市区町村名表示用TextView. */
            private final TextView categoryText;

            /**
             * ViewHolder.
             * @param text TextView
             */
            ViewHolder(final TextView text) {
                categoryText = text;
            }

            TextView getCategoryText() {
                return  categoryText;
            }
        }
    }

}
