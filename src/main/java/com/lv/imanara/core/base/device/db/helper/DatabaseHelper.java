/*
 * Manages the app's single SQLite database and its schema upgrades. getInstance builds one helper
 * whose file name is the app_identify_name string resource plus ".db", at schema version 20, and
 * opens it once so SQLiteOpenHelper runs onCreate or onUpgrade immediately. createDatabase reads
 * the static context that getInstance stores, so it needs getInstance to have run first. The first
 * time a preference flag is unset, it copies a bundled asset database of the same name over that
 * file, then moves favorite_master rows out of an older app database if one is configured and
 * present. onUpgrade applies schema steps in ascending version order, each gated by comparing
 * oldVersion with a threshold constant, and each step catches and logs its own SQL errors so later
 * steps still run.
 */
package com.lv.imanara.core.base.device.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.dortalor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * SQLiteDatabaseHelper
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /** 継承したアプリ開発時のDBバージョンを保持する */
    public static final int VALUE_DB_VERSION_SUPPORTED_COMMON_COUPON_KEYWORD_SEARCH = 20;
    /**
     * Schema thresholds: a step runs only when the stored version is below its constant, so
     * oldVersion 6 runs the steps for 7, 8, 9 and 20. Barcode is 3, shop info and the master table
     * share 4, common coupon is 5 and individual coupon is 6. No step in this class uses a version
     * from 10 to 19.
     */
    final private static int VALUE_DB_VERSION_SUPPORTED_CHECK_IN_ACTIVE_COUPON_AND_PRIZE_COUPON = 8;
    private static final int VALUE_DB_VERSION_SUPPORTED_SHOP_INFO_EXTENTION = 4;
    private static final int VALUE_DB_VERSION_SUPPORTED_SHOP_EXTERNAL_LINK = 7;
    private static final int VALUE_DB_VERSION_SUPPORTED_COMMON_COUPON_CATEGORY = 9;
    private static final int VALUE_DB_VERSION_SUPPORTED_BARCODE = 3;
    private static final int VALUE_DB_VERSION_SUPPORTED_COMMON_COUPON = 5;

    private static final int VALUE_DB_VERSION_SUPPORTED_INDIVIDUAL_COUPON = 6;
    /**
     * Shared helper, built on the first getInstance call and returned unchanged on every later
     * call; nothing here resets it.
     */
    private static DatabaseHelper sqlliteInstance = null;

    /**
     * Context captured by the constructor, which only getInstance calls. The static createDatabase
     * and autoExistingDataMove read it, so calling createDatabase before any getInstance throws a
     * NullPointerException at the first myContext use, which sits outside that method's try.
     */
    private static Context myContext;

    private DatabaseHelper(Context context, String path, int version) {
        // A null cursor factory selects the default cursor. The path is a bare file name, which
        // SQLiteOpenHelper resolves inside the app's databases directory, the same file that
        // getDatabasePath returns in createDatabase.
        super(context, path, null, version);
        myContext = context;
    }

    public static DatabaseHelper getInstance(Context context) {

        // Only the first call builds the helper; later calls ignore their context argument and
        // hand back the instance built first.
        if (sqlliteInstance == null) {
            String dbName = context.getString(R.string.app_identify_name) + ".db";
            sqlliteInstance = new DatabaseHelper(context, dbName, VALUE_DB_VERSION_SUPPORTED_COMMON_COUPON_KEYWORD_SEARCH);
            // Opening and closing a writable database right away forces SQLiteOpenHelper to create
            // the file or run onUpgrade now, at version 20, instead of on the first real query.
            sqlliteInstance.getWritableDatabase().close();
        }
        return sqlliteInstance;
    }

    /**
     * Reports whether the asset copy has already been claimed, and claims it as a side effect. On
     * the first call the stored flag is false, so it stores true and returns false. Later calls
     * read true as long as the preference keeps it. The flag is stored before createDatabase
     * copies anything, so a later call returns true even if that copy threw.
     */
    private static boolean checkDataBase() {
        // 作成済みフラグを返す。未作成の場合はフラグを立て、以後はコピー済みとして扱う。
        boolean createDbFlag = PreferencesManager.getCreateDbFlag();
        if (!createDbFlag) {
            PreferencesManager.setCreateDbFlag(true);
        }

        // Returns the value read before the write, which is why the first call still returns
        // false.
        return createDbFlag;
    }

    /**
     * Copies the bundled asset database over the app's database file when checkDataBase reports no
     * earlier copy, then runs the favorites migration. Any I/O or migration error is caught and
     * logged, so callers get no signal that the copy failed.
     */
    public static void createDatabase() {
        String filepathWriteDb;
        if (!checkDataBase()) {
            // Uses the same name as getInstance, so the asset, the helper's file and this path all
            // name one database.
            String dbName = myContext.getString(R.string.app_identify_name) + ".db";

            // This is the file getInstance already created and versioned. Overwriting it replaces
            // its tables and stored schema version with whatever the asset holds.
            File file = myContext.getDatabasePath(dbName);
            filepathWriteDb = file.getPath();
            LogUtil.d("DBファイル名：" + filepathWriteDb);

            // assets内のDBファイルをDB格納先へコピーする
            try (InputStream is = myContext.getAssets().open(dbName);
                 FileOutputStream os = new FileOutputStream(filepathWriteDb, false)) {
                // Copies in 4096-byte chunks. The output stream was opened with append false, so
                // an existing file is truncated and fully replaced.
                byte[] buff = new byte[4096];
                while (true) {
                    int size = is.read(buff);
                    // read returns -1 only at end of stream. It may also return fewer bytes than
                    // the buffer holds, which is why the write below uses size.
                    if (-1 == size) {
                        break;
                    }
                    // Writes exactly the bytes just read. For example, a 10000-byte asset is
                    // written as 4096, 4096 and 1808 bytes.
                    os.write(buff, 0, size);
                }
                is.close();
                // Closing the output here puts the complete copied file on disk before
                // autoExistingDataMove opens the database.
                os.close();

                // Runs only after the copy loop finished without an exception; a failure in the
                // copy jumps to the catch and skips the migration.
                autoExistingDataMove();

            } catch (Exception e) {
                LogUtil.d("DB作成中に問題発生！" + e.toString());
            }
        } else {
            LogUtil.d("DBは既に作成済");
        }
    }

    /**
     * コア管轄のバージョンアップ対応項目の追加処理
     *
     * @param db アップグレード対象のDatabase
     * @param oldVersion 旧バージョン
     */
    private static void initializeDataBaseForCore(SQLiteDatabase db, int oldVersion) {
        // Runs the core steps in ascending threshold order: 3, 4, 4, 5, 6, 7, 8, 9. The order
        // matters because the step for 5 creates dl_common_coupon_master and the steps for 6, 8
        // and 9 alter it. For example, oldVersion 5 skips the first four steps and runs the last
        // four.
        initDataBaseSupportBarcode(db, oldVersion);
        initDataBaseSupportShopInfoExtention(db, oldVersion);
        initDataBaseSupportMasterDataTable(db, oldVersion);
        initDataBaseSupportCommonCouponTable(db, oldVersion);
        initDataBaseSupportIndividualCouponTable(db, oldVersion);
        initDateBaseSupportShopExternalLink(db, oldVersion);
        initDataBaseSupportCheckInActiveCouponAndPrizeCoupon(db, oldVersion);
        initDataBaseSupportCommonCouponCategory(db, oldVersion);
    }

    /**
     * 既存アプリのお気に入りデータをデータ移行
     */
    private static void autoExistingDataMove() {
        // Attaches the old app's database file under the alias old and copies every
        // favorite_master row into this database's favorite_master. It then detaches and deletes
        // the old file. SELECT * needs both tables to have the same column count and order. INSERT
        // OR REPLACE lets an old row overwrite a current row that clashes with it on a unique key.
        String oldTableName = "favorite_master";
        LogUtil.i("old_move:------------------------------------------");
        LogUtil.i("old_move:start");

        // An empty old_db_name resource turns the whole migration off before any file is touched.
        String oldDb = myContext.getString(R.string.old_db_name);
        // 既存DBが設定されなければ以後の処理を行わない
        if (oldDb == null || oldDb.length() == 0) {
            return;
        }
        SQLiteDatabase db = null;

        try {
            // No old file means nothing to move. This return still passes through the finally
            // block, where db is null, so nothing is closed.
            if (!myContext.getDatabasePath(oldDb).exists()) {
                LogUtil.e("old_db is not found");
                return;
            }

            // getInstance returns the existing singleton here, because myContext is only set once
            // a helper has been built.
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(myContext);
            // The finally block closes this connection; the helper opens a new one on its next
            // getWritableDatabase call.
            db = databaseHelper.getWritableDatabase();

            // 既存アプリのDBをアタッチ
            db.execSQL("attach database '" + myContext.getDatabasePath(oldDb).getPath() + "' as old");

            // Runs the copy in a transaction, so a failing INSERT leaves favorite_master
            // unchanged. Without setTransactionSuccessful, the endTransaction in the inner finally
            // rolls the transaction back.
            try {
                db.beginTransaction();
                // Builds the statement INSERT OR REPLACE INTO favorite_master SELECT * FROM
                // old.favorite_master, with the table name taken from oldTableName on both sides.
                StringBuilder sbSql = new StringBuilder();
                sbSql.append("INSERT OR REPLACE INTO ");
                sbSql.append(oldTableName);
                sbSql.append(" SELECT * FROM old.");
                sbSql.append(oldTableName);
                LogUtil.i("old_move:exeSql:" + sbSql.toString());
                db.execSQL(sbSql.toString());
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            // 既存アプリのDBをデタッチ
            db.execSQL("DETACH DATABASE old");

            // 既存DBを削除
            myContext.getDatabasePath(oldDb).delete();

        } catch (Exception e) {
            // Failures in attach, the copy, detach or the checks above end up here. The old file
            // is deleted only if every earlier step in the try succeeded, because the delete comes
            // last.
            LogUtil.e("old_move:既存アプリの[お気に入り]移行処理失敗:" + e.toString());
        } finally {
            if (db != null) {
                // Closes the database whether the migration succeeded or failed.
                db.close();
            }
        }

        LogUtil.i("old_move:既存アプリの[お気に入り]移行処理成功");
    }

    /**
     * Creates no tables. A newly created file stays empty until createDatabase copies the asset
     * over it, and the upgrade steps assume the asset's tables, such as dl_coupon_master, already
     * exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * SQLiteOpenHelper calls this when the stored version is below 20. Each step compares
     * oldVersion with its own threshold, so newVersion is only logged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d("DatabaseHelper#onUpgrade oldVersion:" + oldVersion + " newVersion: " + newVersion);
        // Core steps run before the app-specific ones. This lets the later searchword step rely on
        // dl_common_coupon_master, which the core step for 5 creates.
        initializeDataBaseForCore(db, oldVersion);
        initDerivationAppDataBase(db, oldVersion);
    }

    /**
     * 派生アプリでのバージョンアップ対応項目の追加処理
     *
     * @param oldVersion 旧バージョン
     * @param db アップグレード対象のDatabase
     */
    private void initDerivationAppDataBase(SQLiteDatabase db, int oldVersion) {
        // Holds the upgrade steps beyond the core set; the only one called here is the searchword
        // column for version 20.
        LogUtil.e("マイグレーション処理");
        initDataBaseSupportCommonCouponSearchWord(db, oldVersion);
    }

    /**
     * 会員属性・ブランドマスタ対応
     *
     * @param db アップグレード対象のDatabase
     * @param oldVersion 旧バージョン
     */
    private static void initDataBaseSupportMasterDataTable(SQLiteDatabase db, int oldVersion) {
        // Shares the version-4 threshold with the shop info step and runs right after it. A plain
        // CREATE TABLE fails if the table already exists; that error is caught and logged, and
        // later steps still run.
        if (oldVersion < VALUE_DB_VERSION_SUPPORTED_SHOP_INFO_EXTENTION) {
            StringBuilder sqlCreateMemberAttributeBrandMasterTable = new StringBuilder();
            sqlCreateMemberAttributeBrandMasterTable.append("CREATE TABLE ");
            sqlCreateMemberAttributeBrandMasterTable.append("member_attribute_brand_master");
            sqlCreateMemberAttributeBrandMasterTable.append("(");
            sqlCreateMemberAttributeBrandMasterTable.append("id TEXT,");
            sqlCreateMemberAttributeBrandMasterTable.append("type TEXT,");
            sqlCreateMemberAttributeBrandMasterTable.append("type_id TEXT,");
            sqlCreateMemberAttributeBrandMasterTable.append("text TEXT,");
            // Every column, sort_no included, is declared TEXT.
            sqlCreateMemberAttributeBrandMasterTable.append("sort_no TEXT");
            sqlCreateMemberAttributeBrandMasterTable.append(");");

            try {
                db.execSQL(sqlCreateMemberAttributeBrandMasterTable.toString());
            } catch (Exception e) {
                LogUtil.e("派生アプリ側バーコード対応用マイグレーション処理失敗" + e.toString());
            }
            LogUtil.d("派生アプリ側バーコード対応用マイグレーション処理成功");
        }
    }

    /**
     * 電子クーポンのバーコード用カラムを追加
     *
     * @param db アップグレード対象のDatabase
     * @param oldVersion 旧バージョン
     */
    private static void initDataBaseSupportBarcode(SQLiteDatabase db, int oldVersion) {
        // Adds tp_coupon_id and tp_barcode_image to dl_coupon_master for databases below version
        // 3. Both ALTERs share one try, so if the first throws, the second never runs.
        if (oldVersion < VALUE_DB_VERSION_SUPPORTED_BARCODE) {
            // Built inline, but it produces the same text as getSQLAddColumn("dl_coupon_master",
            // "tp_coupon_id", "TEXT").
            String sqlAddTpCouponId = "ALTER TABLE " + "dl_coupon_master"
                    + " ADD COLUMN " + "tp_coupon_id" + " TEXT";
            String sqlAddTpBarcodeImage = "ALTER TABLE " + "dl_coupon_master"
                    + " ADD COLUMN " + "tp_barcode_image" + " TEXT";

            LogUtil.d("sqlAddTpCouponId : " + sqlAddTpCouponId);
            LogUtil.d("sqlAddTpBarcodeImage : " + sqlAddTpBarcodeImage);

            try {
                db.execSQL(sqlAddTpCouponId);
                db.execSQL(sqlAddTpBarcodeImage);
            } catch (Exception e) {
                LogUtil.e("派生アプリ側バーコード対応用マイグレーション処理失敗" + e.toString());
            }
            LogUtil.d("派生アプリ側バーコード対応用マイグレーション処理成功");
        }
    }

    /**
     * 個人向けクーポン用のクーポン種別カラムを追加
     *
     * @param db アップグレード対象のDatabase
     * @param oldVersion 旧バージョン
     */
    private static void initDataBaseSupportIndividualCouponTable(SQLiteDatabase db, int oldVersion) {
        // Adds coupon_type to dl_common_coupon_master for databases below version 6. This runs
        // after the step for 5, so a database upgraded from 4 gets the table first and the column
        // second.
        if (oldVersion < VALUE_DB_VERSION_SUPPORTED_INDIVIDUAL_COUPON) {
            // SQLite only allows a NOT NULL column to be added when it has a non-null default, so
            // every existing row gets coupon_type '1'.
            String sqlAddCouponType = "ALTER TABLE " + "dl_common_coupon_master"
                    + " ADD COLUMN " + "coupon_type" + " TEXT NOT NULL DEFAULT '1'";

            try {
                db.execSQL(sqlAddCouponType);
            } catch (Exception e) {
                LogUtil.e("db:個人向けクーポン対応用マイグレーション処理失敗" + e.toString());
            }
            LogUtil.d("db:個人向けクーポン対応用マイグレーション処理成功");
        }
    }

    /**
     * 全店共通クーポンテーブルの追加
     *
     * @param db アップグレード対象のDatabase
     * @param oldVersion 旧バージョン
     */
    private static void initDataBaseSupportCommonCouponTable(SQLiteDatabase db, int oldVersion) {
        // Creates dl_common_coupon_master for databases below version 5. Only common_coupon_id,
        // release_date and exchange_type are NOT NULL. The two image_binary columns are BLOB, and
        // the rest are TEXT or INTEGER.
        if (oldVersion < VALUE_DB_VERSION_SUPPORTED_COMMON_COUPON) {
            StringBuilder sqlCreateCommonCouponMasterTable = new StringBuilder();
            sqlCreateCommonCouponMasterTable.append("CREATE TABLE ");
            sqlCreateCommonCouponMasterTable.append("dl_common_coupon_master");
            sqlCreateCommonCouponMasterTable.append("(");
            sqlCreateCommonCouponMasterTable.append("common_coupon_id" + " TEXT not null,");
            sqlCreateCommonCouponMasterTable.append("common_coupon_title" + " TEXT,");
            sqlCreateCommonCouponMasterTable.append("common_coupon_image" + " TEXT,");
            sqlCreateCommonCouponMasterTable.append("common_coupon_text" + " TEXT,");
            sqlCreateCommonCouponMasterTable.append("notice_text" + " TEXT,");
            sqlCreateCommonCouponMasterTable.append("release_date" + " TEXT not null,");
            sqlCreateCommonCouponMasterTable.append("close_date" + " TEXT,");
            sqlCreateCommonCouponMasterTable.append("expire_limit" + " TEXT,");
            sqlCreateCommonCouponMasterTable.append("barcode" + " TEXT,");
            sqlCreateCommonCouponMasterTable.append("barcode_image" + " TEXT,");
            sqlCreateCommonCouponMasterTable.append("common_coupon_number" + " TEXT,");
            sqlCreateCommonCouponMasterTable.append("url" + " TEXT,");
            sqlCreateCommonCouponMasterTable.append("common_coupon_outline" + " TEXT,");
            sqlCreateCommonCouponMasterTable.append("max_sheet" + " INTEGER ,");
            sqlCreateCommonCouponMasterTable.append("exchange_type" + " INTEGER not null,");
            sqlCreateCommonCouponMasterTable.append("download_count" + " INTEGER,");
            sqlCreateCommonCouponMasterTable.append("exchange_count" + " INTEGER,");
            sqlCreateCommonCouponMasterTable.append("status" + " INTEGER,");
            sqlCreateCommonCouponMasterTable.append("common_coupon_download_id" + " TEXT,");
            sqlCreateCommonCouponMasterTable.append("common_coupon_image_binary" + " BLOB,");
            sqlCreateCommonCouponMasterTable.append("barcode_image_binary" + " BLOB");
            sqlCreateCommonCouponMasterTable.append(");");

            try {
                // If the table already exists, CREATE TABLE throws here. The exception is logged,
                // and the later ALTER steps on this table still run.
                db.execSQL(sqlCreateCommonCouponMasterTable.toString());
            } catch (Exception e) {
                LogUtil.e("db:全店共通クーポン対応用マイグレーション処理失敗" + e.toString());
            }
            LogUtil.d("db:全店共通クーポン対応用マイグレーション処理成功");
        }
    }

    /**
     * 店舗URL追加対応のDB追加
     *
     * @param db アップグレード対象のDatabase
     * @param oldVersion 旧バージョン
     */
    private static void initDateBaseSupportShopExternalLink(SQLiteDatabase db, int oldVersion) {
        // Adds shop_external_link as TEXT to dl_coupon_master for databases below version 7.
        if (oldVersion < VALUE_DB_VERSION_SUPPORTED_SHOP_EXTERNAL_LINK) {
            String addExternalLinkTextSql = getSQLAddColumn("dl_coupon_master",
                    "shop_external_link", "TEXT");

            try {
                db.execSQL(addExternalLinkTextSql);
            } catch (Exception e) {
                LogUtil.e("店舗URL追加用マイグレーション処理失敗" + e.toString());
            }
            LogUtil.d("店舗URL追加用マイグレーション処理成功");
        }
    }

    /**
     * チェックインクーポンと、スタンプ景品クーポンで使うカラムを追加
     *
     * @param db アップグレード対象のDatabase
     * @param oldVersion 旧バージョン
     */
    private static void initDataBaseSupportCheckInActiveCouponAndPrizeCoupon(SQLiteDatabase db, int oldVersion) {
        // Adds five TEXT columns to dl_common_coupon_master for databases below version 8,
        // is_active among them.
        if (oldVersion < VALUE_DB_VERSION_SUPPORTED_CHECK_IN_ACTIVE_COUPON_AND_PRIZE_COUPON) {
            String inactiveImage = getSQLAddColumn("dl_common_coupon_master",
                    "inactive_image", "TEXT");

            String inactiveText = getSQLAddColumn("dl_common_coupon_master",
                    "inactive_text", "TEXT");

            String inactiveTitle = getSQLAddColumn("dl_common_coupon_master",
                    "inactive_title", "TEXT");

            String isActive = getSQLAddColumn("dl_common_coupon_master",
                    "is_active", "TEXT");

            String exchangeId = getSQLAddColumn("dl_common_coupon_master",
                    "exchange_id", "TEXT");

            // Runs in the listed order and stops at the first failure. For example, if
            // inactive_text already exists, inactive_title, is_active and exchange_id are not
            // added.
            try {
                db.execSQL(inactiveImage);
                db.execSQL(inactiveText);
                db.execSQL(inactiveTitle);
                db.execSQL(isActive);
                db.execSQL(exchangeId);
            } catch (Exception e) {
                LogUtil.e("チェックインクーポン/スタンプ景品クーポン用マイグレーション処理失敗" + e.toString());
            }
            LogUtil.d("チェックインクーポン/スタンプ景品クーポン用マイグレーション処理成功");
        }
    }

    /**
     * 店舗情報拡張用カラムの追加処理
     *
     * @param db アップグレード対象のDatabase
     * @param oldVersion 旧バージョン
     */
    private static void initDataBaseSupportShopInfoExtention(SQLiteDatabase db, int oldVersion) {

        // Builds 40 ALTER statements for dl_coupon_master, all TEXT. For each of the shop_account
        // and agency prefixes, slots 1 to 5 each get optional_info_id, info_text and a _category
        // column for each of those two.
        if (oldVersion < VALUE_DB_VERSION_SUPPORTED_SHOP_INFO_EXTENTION) {
            String sqlAddShopAccountOptionalInfoId1 = getSQLAddColumn("dl_coupon_master", "shop_account_optional_info_id1", "TEXT");
            String sqlAddShopAccountOptionalInfoId1Category = getSQLAddColumn("dl_coupon_master", "shop_account_optional_info_id1_category", "TEXT");
            String sqlAddShopAccountInfoText1 = getSQLAddColumn("dl_coupon_master", "shop_account_info_text1", "TEXT");
            String sqlAddShopAccountInfoText1Category = getSQLAddColumn("dl_coupon_master", "shop_account_info_text1_category", "TEXT");
            String sqlAddShopAccountOptionalInfoId2 = getSQLAddColumn("dl_coupon_master", "shop_account_optional_info_id2", "TEXT");
            String sqlAddShopAccountOptionalInfoId2Category = getSQLAddColumn("dl_coupon_master", "shop_account_optional_info_id2_category", "TEXT");
            String sqlAddShopAccountInfoText2 = getSQLAddColumn("dl_coupon_master", "shop_account_info_text2", "TEXT");
            String sqlAddShopAccountInfoText2Category = getSQLAddColumn("dl_coupon_master", "shop_account_info_text2_category", "TEXT");
            String sqlAddShopAccountOptionalInfoId3 = getSQLAddColumn("dl_coupon_master", "shop_account_optional_info_id3", "TEXT");
            String sqlAddShopAccountOptionalInfoId3Category = getSQLAddColumn("dl_coupon_master", "shop_account_optional_info_id3_category", "TEXT");
            String sqlAddShopAccountInfoText3 = getSQLAddColumn("dl_coupon_master", "shop_account_info_text3", "TEXT");
            String sqlAddShopAccountInfoText3Category = getSQLAddColumn("dl_coupon_master", "shop_account_info_text3_category", "TEXT");
            String sqlAddShopAccountOptionalInfoId4 = getSQLAddColumn("dl_coupon_master", "shop_account_optional_info_id4", "TEXT");
            String sqlAddShopAccountOptionalInfoId4Category = getSQLAddColumn("dl_coupon_master", "shop_account_optional_info_id4_category", "TEXT");
            String sqlAddShopAccountInfoText4 = getSQLAddColumn("dl_coupon_master", "shop_account_info_text4", "TEXT");
            String sqlAddShopAccountInfoText4Category = getSQLAddColumn("dl_coupon_master", "shop_account_info_text4_category", "TEXT");
            String sqlAddShopAccountOptionalInfoId5 = getSQLAddColumn("dl_coupon_master", "shop_account_optional_info_id5", "TEXT");
            String sqlAddShopAccountOptionalInfoId5Category = getSQLAddColumn("dl_coupon_master", "shop_account_optional_info_id5_category", "TEXT");
            String sqlAddShopAccountInfoText5 = getSQLAddColumn("dl_coupon_master", "shop_account_info_text5", "TEXT");
            String sqlAddShopAccountInfoText5Category = getSQLAddColumn("dl_coupon_master", "shop_account_info_text5_category", "TEXT");
            String sqlAddAgencyOptionalInfoId1 = getSQLAddColumn("dl_coupon_master", "agency_optional_info_id1", "TEXT");
            String sqlAddAgencyOptionalInfoId1Category = getSQLAddColumn("dl_coupon_master", "agency_optional_info_id1_category", "TEXT");
            String sqlAddAgencyInfoText1 = getSQLAddColumn("dl_coupon_master", "agency_info_text1", "TEXT");
            String sqlAddAgencyInfoText1Category = getSQLAddColumn("dl_coupon_master", "agency_info_text1_category", "TEXT");
            String sqlAddAgencyOptionalInfoId2 = getSQLAddColumn("dl_coupon_master", "agency_optional_info_id2", "TEXT");
            String sqlAddAgencyOptionalInfoId2Category = getSQLAddColumn("dl_coupon_master", "agency_optional_info_id2_category", "TEXT");
            String sqlAddAgencyInfoText2 = getSQLAddColumn("dl_coupon_master", "agency_info_text2", "TEXT");
            String sqlAddAgencyInfoText2Category = getSQLAddColumn("dl_coupon_master", "agency_info_text2_category", "TEXT");
            String sqlAddAgencyOptionalInfoId3 = getSQLAddColumn("dl_coupon_master", "agency_optional_info_id3", "TEXT");
            String sqlAddAgencyOptionalInfoId3Category = getSQLAddColumn("dl_coupon_master", "agency_optional_info_id3_category", "TEXT");
            String sqlAddAgencyInfoText3 = getSQLAddColumn("dl_coupon_master", "agency_info_text3", "TEXT");
            String sqlAddAgencyInfoText3Category = getSQLAddColumn("dl_coupon_master", "agency_info_text3_category", "TEXT");
            String sqlAddAgencyOptionalInfoId4 = getSQLAddColumn("dl_coupon_master", "agency_optional_info_id4", "TEXT");
            String sqlAddAgencyOptionalInfoId4Category = getSQLAddColumn("dl_coupon_master", "agency_optional_info_id4_category", "TEXT");
            String sqlAddAgencyInfoText4 = getSQLAddColumn("dl_coupon_master", "agency_info_text4", "TEXT");
            String sqlAddAgencyInfoText4Category = getSQLAddColumn("dl_coupon_master", "agency_info_text4_category", "TEXT");
            String sqlAddAgencyOptionalInfoId5 = getSQLAddColumn("dl_coupon_master", "agency_optional_info_id5", "TEXT");
            String sqlAddAgencyOptionalInfoId5Category = getSQLAddColumn("dl_coupon_master", "agency_optional_info_id5_category", "TEXT");
            String sqlAddAgencyInfoText5 = getSQLAddColumn("dl_coupon_master", "agency_info_text5", "TEXT");
            String sqlAddAgencyInfoText5Category = getSQLAddColumn("dl_coupon_master", "agency_info_text5_category", "TEXT");

            // Every statement is logged before any is executed, so the log lists all 40 even when
            // execution stops early.
            LogUtil.d("sqlAddShopAccountOptionalInfoId1 : " + sqlAddShopAccountOptionalInfoId1);
            LogUtil.d("sqlAddShopAccountOptionalInfoId1Category : " + sqlAddShopAccountOptionalInfoId1Category);
            LogUtil.d("sqlAddShopAccountInfoText1 : " + sqlAddShopAccountInfoText1);
            LogUtil.d("sqlAddShopAccountInfoText1Category : " + sqlAddShopAccountInfoText1Category);
            LogUtil.d("sqlAddShopAccountOptionalInfoId2 : " + sqlAddShopAccountOptionalInfoId2);
            LogUtil.d("sqlAddShopAccountOptionalInfoId2Category : " + sqlAddShopAccountOptionalInfoId2Category);
            LogUtil.d("sqlAddShopAccountInfoText2 : " + sqlAddShopAccountInfoText2);
            LogUtil.d("sqlAddShopAccountInfoText2Category : " + sqlAddShopAccountInfoText2Category);
            LogUtil.d("sqlAddShopAccountOptionalInfoId3 : " + sqlAddShopAccountOptionalInfoId3);
            LogUtil.d("sqlAddShopAccountOptionalInfoId3Category : " + sqlAddShopAccountOptionalInfoId3Category);
            LogUtil.d("sqlAddShopAccountInfoText3 : " + sqlAddShopAccountInfoText3);
            LogUtil.d("sqlAddShopAccountInfoText3Category : " + sqlAddShopAccountInfoText3Category);
            LogUtil.d("sqlAddShopAccountOptionalInfoId4 : " + sqlAddShopAccountOptionalInfoId4);
            LogUtil.d("sqlAddShopAccountOptionalInfoId4Category : " + sqlAddShopAccountOptionalInfoId4Category);
            LogUtil.d("sqlAddShopAccountInfoText4 : " + sqlAddShopAccountInfoText4);
            LogUtil.d("sqlAddShopAccountInfoText4Category : " + sqlAddShopAccountInfoText4Category);
            LogUtil.d("sqlAddShopAccountOptionalInfoId5 : " + sqlAddShopAccountOptionalInfoId5);
            LogUtil.d("sqlAddShopAccountOptionalInfoId5Category : " + sqlAddShopAccountOptionalInfoId5Category);
            LogUtil.d("sqlAddShopAccountInfoText5 : " + sqlAddShopAccountInfoText5);
            LogUtil.d("sqlAddShopAccountInfoText5Category : " + sqlAddShopAccountInfoText5Category);
            LogUtil.d("sqlAddAgencyOptionalInfoId1 : " + sqlAddAgencyOptionalInfoId1);
            LogUtil.d("sqlAddAgencyOptionalInfoId1Category : " + sqlAddAgencyOptionalInfoId1Category);
            LogUtil.d("sqlAddAgencyInfoText1 : " + sqlAddAgencyInfoText1);
            LogUtil.d("sqlAddAgencyInfoText1Category : " + sqlAddAgencyInfoText1Category);
            LogUtil.d("sqlAddAgencyOptionalInfoId2 : " + sqlAddAgencyOptionalInfoId2);
            LogUtil.d("sqlAddAgencyOptionalInfoId2Category : " + sqlAddAgencyOptionalInfoId2Category);
            LogUtil.d("sqlAddAgencyInfoText2 : " + sqlAddAgencyInfoText2);
            LogUtil.d("sqlAddAgencyInfoText2Category : " + sqlAddAgencyInfoText2Category);
            LogUtil.d("sqlAddAgencyOptionalInfoId3 : " + sqlAddAgencyOptionalInfoId3);
            LogUtil.d("sqlAddAgencyOptionalInfoId3Category : " + sqlAddAgencyOptionalInfoId3Category);
            LogUtil.d("sqlAddAgencyInfoText3 : " + sqlAddAgencyInfoText3);
            LogUtil.d("sqlAddAgencyInfoText3Category : " + sqlAddAgencyInfoText3Category);
            LogUtil.d("sqlAddAgencyOptionalInfoId4 : " + sqlAddAgencyOptionalInfoId4);
            LogUtil.d("sqlAddAgencyOptionalInfoId4Category : " + sqlAddAgencyOptionalInfoId4Category);
            LogUtil.d("sqlAddAgencyInfoText4 : " + sqlAddAgencyInfoText4);
            LogUtil.d("sqlAddAgencyInfoText4Category : " + sqlAddAgencyInfoText4Category);
            LogUtil.d("sqlAddAgencyOptionalInfoId5 : " + sqlAddAgencyOptionalInfoId5);
            LogUtil.d("sqlAddAgencyOptionalInfoId5Category : " + sqlAddAgencyOptionalInfoId5Category);
            LogUtil.d("sqlAddAgencyInfoText5 : " + sqlAddAgencyInfoText5);
            LogUtil.d("sqlAddAgencyInfoText5Category : " + sqlAddAgencyInfoText5Category);

            // All 40 run in one try, in the order they were built. If the third statement fails,
            // the remaining 37 are skipped, and later steps still run.
            try {
                db.execSQL(sqlAddShopAccountOptionalInfoId1);
                db.execSQL(sqlAddShopAccountOptionalInfoId1Category);
                db.execSQL(sqlAddShopAccountInfoText1);
                db.execSQL(sqlAddShopAccountInfoText1Category);
                db.execSQL(sqlAddShopAccountOptionalInfoId2);
                db.execSQL(sqlAddShopAccountOptionalInfoId2Category);
                db.execSQL(sqlAddShopAccountInfoText2);
                db.execSQL(sqlAddShopAccountInfoText2Category);
                db.execSQL(sqlAddShopAccountOptionalInfoId3);
                db.execSQL(sqlAddShopAccountOptionalInfoId3Category);
                db.execSQL(sqlAddShopAccountInfoText3);
                db.execSQL(sqlAddShopAccountInfoText3Category);
                db.execSQL(sqlAddShopAccountOptionalInfoId4);
                db.execSQL(sqlAddShopAccountOptionalInfoId4Category);
                db.execSQL(sqlAddShopAccountInfoText4);
                db.execSQL(sqlAddShopAccountInfoText4Category);
                db.execSQL(sqlAddShopAccountOptionalInfoId5);
                db.execSQL(sqlAddShopAccountOptionalInfoId5Category);
                db.execSQL(sqlAddShopAccountInfoText5);
                db.execSQL(sqlAddShopAccountInfoText5Category);
                db.execSQL(sqlAddAgencyOptionalInfoId1);
                db.execSQL(sqlAddAgencyOptionalInfoId1Category);
                db.execSQL(sqlAddAgencyInfoText1);
                db.execSQL(sqlAddAgencyInfoText1Category);
                db.execSQL(sqlAddAgencyOptionalInfoId2);
                db.execSQL(sqlAddAgencyOptionalInfoId2Category);
                db.execSQL(sqlAddAgencyInfoText2);
                db.execSQL(sqlAddAgencyInfoText2Category);
                db.execSQL(sqlAddAgencyOptionalInfoId3);
                db.execSQL(sqlAddAgencyOptionalInfoId3Category);
                db.execSQL(sqlAddAgencyInfoText3);
                db.execSQL(sqlAddAgencyInfoText3Category);
                db.execSQL(sqlAddAgencyOptionalInfoId4);
                db.execSQL(sqlAddAgencyOptionalInfoId4Category);
                db.execSQL(sqlAddAgencyInfoText4);
                db.execSQL(sqlAddAgencyInfoText4Category);
                db.execSQL(sqlAddAgencyOptionalInfoId5);
                db.execSQL(sqlAddAgencyOptionalInfoId5Category);
                db.execSQL(sqlAddAgencyInfoText5);
                db.execSQL(sqlAddAgencyInfoText5Category);
            } catch (Exception e) {
                LogUtil.e("派生アプリ側店舗情報拡張対応用マイグレーション処理失敗" + e.toString());
            }
            LogUtil.d("派生アプリ側店舗情報拡張対応用マイグレーション処理成功");
        }
    }


    /**
     * カラム追加用のSQL文を作成する。
     *
     * @param tableName テーブル名
     * @param columnName カラム名
     * @param dataType データタイプ
     *
     * @return SQL文
     */
    private static String getSQLAddColumn(String tableName, String columnName, String dataType) {
        // Plain concatenation with no quoting. For example, ("dl_coupon_master",
        // "shop_external_link", "TEXT") gives ALTER TABLE dl_coupon_master ADD COLUMN
        // shop_external_link TEXT. Every caller in this class passes constant names.
        return "ALTER TABLE " + tableName
                + " ADD COLUMN " + columnName + " " + dataType;
    }

    /**
     * 全店共通クーポンカテゴリ関連のDB追加CategoryId,CategoryName,CategoryOrder
     *
     * @param db アップグレード対象のDatabase
     * @param oldVersion 旧バージョン
     */
    private static void initDataBaseSupportCommonCouponCategory(SQLiteDatabase db, int oldVersion) {
        // Adds category_id and category_name as TEXT and category_order as INTEGER to
        // dl_common_coupon_master for databases below version 9.
        if (oldVersion < VALUE_DB_VERSION_SUPPORTED_COMMON_COUPON_CATEGORY) {
            final String categoryId = getSQLAddColumn("dl_common_coupon_master",
                    "category_id", "TEXT");
            final String categoryName = getSQLAddColumn("dl_common_coupon_master",
                    "category_name", "TEXT");
            final String categoryOrder = getSQLAddColumn("dl_common_coupon_master",
                    "category_order", "INTEGER");

            // Shares one try, so a failure in an earlier ALTER leaves the later columns unadded.
            try {
                db.execSQL(categoryId);
                db.execSQL(categoryName);
                db.execSQL(categoryOrder);
            } catch (Exception e) {
                LogUtil.e("全店共通カテゴリ対応用マイグレーション処理失敗" + e.toString());
            }
            LogUtil.d("全店共通カテゴリ対応用マイグレーション処理成功");
        }
    }


    /**
     * 全店共通クーポンの検索キーワード用カラムを追加
     *
     * @param db アップグレード対象のDatabase
     * @param oldVersion 旧バージョン
     */
    private static void initDataBaseSupportCommonCouponSearchWord(SQLiteDatabase db, int oldVersion) {
        // The threshold equals the helper's current version 20, so every upgrade from an older
        // database reaches this step. For example, oldVersion 9 skips all core steps and runs only
        // this one.
        if (oldVersion < VALUE_DB_VERSION_SUPPORTED_COMMON_COUPON_KEYWORD_SEARCH) {
            final String searchword = getSQLAddColumn("dl_common_coupon_master",
                    "searchword", "TEXT");

            try {
                // Adds searchword as TEXT. A database that already has the column makes this ALTER
                // throw, and the exception is only logged.
                db.execSQL(searchword);
            } catch (Exception e) {
                LogUtil.e("キーワード追加用マイグレーション処理失敗" + e.toString());
            }
            LogUtil.d("キーワード追加用マイグレーション処理成功");
        }
    }
}
