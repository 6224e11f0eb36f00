/*
 * Collects a place name or keyword for the shop search, either typed into the field and confirmed
 * with Enter or picked from the stored search history. Both paths write the keyword into the
 * temporary search condition held by ShopSearchConditionUtil, set result code 1 and finish. Only a
 * typed keyword is added to the history, and only when it is not already stored. The history is
 * read through SearchHistoryDao and reloaded into the list on every resume and after the delete
 * button wipes it.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lv.imanara.core.base.device.db.dao.SearchHistoryDao;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ShopSearchCondition;
import com.dortalor.R;

import java.util.List;

/**
 * 店舗検索地名・キーワード条件入力画面(検索履歴画面).
 */
public class ShopSearchKeywordInputActivity extends MAActivity {

    /* 画面制御のコード */
    /** 地名設定. */
    private static final int ACTIVITY_RESULT_CODE_KEYWORD_DETERMINED = 1;

    /** 画面名(Google analytics). */
    private static final String SCREEN_NAME = "地名検索履歴";

    /** 検索履歴を扱う為のData Access Object. */
    private SearchHistoryDao historyDao;

    @Override
    public void onCreateCalled(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_search_keyword_input);

        setToolbarTitleTextColor();

        CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT);

        // 検索履歴を扱う為のData Access Object(インスタンスの生成)
        historyDao = new SearchHistoryDao(getApplicationContext());

        final EditText keywordEdittext = findViewById(R.id.keyword_edittext);
        keywordEdittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                // Only the key-up of Enter triggers the search, so one press calls enterKeyPressed
                // once rather than for both down and up; returning true consumes the event.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (v.getId() == R.id.keyword_edittext) {
                        enterKeyPressed();
                        return true;
                    }
                }
                return false;
            }
        });
        keywordEdittext.setHint(getStr("search_default_keyword"));
        keywordEdittext.setHintTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        keywordEdittext.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

        final TextView historyHeaderTitleTv = findViewById(R.id.search_history_header_title);
        historyHeaderTitleTv.setText(getStr("search_history_header_title"));
        historyHeaderTitleTv.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

        final View searchConditionKeywordInputLayout = findViewById(R.id.search_condition_keyword_input_layout);
        searchConditionKeywordInputLayout.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        final View searchHistoryHeaderLayout = findViewById(R.id.search_history_header_layout);
        searchHistoryHeaderLayout.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        // 履歴削除ボタンの設定
        final ImageButton historyDeleteButton = findViewById(R.id.historyDeleteButton);
        historyDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (view.getId() == R.id.historyDeleteButton) {
                    deleteHistory();
                }
            }
        });

        User.getInstance().setSavedCurrentStateOfShopSearchConditionView(true);

        // Result 100 is the default returned when the user backs out with
        // FINISH_PARENT_ACTIVITY_IF_INPUT_CANCELED set; choosing a keyword overwrites it with 1.
        if (getIntent() != null
                && getIntent().getBooleanExtra("FINISH_PARENT_ACTIVITY_IF_INPUT_CANCELED", false)) {
            // 入力がキャンセルされたらリストページを終了
            setResult(100);
        }
    }

    /** 全ての履歴削除. */
    private void deleteHistory() {
        // deleteAll removes every stored entry, and showHistory then rebuilds the adapter so the
        // list shows as empty at once.
        historyDao.deleteAll();
        showHistory();
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Google Analyticsにデータを転送する
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading here rather than in onCreateCalled means the list reflects the database each
        // time the screen returns to the foreground.
        showHistory();
    }

    /**
     * showHistory.
     * 履歴表示
     */
    private void showHistory() {
        // categoryList
        final ListView recipeCategorySortYListView = findViewById(R.id.search_result_list);
        recipeCategorySortYListView.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        final ColorDrawable colorDrawable =
                new ColorDrawable(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
        recipeCategorySortYListView.setDivider(colorDrawable);
        // 罫線の高さ
        final int dividerHeight = 1;
        recipeCategorySortYListView.setDividerHeight(dividerHeight);

        // Rows appear in whatever order selectResult returns them; the adapter does not sort.
        final List<String> selectlist = historyDao.selectResult();

        // 検索履歴一覧を表示
        recipeCategorySortYListView.setAdapter(new MyAdapter(ShopSearchKeywordInputActivity.this, selectlist));

        // リスト項目をクリックした場合の設定
        final ItemClick listSelect = new ItemClick();
        recipeCategorySortYListView.setOnItemClickListener(listSelect);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /** Enterキーを押した際の処理. */
    private void enterKeyPressed() {
        // The keyboard is hidden before the text is checked, so it closes even when the field is
        // empty and the screen stays open.
        hideSoftKeyboard();

        final EditText keywordEdittext = findViewById(R.id.keyword_edittext);
        final String newKeyword = keywordEdittext.getText().toString();
        // An empty field does nothing: the condition is not changed, no history entry is saved and
        // the screen remains open.
        if (!TextUtils.isEmpty(newKeyword)) {
            // 一時検索条件情報の設定
            final ShopSearchCondition tmpShopSearchCondition = ShopSearchConditionUtil.getTemporaryShopSearchCondition();
            // Only the keyword in the temporary condition is replaced; other fields already in it
            // are kept.
            tmpShopSearchCondition.setKeyword(newKeyword);
            ShopSearchConditionUtil.setTemporaryShopSearchCondition(tmpShopSearchCondition);

            saveCurrentKeywordToHistory(newKeyword);

            setResult(ACTIVITY_RESULT_CODE_KEYWORD_DETERMINED, new Intent());

            // 画面を閉じる
            finish();
        }
    }

    private void hideSoftKeyboard() {
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(findViewById(R.id.keyword_edittext).getWindowToken(), 0);
    }

    /**
     * Duplicates are checked with an exact, case-sensitive equals against every stored entry. With
     * history [station], typing station stores nothing, while Station is inserted as a new entry.
     * A match sets keyword to null, which the check below treats as nothing to save.
     */
    private void saveCurrentKeywordToHistory(String keyword) {
        // 同一レコード対策
        final SearchHistoryDao selectDao = new SearchHistoryDao(getApplicationContext());
        final List<String> selectlist = selectDao.selectResult();
        for (String str : selectlist) {
            if (str.equals(keyword)) {
                keyword = null;
                break;
            }
        }

        // Null here means a duplicate was found; the empty-string test also covers a direct call
        // with empty input, which enterKeyPressed already filters out.
        if (!(keyword == null || "".equals(keyword))) {
            // 履歴に保存
            final SearchHistoryDao saveDao = new SearchHistoryDao(getApplicationContext());
            saveDao.insertArchivalResult(keyword);
        }
    }

    /**
     * ViewHolder.
     */
    class ViewHolder {
        /** Text文字列. */
        TextView ResultText;
    }

    /**
     * 履歴表示.
     */
    private class MyAdapter extends ArrayAdapter<String> {
        /** inflater. */
        final LayoutInflater inflater;
        /**
         * MyAdapter.
         * @param context コンテキスト
         * @param results List
         */
        MyAdapter(final Context context, final List<String> results) {
            super(context, 0, results);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
                if (view == null) {
                    view = inflater.inflate(R.layout.rowdata_category, null);
                    holder = new ViewHolder();
                    holder.ResultText = (TextView) view.findViewById(R.id.category_text);
                    // The colour is set only at inflation, since every row uses the same colour; a
                    // recycled row keeps it and only its text changes.
                    holder.ResultText.setTextColor(
                            CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                final String item = getItem(position);
                holder.ResultText.setText(item);
                return view;
        }
    }

    /**
     * ItemClick.
     * Listをクリックしたときの処理
     */
    private class ItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // 選択された項目を取得
            final ListView listView = (ListView) parent;
            // The keyword is taken exactly as stored, and the history is not written, so picking
            // an entry never adds a second copy.
            final String item = (String) listView
                    .getItemAtPosition(position);

            // 一時検索条件情報の設定
            final ShopSearchCondition tmpShopSearchCondition = ShopSearchConditionUtil.getTemporaryShopSearchCondition();
            tmpShopSearchCondition.setKeyword(item);
            ShopSearchConditionUtil.setTemporaryShopSearchCondition(tmpShopSearchCondition);

            final Intent intent = new Intent();
            // Uses the same code 1 and empty Intent as enterKeyPressed, so both paths return
            // identically.
            setResult(ACTIVITY_RESULT_CODE_KEYWORD_DETERMINED, intent);

            // 画面を閉じる
            finish();
        }
    }
}
