/*
 * Sends the locally saved favorite shops through `User` when the "favorite" module setting exists
 * and is enabled; otherwise it sends nothing. Both paths use a handler whose callback consumes
 * every message without acting on it.
 */
package com.lv.imanara.core.base.logic;

import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ModuleSettingData;

/**
 * ローカル保存のお気に入り情報を送る
 */
public class FavoriteShopSender {

    private final MAActivity mMAActivity;

    public FavoriteShopSender(final MAActivity mac) {
        mMAActivity = mac;
    }

    public void start() {
        // The callback returns true for every message, so neither path triggers further work here.
        Handler favoriteHandler = new Handler((msg) -> true);

        // お気に入りを使用するかどうか
        ModuleSettingData moduleSetting = ModuleSettingManager.getInstance().getModuleSetting("favorite");

        // getUse = trueで利用するモジュール指定
        if (moduleSetting != null && moduleSetting.getUse()) {
            // 利用される時だけお気に入りを送る
            LogUtil.e("お気に入りは利用される");
            // Window id, application context, the no-op handler and user agent are passed to
            // `User`, which does the sending.
            User.getInstance().sendCurrentFavoriteShops(
                    mMAActivity.getWindowId(),
                    mMAActivity.getApplicationContext(),
                    favoriteHandler,
                    mMAActivity.getUserAgent());
        } else {
            // A missing setting or `getUse()` false takes this path, which posts one empty message
            // to the no-op handler.
            LogUtil.e("FAVORITE_USE_NO");
            // 利用されない時はそのまま流す
            favoriteHandler.sendMessage(Message.obtain());
        }
    }
}
