/*
 * Checks that building the database helper and calling createDatabase leaves a database at the
 * coupon keyword search version, holding the tables the app reads. It also checks that the
 * preferences record that the database was created.
 */
package com.lv.imanara.core.base.device.db.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import com.lv.imanara.core.base.manager.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 起動時のデータベース作成: assets の初期DBをコピーし、onUpgrade で現行バージョンのテーブルを揃える。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperTest {

    @Test
    public void createDatabase_copiesShippedDatabaseAndUpgradesIt() {
        Context context = RuntimeEnvironment.getApplication();
        // The create flag asserted at the end is read from PreferencesManager, so
        // PreferencesManager is initialised before the helper runs.
        PreferencesManager.init(context);

        // The static createDatabase takes no context, so the helper instance is built first.
        DatabaseHelper.getInstance(context);
        DatabaseHelper.createDatabase();

        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        assertEquals(DatabaseHelper.VALUE_DB_VERSION_SUPPORTED_COMMON_COUPON_KEYWORD_SEARCH, db.getVersion());
        List<String> tables = new ArrayList<>();
        // sqlite_master lists every table in the file, including those that came with the database
        // copied from assets.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        // containsAll is used rather than equality, so extra tables do not fail the test, and the
        // message shows the list that was found.
        assertTrue(tables.toString(), tables.containsAll(List.of("favorite_master", "archival_record", "dl_coupon_master",
                "member_attribute_brand_master", "dl_common_coupon_master")));
        assertTrue(PreferencesManager.getCreateDbFlag());
        db.close();
    }
}
