package com.lv.imanara.module.basic;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.dortalor.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * OSSライセンス一覧View
 * assets/licenses/<ライブラリ名>.txt を一覧にする
 */
public class LicensesActivity extends MAActivity {
    private static final String SCREEN_NAME = "OSSライセンス一覧";
    private static final String LICENSES_DIR = "licenses";

    private final ArrayList<LicenseItem> mLicenseItems = new ArrayList<>();

    @Override
    public void onCreateCalled(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_licenses);
        setToolbarTitleTextColor();

        final Toolbar toolbar = findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        toolbar.setTitle("Open Source Licenses");
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final ArrayList<String> names = new ArrayList<>();
        try {
            for (String fileName : getAssets().list(LICENSES_DIR)) {
                // The file is read before anything is added, so a failed read never leaves a name
                // without its item. For example, "okhttp.txt" is listed as "okhttp", and names
                // without a trailing ".txt" are kept as they are.
                final LicenseItem item = new LicenseItem(fileName.replaceFirst("\\.txt$", ""), readAsset(LICENSES_DIR + "/" + fileName));
                mLicenseItems.add(item);
                names.add(item.getLibraryName());
            }
        } catch (IOException e) {
            LogUtil.e("LicensesActivity: " + e.getMessage());
        }

        final ListView listView = findViewById(R.id.license_list);
        listView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position can index mLicenseItems because names and mLicenseItems are filled in
            // the same order, one entry each per asset.
            final LicenseItem item = mLicenseItems.get(position);
            final Intent intent = new Intent(this, LicensesDetailActivity.class);
            intent.putExtra(LicensesDetailActivity.EXTRA_LIBRARY_NAME, item.getLibraryName());
            intent.putExtra(LicensesDetailActivity.EXTRA_LICENSE_TEXT, item.getLicenseText());
            startActivity(intent);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so the screen is reported each time it becomes visible, not
        // once per creation.
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    private String readAsset(String path) throws IOException {
        try (InputStream in = getAssets().open(path)) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two reads is still decoded whole.
            return out.toString("UTF-8");
        }
    }
}
