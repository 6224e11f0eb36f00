/*
 * Fetches shop search tags from the backend, caches them as JSON in shared preferences, and turns
 * cached tags and the shop category settings into SearchShopMultiConditionModel lists. One eagerly
 * created instance holds the current fetch subscription, so requestShopSearchTag and cancel act on
 * the latest request only. Readers such as hasSearchShopTagList and getServiceModelList load the
 * cache again on every call. They therefore see tags only after some fetch has stored them.
 */
package com.talromex.shop.manager;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetShopSearchTagListResult;
import com.lv.imanara.core.maapi.result.entity.ShopSearchTag;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.dortalor.R;
import com.talromex.shop.model.SearchShopMultiConditionModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * 店舗一覧検索タグのマネージャー
 */
public class ShopSearchTagListManager {

    /**
     * Heading groups for service tags. The value is the heading text, and Etc has none.
     */
    private enum Section {
        Environment("環境"),
        Location("立地"),
        Service("サービス"),
        Etc(null);

        Section(String value) {
            this.value = value;
        }

        private String value;
    }

    /**
     * 検索タグ取得完了のリスナー
     */
    public interface ShopSearchTagListUpdaterFetchListener {
        void onFetchFinished();
    }

    /**
     * Subscription of the latest tag fetch. It is unsubscribed before being replaced and on
     * cancel.
     */
    private Subscription mShopSearchTagSubscription;

    /**
     * Preferences key under which the fetched tag list is cached as JSON.
     */
    private static final String STATE_SHOP_SEARCH_TAG_LIST = "STATE_SHOP_SEARCH_TAG_LIST";

    private static ShopSearchTagListManager instance = new ShopSearchTagListManager();

    private ShopSearchTagListManager() {
    }

    public static ShopSearchTagListManager getInstance() {
        return instance;
    }

    /**
     * 検索タグ取得処理
     */
    public void requestShopSearchTag(MAActivity activity, ShopSearchTagListUpdaterFetchListener listener) {
        // 一旦アンサブ
        if (mShopSearchTagSubscription != null) {
            // Unsubscribing stops an older fetch from delivering to its observer after a newer
            // request starts.
            mShopSearchTagSubscription.unsubscribe();
        }

        mShopSearchTagSubscription =
                MaBaasApiUtil.execGetShopSearchTagList(activity.getWindowId(), activity.getUserAgent(), new Observer<MaBaasApiGetShopSearchTagListResult>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted follows onNext, so the listener runs after the result has
                        // been cached.
                        if (listener != null) {
                            listener.onFetchFinished();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(MaBaasApiGetShopSearchTagListResult result) {
                        if (result != null && result.shopSearchTagList != null) {
                            // A null result or null list leaves the existing cache untouched.
                            SharedPreferencesUtil.saveCacheByJson(STATE_SHOP_SEARCH_TAG_LIST, result.shopSearchTagList);
                        }
                    }
                }, error -> {
                    // The trailing callback moves to the UI thread before notifying, so the
                    // listener still learns the fetch ended. The cache keeps its previous content.
                    activity.runOnUiThread(() -> {
                        if (listener != null) {
                            listener.onFetchFinished();
                        }
                    });
                    return null;
                });
    }

    /**
     * 検索タグ取得処理を中断
     */
    public void cancel() {
        if (mShopSearchTagSubscription != null) {
            mShopSearchTagSubscription.unsubscribe();
        }
    }

    /**
     * 検索タグデータの保有状態を返す
     *
     * @return 検索タグデータが取得済みの場合true
     */
    public boolean hasSearchShopTagList() {
        ArrayList<ShopSearchTag> list = getSearchShopTagList();
        // An empty cache and a missing cache both count as not fetched.
        return (list != null && !list.isEmpty());
    }

    /**
     * 検索タグデータを返す
     */
    public ArrayList<ShopSearchTag> getSearchShopTagList() {
        // Reads and deserializes the cached JSON on every call.
        return (ArrayList) SharedPreferencesUtil.loadCacheByEntity(STATE_SHOP_SEARCH_TAG_LIST, new TypeToken<List<ShopSearchTag>>() {
        });
    }

    /**
     * 検索タグを検索条件に変換
     */
    private SearchShopMultiConditionModel convertToConditionModel(ShopSearchTag shopSearchTag) {
        if (shopSearchTag == null) {
            return null;
        }
        // Tags carry their image path, with the common no-image drawable passed as the fallback
        // resource.
        return new SearchShopMultiConditionModel(shopSearchTag.getShopSearchTagId(), shopSearchTag.getTagName(), shopSearchTag.getImagePath(),
                R.drawable.no_image_common_coupon);
    }

    /**
     * 業種マスターを検索条件に変換
     */
    private SearchShopMultiConditionModel convertToConditionModel(ModuleSettingListItem moduleSettingListItem) {
        if (moduleSettingListItem == null) {
            return null;
        }
        // Category items have no image, so the path is null and the resource id is 0.
        return new SearchShopMultiConditionModel(moduleSettingListItem.getId(), moduleSettingListItem.getValue(), null, 0);
    }

    /**
     * 業種マスターをリストで返す
     *
     * @return 業種マスターのリスト
     */
    public ArrayList<SearchShopMultiConditionModel> getBusinessCategoryModelList() {
        ArrayList<SearchShopMultiConditionModel> result = new ArrayList<>();
        ArrayList<ModuleSettingListItem> moduleSettingListItemList = ModuleSettingManager.getList("shop_categories");
        // Items keep the settings order, and a null item becomes a null entry.
        for (ModuleSettingListItem moduleSettingListItem : moduleSettingListItemList) {
            result.add(ShopSearchTagListManager.this.convertToConditionModel(moduleSettingListItem));
        }
        return result;
    }

    /**
     * サービス定義をセクション見出し付きのリストで返す
     *
     * @return サービス定義のリスト
     */
    public ArrayList<SearchShopMultiConditionModel> getServiceModelList() {
        ArrayList<SearchShopMultiConditionModel> result = new ArrayList<>();

        if (!hasSearchShopTagList()) {
            return result;
        }

        // Starting at Etc means tags with unrecognized aliases at the top of the list get no
        // heading.
        Section currentSection = Section.Etc;

        for (ShopSearchTag shopSearchTag : getSearchShopTagList()) {
            Section section = getSection(shopSearchTag);
            // A heading is added whenever a tag's section differs from the previous tag's, so the
            // cached order decides grouping. For example, aliases FC1, FC2, LC1, FC3 give 環境, FC1,
            // FC2, 立地, LC1, 環境, FC3, and a heading repeats when its section reappears.
            if (section != currentSection) {
                currentSection = section;
                // Returning to Etc after another section adds a heading built from a null value.
                result.add(new SearchShopMultiConditionModel(currentSection.value));
            }
            result.add(convertToConditionModel(shopSearchTag));
        }

        return result;
    }

    /**
     * Only the alias prefix counts. FC maps to Environment, LC to Location, and MN, FM, PY and SP
     * to Service. Null tags, empty aliases and any other prefix fall to Etc.
     */
    private static final Section getSection(final ShopSearchTag shopSearchTag) {
        if (shopSearchTag == null || TextUtils.isEmpty((shopSearchTag.getTagAlias()))) {
            return Section.Etc;
        }
        if (shopSearchTag.getTagAlias().startsWith("FC")) {
            return Section.Environment;
        } else if (shopSearchTag.getTagAlias().startsWith("MN")) {
            return Section.Service;
        } else if (shopSearchTag.getTagAlias().startsWith("FM")) {
            return Section.Service;
        } else if (shopSearchTag.getTagAlias().startsWith("PY")) {
            return Section.Service;
        } else if (shopSearchTag.getTagAlias().startsWith("LC")) {
            return Section.Location;
        } else if (shopSearchTag.getTagAlias().startsWith("SP")) {
            return Section.Service;
        }
        return Section.Etc;
    }
}
