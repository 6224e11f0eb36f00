/*
 * Shows the categories from the "garbage_category_master" setting list as checkable rows, and lets
 * the user switch an alert on or off for each one. onCreateCalled sets up the toolbar, list
 * styling and click handler. onResume reloads the list and attaches a fresh
 * EventTypeSelectListAdapter. AlertConditionUtil owns the checked state: the adapter reads it when
 * binding a row and the click handler writes it, so rows and stored settings stay in step.
 */
package com.lv.imanara.module.eventlist;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.dortalor.R;

import java.util.ArrayList;

public class EventTypeSelectActivity extends MAActivity {

    private static final String SCREEN_NAME = "ごみ種類選択";

    /**
     * Replaced on every onResume; the click handler returns early when it is null.
     */
    private ArrayList<ModuleSettingListItem> mCategories;

    private ListView mListView;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_event_type_select);
        this.addTabBar();
        this.setToolbarTitleTextColor();

        Toolbar toolbar = this.findViewById(R.id.tool_bar);
        toolbar.setTitle(this.getStr("header_event_item_category_select"));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mCategories = ModuleSettingManager.getList("garbage_category_master");

        mListView = (ListView) this.findViewById(R.id.event_type_select_listview);
        mListView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        mListView.setDivider(new ColorDrawable(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER)));
        mListView.setDividerHeight(1);
        // The position indexes mCategories. This lines up with the rows because onResume builds
        // the adapter from the same list it stores here.
        mListView.setOnItemClickListener((adapterView, view, position, id) -> {
            LogUtil.d("mListView.setOnItemClickListener " + position);

            if (mCategories == null) {
                return;
            }

            ModuleSettingListItem item = mCategories.get(position);
            if (item == null) {
                return;
            }

            // The row's text, which is the category name, is the key. The returned flag, not the
            // toggled value, becomes the checked state, so the row shows whatever
            // AlertConditionUtil settled on.
            CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.event_type_select_checkedtextview);
            boolean alertEnabled = AlertConditionUtil.updateAlertEventIds((String) checkedTextView.getText(), !checkedTextView.isChecked());

            checkedTextView.setChecked(alertEnabled);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloaded on each resume, so changes made elsewhere appear on return. The new adapter
        // rebinds every row's checked state.
        mCategories = ModuleSettingManager.getList("garbage_category_master");

        EventTypeSelectListAdapter adapter = new EventTypeSelectListAdapter(this, mCategories);
        mListView.setAdapter(adapter);
    }
}
