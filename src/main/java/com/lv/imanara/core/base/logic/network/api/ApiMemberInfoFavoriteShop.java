/*
 * Sends the member's favorite shop ids. sendFavoriteShops passes connectStart a task that adds one
 * a_favorite_shop_id[] parameter per id, runs exec for "member_info_favorite_shop" and always
 * signals handle. The reply is ignored.
 */
package com.lv.imanara.core.base.logic.network.api;

import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;

import java.util.List;

/**
 * お気に入り店登録API
 */
public class ApiMemberInfoFavoriteShop extends BaseApi {

    //入力エレメント
    private static final String KEY_FAVORITE_SHOP_ID = "a_favorite_shop_id[]";

    public ApiMemberInfoFavoriteShop(ApiRequestHeaderData apiRequestHeaderData, String baseUrl) {
        super(apiRequestHeaderData, baseUrl);
    }

    public void sendFavoriteShops(final List<String> favoriteShops, final Handler handle, final String userAgent) {
        connectStart(() -> {
            Message result = new Message();
            try {
                // The same key is added once per id. A null list sends the request with no ids,
                // and an empty list does the same.
                if (favoriteShops != null) {
                    for (String id : favoriteShops) {
                        addParam(KEY_FAVORITE_SHOP_ID, id);
                    }
                }

                exec("member_info_favorite_shop", userAgent);

                result.obj = null;
            } catch (LVException e) {
                // 表示なし
            } finally {
                // Sent after both success and LVException, with obj null each time. handle must be
                // non-null.
                handle.sendMessage(result);
            }
        });
    }

    @Override
    Object parse(String result) {
        return null;
    }
}
