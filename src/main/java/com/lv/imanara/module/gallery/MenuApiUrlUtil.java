/*
 * Reads a menu API URL's query parameters to find which layer it targets and which id selects the
 * item. Both methods parse the URL on their own and return 0 or null for an empty URL.
 */
package com.lv.imanara.module.gallery;

import android.net.Uri;
import android.text.TextUtils;

public class MenuApiUrlUtil {

    private static final String KEY_ACT = "act";
    private static final String KEY_L1_ID = "n_app_l1_id";
    private static final String KEY_L2_ID = "n_app_l2_id";
    private static final String KEY_L3_ID = "n_app_l3_id";

    private MenuApiUrlUtil() {
        //nop
    }

    /**
     * Maps the "act" value "menu_l1" through "menu_l4" to 1 through 4; for example, "?act=menu_l3"
     * gives 3. A missing or unknown act gives 0.
     */
    public static int getNextLayer(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        int layer = 0;
        Uri apiUrl = Uri.parse(url);
        String nextLayer = apiUrl.getQueryParameter(KEY_ACT);
        String l1Id = apiUrl.getQueryParameter(KEY_L1_ID);
        String l2Id = apiUrl.getQueryParameter(KEY_L2_ID);
        String l3Id = apiUrl.getQueryParameter(KEY_L3_ID);
        // A null act is replaced by "" because a switch on a null String throws
        // NullPointerException.
        switch (nextLayer == null ? "" : nextLayer) {
            case "menu_l1":
                layer = 1;
                break;
            case "menu_l2":
                layer = 2;
                break;
            case "menu_l3":
                layer = 3;
                break;
            case "menu_l4":
                layer = 4;
        }
        return layer;
    }

    /**
     * Returns the first non-empty id, checking l1, then l2, then l3; for example, l1=7 and l2=9
     * gives "7". If none is set, it returns null.
     */
    public static String getNextId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String nextId = null;
        Uri apiUrl = Uri.parse(url);
        String l1Id = apiUrl.getQueryParameter(KEY_L1_ID);
        String l2Id = apiUrl.getQueryParameter(KEY_L2_ID);
        String l3Id = apiUrl.getQueryParameter(KEY_L3_ID);
        if (!TextUtils.isEmpty(l1Id)) {
            nextId = l1Id;
        } else if (!TextUtils.isEmpty(l2Id)) {
            nextId = l2Id;
        } else if (!TextUtils.isEmpty(l3Id)) {
            nextId = l3Id;
        }
        return nextId;
    }
}
