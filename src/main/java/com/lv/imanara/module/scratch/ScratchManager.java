package com.lv.imanara.module.scratch;

import android.content.Context;
import android.text.TextUtils;

import com.dortalor.R;

/**
 * スクラッチ抽選URL確認ユーティリティ。
 *
 */
public class ScratchManager {

    /**
     * CK埋め込み要否チェック。
     * 抽選URLの場合はTRUEを返す。
     *
     * @param url URL。
     * @param context コンテキスト。
     * @return boolean TRUE:CK埋め込み必要。 FALSE:CK埋め込み不要。
     */
    public static boolean isURLNeedsInstallID(String url, Context context){
        if (!TextUtils.isEmpty(url) && context != null) {
            if (url.startsWith(context.getString(R.string.scratch_landing_page_url))) {
                return true;
            }
        }
        return false;
    }
}
