/*
 * Process-wide singleton that fronts the customer's local state. Selected screen entities are kept
 * as serialized files through CoreUtil, and favourite shops and downloaded coupons through DAOs
 * created on each call. Map and screen settings, flags and IDs live in PreferencesManager, while
 * the current location and the favourite-shop result list stay in memory. Member attribute
 * registration runs in order: every key is validated locally and stored, the registered flag is
 * set, then the stored values go to the server and its reply closes the activity. checkMyCoupon
 * deletes expired downloaded coupons and sets the preference flag that isDLCoupon reads.
 */
package com.lv.imanara.core.model.actor;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lv.imanara.core.base.device.db.dao.DLCouponDao;
import com.lv.imanara.core.base.device.db.dao.FavoriteDao;
import com.lv.imanara.core.base.device.db.dao.MemberAttributeBrandMasterDao;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.TimeUtil;
import com.lv.imanara.core.cipher.CreateMd5;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.maapi.result.entity.Brand;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.module.data.InfoData;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.MemberAttributeData;
import com.lv.imanara.core.module.data.MemberAttributeToJsonData;
import com.lv.imanara.module.benefits.BenefitRepositoryImpl;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * お客様ModelActor ＊静的変数で保持するためActorとして実装。
 */
public class User {

    /**
     * Each name is the file one serialized object is saved under; a getter and its setter must use
     * the same name, or the cast on load meets the wrong type.
     */
    public static final String BUFFER_SHOP_FILE_NAME = "selectShopEntity.dat";
    private static final String BUFFER_NEAREST_SHOP_FILE_NAME = "nearestShopEntity.dat";
    public static final String BUFFER_NEWS_FILE_NAME = "selectMenuData.dat";
    private static final String BUFFER_BENEFIT_FILE_NAME = "selectBenefitData.dat";
    public static final String BUFFER_DOWNLOADED_LIMITED_COUPON_FILE_NAME = "selectDownloadCoupon.dat";
    private static final String BUFFER_CHECK_POINT_FILE_NAME = "selectCheckPoint.dat";

    //currentLocationを初期化
    private LVLocation currentLocation = new LVLocation();

    /**
     * Created eagerly at class load; its in-memory fields last as long as the process.
     */
    private static final User instance = new User();

    // お気に入りの店舗情報を保持
    private List<Map<String, Object>> mFavoriteShopMapList;

    // お気に入り店舗の情報の取得が失敗したかを保持
    private boolean mIsFavoriteShopError = false;

    private User() {

    }

    public static User getInstance() {
        return instance;
    }

    /**
     * クーポン有効期限切れ判定
     *
     * @param strCouponTo クーポン有効期限
     * @return true:期限切れ false:有効
     */
    private static boolean checkLimitValueHour(String strCouponTo) {
        //残時間を取得します。
        long remainTimeMillis = TimeUtil.getRemainTimeMillis(strCouponTo);
        //6時間を加える
        long lockertime = 1000 * 60 * 60 * 6;
        // Adds six hours of grace: a coupon whose end passed 2 hours ago gives -2h + 6h = +4h and
        // still counts as valid.
        remainTimeMillis += lockertime;
        // Only a negative total counts as expired; exactly 0 is still valid.
        if (0 > remainTimeMillis) {
            // 期限切れの場合
            return true;
        } else {
            // 有効な場合
            return false;
        }
    }

    /**
     * @param context
     * @return クーポンランディン表示店舗
     */
    public Shop getSelectedDownloadedCoupon(Context context) {
        // The cast expects the file to hold a Shop written by setSelectedDownloadedCoupon.
        return (Shop) CoreUtil.loadSerialData(context, BUFFER_DOWNLOADED_LIMITED_COUPON_FILE_NAME);
    }

    /**
     * @param context context
     * @param shop    クーポンランディン表示店舗
     */
    public void setSelectedDownloadedCoupon(Context context, Shop shop) {
        CoreUtil.saveSerialData(context, shop, BUFFER_DOWNLOADED_LIMITED_COUPON_FILE_NAME);
    }

    /**
     * @param context
     * @return 選択したチェックポイント店舗
     */
    public Shop getSelectedCheckPoint(Context context) {
        return (Shop) CoreUtil.loadSerialData(context, BUFFER_CHECK_POINT_FILE_NAME);
    }

    /**
     * @param context
     * @param shop    選択したチェックポイント店舗
     */
    public void setSelectedCheckPoint(Context context, Shop shop) {
        CoreUtil.saveSerialData(context, shop, BUFFER_CHECK_POINT_FILE_NAME);
    }

    /**
     * @param context
     * @return お知らせデータ
     */
    public InfoData getSelectedNewsData(Context context) {
        return (InfoData) CoreUtil.loadSerialData(context, BUFFER_NEWS_FILE_NAME);
    }

    /**
     * @param context
     * @param menuData お知らせデータ
     */
    public void setSelectedNewsData(Context context, InfoData menuData) {
        CoreUtil.saveSerialData(context, menuData, BUFFER_NEWS_FILE_NAME);
    }

    /**
     * ダウンロードクーポン有無
     *
     * @return true : 有(クーポンマイページへの導線表示) false : 無（クーポンマイページを隠しておく）
     */
    public boolean isDLCoupon() {
        return PreferencesManager.getDLCouponFlag();
    }

    /**
     * 現在地取得
     *
     * @return 緯度、経度
     */
    public LVLocation getCurrentLocation() {
        return currentLocation;
    }

    /**
     * 現在地設定
     *
     * @param currentLocation 緯度、経度
     */
    public void setCurrentLocation(LVLocation currentLocation) {
        this.currentLocation = currentLocation;
    }

    /**
     * お気に入り登録判定
     *
     * @param context context
     * @return true : お気に入り登録済み false  : お気に入り未登録
     */
    public boolean isRegisteringFavorites(Context context) {
        // Reads every stored favourite just to test whether there is at least one.
        return getFavoriteDao(context).selectFavoriteALL().size() > 0 ? true : false;
    }

    /**
     * お気に入り取得
     *
     * @param context context
     * @return お気に入り店舗list
     */
    public List<String> getFavoriteList(Context context) {
        return getFavoriteDao(context).selectFavoriteALL();
    }

    /**
     * お気に入り登録
     *
     * @param context context
     * @param shopID  店舗ID
     */
    public void addFavorite(Context context, String shopID) {
        getFavoriteDao(context).insertFavorite(shopID);
    }

    public List<String> getNewFavoriteList(Context context) {
        // Only a null result from the DAO yields null; an empty list maps to an empty list.
        List<String> oldFavoriteList = getFavoriteDao(context).selectFavoriteALL();
        if (oldFavoriteList == null)
            return null;

        // Converts each stored old-format shop ID in order and blocks until the whole list is
        // built.
        return Observable.from(oldFavoriteList).map(oldShopID -> Shop.convertOldShopIdToNewShopId(oldShopID)).toList().toBlocking().single();
    }

    /**
     * お気に入り削除
     *
     * @param context context
     * @param shopID  店舗ID
     */
    public void deleteFavorite(Context context, String shopID) {
        getFavoriteDao(context).deleteFavorite(shopID);
    }

    /**
     * お気に入り店舗のクーポン数を取得する
     *
     * @param requestTag   リクエストタグ
     * @param context      Context
     * @param handler      Handler
     * @param rewardWindow パラメータ「reward_window」に渡す「客側画面」
     */
    public void sendCurrentFavoriteShops(String requestTag, Context context, Handler handler, String rewardWindow) {
        // Favourites are read from the database at call time, and the handler and rewardWindow are
        // passed on unchanged.
        List<String> currentFavorites = getFavoriteList(context);
        ApiConnectManager.getInstance().sendFavoriteShops(requestTag, currentFavorites, handler, rewardWindow);
    }

    /**
     * お気に入り済み判定
     *
     * @param context context
     * @param shopId  店舗情報
     * @return true :お気に入り済み　false : お気に入り未済
     */
    public boolean isFavoriteIn(Context context, String shopId) {
        // Registered when the DAO finds a row for this ID.
        return getFavoriteDao(context).selectFavorite(shopId) == null ? false : true;
    }


    /**
     * ダウンロードクーポン追加
     *
     * @param context          Context
     * @param shop             Shop
     * @param discountWord     割引文言
     * @param cipher_code_body クーポン画面
     * @throws IllegalStateException
     */
    public void addDlCoupon(Context context, Shop shop, String discountWord, String cipher_code_body) throws IllegalStateException {
        LogUtil.i("クーポンを追加する");
        LogUtil.i("discount_word:" + discountWord);
        LogUtil.i("cipher_code:" + cipher_code_body);
        // The coupon is logged before the insert, so the log shows the attempt even if the insert
        // throws.
        getDlCouponDao(context).insertDLCoupon(shop, discountWord, cipher_code_body);
    }

    /**
     * ダウンロードクーポン登録判定
     *
     * @param context      Context
     * @param cipher_coode クーポンキー
     * @return true : ダウンロード済み
     */
    public boolean isDlCoupon(Context context, String cipher_coode) {
        // Downloaded when the DAO returns a Shop for this coupon key.
        return getDlCoupon(context, cipher_coode) == null ? false : true;
    }


    /**
     * ダウンロードクーポン取得
     *
     * @param context      Context
     * @param cipher_coode クーポンキー
     * @return shop
     */
    private Shop getDlCoupon(Context context, String cipher_coode) {
        return getDlCouponDao(context).selectDLCoupon(cipher_coode);
    }

    /**
     * お気に入りDao取得
     *
     * @param context Context
     * @return お気に入りDao
     */
    private FavoriteDao getFavoriteDao(Context context) {
        // A new DAO is built on every call; none is kept in this singleton.
        return new FavoriteDao(context);
    }

    /**
     * ダウンロードクーポン取得
     *
     * @param context Context
     * @return shopList
     */
    public List<Shop> getDlShopList(Context context) {
        return getDlCouponDao(context).selectDLCouponAll();
    }

    /**
     * ダウンロードクーポンDao取得
     *
     * @param context Context
     * @return ダウンロードクーポンDao
     */
    private DLCouponDao getDlCouponDao(Context context) {
        return new DLCouponDao(context);
    }

    /**
     * マイクーポンの有効期限チェック（期限切れは削除）
     *
     * @param context
     */
    public void checkMyCoupon(Context context) {
        // Coupons are walked in DAO order, and expired ones are deleted until the first
        // still-valid coupon. That coupon sets the flag and ends the loop, so coupons after it are
        // not checked in this pass.
        DLCouponDao dao = new DLCouponDao(context);
        List<Shop> list = dao.selectDLCouponAll();
        boolean flag = false;
        // An empty list clears the flag without looping; so does a list in which every coupon is
        // expired.
        if (list.size() > 0) {
            for (Shop shop : list) {
                if (!checkLimitValueHour(shop.getCouponTo())) {
                    flag = true;
                    break;
                } else {
                    dao.deleteDLCoupon(shop.getCouponId());
                }
            }
            PreferencesManager.setDLCouponFlag(flag);
        } else {
            PreferencesManager.setDLCouponFlag(false);
        }
    }

    /**
     * 店舗検索地図を開いているときの地図の中心位置を保存する
     *
     * @param center 地図の中心位置
     */
    public void saveCenterPositionOfShopSearchMap(LVLocation center) {
        // Latitude and longitude are stored as separate preferences and read back together by
        // loadCenterPositionOfShopSearchMap.
        PreferencesManager.setLat(center.getLat());
        PreferencesManager.setLon(center.getLon());
    }

    /**
     * 店舗検索地図を開いているときの地図の中心位置を取得する
     *
     * @return 最後に保存したときの中心位置
     */
    public LVLocation loadCenterPositionOfShopSearchMap() {
        // Returns whatever the preferences hold, so without a saved position it reflects their
        // defaults.
        return new LVLocation(PreferencesManager.getLat(), PreferencesManager.getLon());
    }

    /**
     * 店舗検索地図を開いているときの範囲を保存する
     *
     * @param range 範囲
     */
    public void saveRangeOfShopSearchMap(int range) {
        PreferencesManager.setRange(range);
    }

    /**
     * 店舗検索地図を開いているときの範囲の取得
     */
    public int loadRangeOfShopSearchMap() {
        return PreferencesManager.getRange();
    }

    /**
     * 店舗検索地図を開いているときのズームレベルを保存する
     *
     * @param zoomLevel ズームレベル
     */
    public void saveZoomLevelOfShopSearchMap(int zoomLevel) {
        // Saved from an int here but read back as a float by loadZoomLevelOfShopSearchMap.
        PreferencesManager.setZoomLevel(zoomLevel);
    }

    /**
     * 店舗検索地図を開いているときの現在の店舗検索結果の表示の形式を取得する
     *
     * @return 表示中か否か
     */
    public boolean getSavedCurrentStateOfShopSearchResultView() {
        return PreferencesManager.getCurrentStateOfShopSearchResultView();
    }

    /**
     * 店舗検索地図を開いているときの現在の店舗検索結果の表示の形式を保存する
     *
     * @param state 表示の表示の形式
     */
    public void setSavedCurrentStateOfShopSearchResultView(boolean state) {
        PreferencesManager.setCurrentStateOfShopSearchResultView(state);
    }

    /**
     * 店舗検索が展開された状態か否か
     *
     * @return 保存された状態
     */
    public boolean getSavedCurrentStateOfShopSearchConditionView() {
        return PreferencesManager.getCurrentStateOfShopSearchConditionView();
    }

    /**
     * 店舗検索が展開された際の状態を保存する
     *
     * @param state 展開された状態か否か
     */
    public void setSavedCurrentStateOfShopSearchConditionView(boolean state) {
        PreferencesManager.setCurrentStateOfShopSearchConditionView(state);
    }

    /**
     * 店舗検索地図を開いているときのズームレベルの取得
     */
    public float loadZoomLevelOfShopSearchMap() {
        return PreferencesManager.getZoomLevel();
    }

    /**
     * お気に入り店舗のクーポン数の取得
     *
     * @return お気に入り店舗のクーポン数
     */
    public int getFavoriteShopCouponNum() {
        // Returns the stored count only; sendCurrentFavoriteShops does not update it itself.
        return PreferencesManager.getFavoriteCount();
    }

    /**
     * お気に入り店舗のクーポン数の設定
     *
     * @param count クーポン数
     */
    public void setFavoriteShopCouponNum(int count) {
        PreferencesManager.setFavoriteCount(count);
    }

    /**
     * ＊＊＊＊
     * ＊店舗詳細データ取得
     * ＊＊＊＊
     *
     * @param context
     * @return 店舗詳細データ
     */
    public Shop getSelectedShopEntity(Context context) {
        // The cast expects the file to hold a Shop written by setSelectedShopEntity.
        return (Shop) CoreUtil.loadSerialData(context, BUFFER_SHOP_FILE_NAME);
    }

    /**
     * ＊＊＊＊
     * ＊店舗詳細データ設定
     * ＊＊＊＊
     *
     * @param context
     * @param shopEntity 店舗詳細データ
     */
    public void setSelectedShopEntity(Context context, Shop shopEntity) {
        CoreUtil.saveSerialData(context, shopEntity, BUFFER_SHOP_FILE_NAME);
    }

    /**
     * ＊＊＊＊
     * ＊最寄り店舗データを取得
     * ＊＊＊＊
     *
     * @param context context
     * @return 最寄り店舗データ
     */
    public Shop getNearestShopEntity(Context context) {
        return (Shop) CoreUtil.loadSerialData(context, BUFFER_NEAREST_SHOP_FILE_NAME);
    }

    /**
     * ＊＊＊＊
     * ＊最寄り店舗データの設定
     * ＊＊＊＊
     *
     * @param context    context
     * @param shopEntity 最寄り店舗データ
     */
    public void setNearestShopEntity(Context context, Shop shopEntity) {
        CoreUtil.saveSerialData(context, shopEntity, BUFFER_NEAREST_SHOP_FILE_NAME);
    }

    /**
     * ＊＊＊＊
     * ＊ImanaraIDをrefresh
     * ＊＊＊＊
     */
    public void refreshImanaraID() {
        String uuid = PreferencesManager.getInstallId();
        // Without an install ID nothing changes, so any previous ImanaraID stays.
        if (uuid == null || uuid.length() == 0) {
            return;
        }
        // Appends the current millisecond time to the install ID before hashing with CreateMd5, so
        // each refresh yields a new ID.
        PreferencesManager.setImanaraID(CreateMd5.createDigest(uuid + MADateTimeUtil.nowJSTDateTime().getMillis()));
    }

    /**
     * @return アプリ固有ID
     */
    public String getImanaraId() {
        String imaraaID = PreferencesManager.getImanaraId();
        // An empty stored ID triggers one refresh; if the install ID is also missing, the refresh
        // does nothing and the empty value is returned.
        if (imaraaID.length() == 0) {
            getInstance().refreshImanaraID();
        }
        return PreferencesManager.getImanaraId();
    }

    /**
     * @return ＣＩＤ
     */
    public String getCID() {

        // UUIDからcidを取得
        return CreateMd5.createDigest(
                        PreferencesManager.getInstallId());
    }

    /**
     * 会員情報更新
     *
     * @param activity          MAActivity
     * @param memberAttributeMap 会員情報
     */
    public void updateMemberAttribute(final MAActivity activity, HashMap<String, String> memberAttributeMap) {
        LogUtil.e("reg:updateMemberAttribute");
        // A null map or any failed check shows an alert and stops before the flag is set or
        // anything is sent.
        if(memberAttributeMap == null || !updateLocalMemberAttribute(memberAttributeMap)) {
            LogUtil.e("reg:updateMemberAttribute");
            DialogUtil.showAlertDialog(activity, "登録に失敗しました");
            return;
        }

        // Set once all values are stored locally and before the server request is made.
        PreferencesManager.setRegisterAttribute(true);
        LogUtil.e("上書き処理");

        // Handler(Callback) binds to the calling thread's Looper; the reply refetches all
        // benefits, ignoring the outcome, clears the last benefits update date and closes the
        // activity. Returning false lets the Handler's own handleMessage run as well.
        updateServerMemberAttribute(activity, new Handler(msg -> {
            BenefitRepositoryImpl.getInstance(activity).fetchAll(success -> {}, activity);
            PreferencesManager.setLastAppBenefitsUpdateDate(null);

            activity.finish();
            return false;
        }));
    }

    /**
     * 会員属性情報取得
     *
     * @param context Context
     * @param key     key
     * @return MemberAttributeData
     */
    private MemberAttributeData getMemberAttribute(Context context, String key) {
        // Combines the key's property, its current stored value and its master data for the
        // context.
        return new MemberAttributeData(MemberAttributeManager.getProperty(key), MemberAttributeManager.getValue(key), MemberAttributeManager.getMasterData(context, key));
    }

    private boolean updateLocalMemberAttribute(HashMap<String, String> memberAttributeMap) {
        // Values are gathered here first, so nothing is stored unless every key passes.
        HashMap<String, String> allData = new HashMap<String, String>();
        LogUtil.e("reg:---------------------");
        // 必須のチェックと、固定値かのチェック
        try {
            List<String> keyList = MemberAttributeManager.getKeyList();
            // Multi-select keys go through the same required and no-overwrite checks as single
            // keys.
            keyList.addAll(MemberAttributeManager.getMultiSelectKeyList());
            for (String key : keyList) {
                String bufferString = memberAttributeMap.get(key);
                // A key missing from the map is treated as empty, so it only fails when it is
                // required.
                if (bufferString == null) {
                    bufferString = "";
                }

                LogUtil.e("reg:bufferString:" + bufferString);

                // The required check runs on the raw value, before URL decoding.
                if (MemberAttributeManager.isNecessaryFromAttribute(key) && TextUtils.isEmpty(bufferString)) {
                    // 必須要素が入力されていない
                    throw new Exception("必須なのに、値が無い！:" + key + ":" + bufferString);
                }

                // The decoded text is what gets compared and stored, e.g. "a+b" becomes "a b".
                bufferString = URLDecoder.decode(bufferString, "UTF-8");

                // For a key that may not be updated, a different non-empty stored value rejects
                // the whole batch; an empty stored value or an identical one passes.
                if (!MemberAttributeManager.isUpdateFromAttribute(key)) {
                    String memberAttributeValue = MemberAttributeManager.getValue(key);
                    if (!TextUtils.isEmpty(memberAttributeValue) && !memberAttributeValue.equals(bufferString)) {
                        throw new Exception("既存値があるのに、上書き:" + key + ":" + bufferString + ":old:" + memberAttributeValue);
                    }
                }

                allData.put(key, bufferString);
            }
        } catch (Exception e) {
            LogUtil.e("登録失敗:" + e.toString());
            e.printStackTrace();
            // Any exception, including one from decoding, ends here, and nothing has been written
            // yet.
            return false;
        }

        for (String key : allData.keySet()) {
            LogUtil.e("登録する:" + key + ":" + allData.get(key));
            // Writes every validated value, including unchanged ones and empty strings.
            MemberAttributeManager.setValue(key, allData.get(key));
        }

        return true;
    }

    public void updateServerMemberAttribute(MAActivity activity, Handler handler) {

        // Arguments are positional; the values are read from MemberAttributeManager as now stored,
        // two unused slots are passed as empty strings, and the multi-select value comes last.
        ApiConnectManager.getInstance().registMemberAttribute(activity,
                activity.getWindowId(),
                handler,
                MemberAttributeManager.getValue("attribute_name"),
                MemberAttributeManager.getValue("attribute_gender"),
                MemberAttributeManager.getValue("attribute_birth_year"),
                MemberAttributeManager.getValue("attribute_birth_month"),
                MemberAttributeManager.getValue("attribute_birth_day"),
                MemberAttributeManager.getValue("attribute_blood_type"),
                MemberAttributeManager.getValue("attribute_job"),
                MemberAttributeManager.getValue("attribute_zip_code"),
                MemberAttributeManager.getValue("attribute_prefecture"),
                MemberAttributeManager.getValue("attribute_manage_code"),
                "", // attribute_birth_date(使わない）
                MemberAttributeManager.getValue("attribute_brand"),
                "", // attribute_todofuken(使わない）
                MemberAttributeManager.getValue("attribute_opt1"),
                MemberAttributeManager.getValue("attribute_opt2"),
                MemberAttributeManager.getValue("attribute_opt3"),
                MemberAttributeManager.getValue("attribute_opt4"),
                MemberAttributeManager.getValue("attribute_opt5"),
                MemberAttributeManager.getValue("attribute_opt6"),
                MemberAttributeManager.getValue("attribute_opt7"),
                MemberAttributeManager.getValue("attribute_opt8"),
                MemberAttributeManager.getValue("attribute_opt9"),
                MemberAttributeManager.getValue("attribute_opt10"),
                MemberAttributeManager.getMultiSelectValue()
        );
    }

    /**
     * JOSN化するためのMemberAttributeToJsonData取得
     *
     * @param context Context
     * @return MemberAttributeToJsonData
     */
    public MemberAttributeToJsonData getMemberAttributeJsonString(Context context) {
        MemberAttributeToJsonData json = new MemberAttributeToJsonData();
        // The registered flag is reported as stored, independent of the attribute values below.
        json.register =  PreferencesManager.isRegisterAttribute();

        // Single-value keys are wrapped as MemberAttributeData, while multi-select values are
        // copied from their own map.
        for (String attributeName : MemberAttributeManager.getKeyList()) {
            MemberAttributeData data = getMemberAttribute(context, attributeName);
            json.member_attribute_data.put(attributeName, data);
        }

        json.member_attribute_multi_data.putAll(MemberAttributeManager.getMultiSelectMap());
        return json;
    }

    /**
     * 会員属性登録完了判定
     *
     * @return true 登録済
     */
    public boolean isMemberAttributeRegister() {
        return PreferencesManager.isRegisterAttribute();
    }

    /**
     * 銘柄 DB登録
     */
    public void setBrandMaster(Context context, List<Brand> brandArrayList) {
        // A null or empty list never reaches the DAO, so existing brand rows stay as they are.
        if (brandArrayList != null && brandArrayList.size() != 0) {
            new MemberAttributeBrandMasterDao(context).insertMemberAttributeMaster(brandArrayList);
        }
    }

    /**
     * 特典機能決定商品取得
     *
     * @param context
     * @return BenefitData
     */
    public BenefitData getSelectedBenefitData(Context context) {
        // The cast expects the file to hold BenefitData written by setSelectedBenefitData.
        return (BenefitData) CoreUtil.loadSerialData(context, BUFFER_BENEFIT_FILE_NAME);
    }

    /**
     * 特典機能決定商品設定
     *
     * @param context
     * @param benefitData BenefitData
     */
    public void setSelectedBenefitData(Context context, BenefitData benefitData) {
        CoreUtil.saveSerialData(context, benefitData, BUFFER_BENEFIT_FILE_NAME);
    }

    /**
     * お気に入り店舗情報リストを設定
     * @param info お気に入り店舗情報
     */
    public void setFavoriteShopMapList(List<Map<String, Object>> info, boolean isError){
        // The list and the error flag are always replaced together, so the flag describes the list
        // stored with it.
        mFavoriteShopMapList = info;
        mIsFavoriteShopError = isError;
    }

    /**
     * お気に入り店舗情報リストを取得
     * @return お気に入りの店舗情報のリスト
     */
    public List<Map<String, Object>> getFavoriteShopMapList(){
        return mFavoriteShopMapList;
    }

    /**
     * お気に入り店舗情報リストが取得失敗したかを取得
     * @return お気に入り店舗情報リストが取得失敗したか
     */
    public boolean isFavoriteShopMapListError(){
        return mIsFavoriteShopError;
    }
}
