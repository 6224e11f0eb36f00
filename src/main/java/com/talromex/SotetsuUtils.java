/*
 * Normalizes search keywords and reports API failures. replaceKeywordDirection maps a prefecture
 * name written in Japanese, English, Chinese or Korean onto one fixed Japanese string.
 * replaceKeywordCity rewrites region names into prefixed search tokens. The two dialog helpers
 * show an OK dialog whose message comes from activity.getStr, and in the login cases pressing OK
 * sends the user to the top screen through Logic.transTop.
 */
package com.talromex;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.DialogUtil;

public class SotetsuUtils {
    /**
     * Checks the keyword against each group in order, using exact, case-sensitive equality, and
     * returns the group's first string on a match; a keyword matching no group comes back
     * unchanged. For example "Osaka" or "오사카부" yields "大阪県", while "osaka" is returned as is. A
     * null keyword throws NullPointerException at the first equals call.
     */
    public static String replaceKeywordDirection(String keyword) {
        String ret = keyword;
        if (keyword.equals("北海道") || keyword.equals("Hokkaido") || keyword.equals("北海道") || keyword.equals("北海道") || keyword.equals("홋카이도")) {
            ret = "北海道";
        } else if (keyword.equals("青森県") || keyword.equals("Aomori") || keyword.equals("青森縣") || keyword.equals("青森县") || keyword.equals("아오모리현")) {
            ret = "青森県";
        } else if (keyword.equals("岩手県") || keyword.equals("Iwate") || keyword.equals("岩手縣") || keyword.equals("岩手县") || keyword.equals("이와테현")) {
            ret = "岩手県";
        } else if (keyword.equals("福島県") || keyword.equals("Fukushima") || keyword.equals("福島縣") || keyword.equals("福岛县") || keyword.equals("후쿠시마현")) {
            ret = "福島県";
        } else if (keyword.equals("栃木県") || keyword.equals("Tochigi") || keyword.equals("栃木縣") || keyword.equals("枥木县") || keyword.equals("도치기현")) {
            ret = "栃木県";
        } else if (keyword.equals("埼玉県") || keyword.equals("Saitama") || keyword.equals("埼玉縣") || keyword.equals("崎玉县") || keyword.equals("사이타마현")) {
            ret = "埼玉県";
        } else if (keyword.equals("千葉県") || keyword.equals("Chiba") || keyword.equals("千葉縣") || keyword.equals("千叶县") || keyword.equals("지바현")) {
            ret = "千葉県";
        } else if (keyword.equals("東京県") || keyword.equals("Tokyo") || keyword.equals("東京都") || keyword.equals("东京都") || keyword.equals("도쿄도")) {
            ret = "東京県";
        } else if (keyword.equals("神奈川県") || keyword.equals("Kanagawa") || keyword.equals("神奈川縣") || keyword.equals("神奈川县") || keyword.equals("가나가와현")) {
            ret = "神奈川県";
        } else if (keyword.equals("長野県") || keyword.equals("Nagano") || keyword.equals("長野縣") || keyword.equals("长野县") || keyword.equals("나가노현")) {
            ret = "長野県";
        } else if (keyword.equals("新潟県") || keyword.equals("Niigata") || keyword.equals("新潟縣") || keyword.equals("新泻县") || keyword.equals("니가타현")) {
            ret = "新潟県";
        } else if (keyword.equals("愛知県") || keyword.equals("Aichi") || keyword.equals("愛知縣") || keyword.equals("爱知县") || keyword.equals("아이치현")) {
            ret = "愛知県";
        } else if (keyword.equals("滋賀県") || keyword.equals("Shiga") || keyword.equals("滋賀縣") || keyword.equals("滋贺县") || keyword.equals("시가현")) {
            ret = "滋賀県";
        } else if (keyword.equals("京都県") || keyword.equals("Kyoto") || keyword.equals("京都府") || keyword.equals("京都府") || keyword.equals("교토부")) {
            ret = "京都県";
        } else if (keyword.equals("大阪県") || keyword.equals("Osaka") || keyword.equals("大阪府") || keyword.equals("大阪府") || keyword.equals("오사카부")) {
            ret = "大阪県";
        } else if (keyword.equals("兵庫県") || keyword.equals("Hyogo") || keyword.equals("兵庫縣") || keyword.equals("兵库县") || keyword.equals("효고현")) {
            ret = "兵庫県";
        } else if (keyword.equals("広島県") || keyword.equals("Hiroshima") || keyword.equals("廣島縣") || keyword.equals("广岛县") || keyword.equals("히로시마현")) {
            ret = "広島県";
        } else if (keyword.equals("山口県") || keyword.equals("Yamaguchi") || keyword.equals("山口縣") || keyword.equals("山口县") || keyword.equals("야마구치현")) {
            ret = "山口県";
        } else if (keyword.equals("徳島県") || keyword.equals("Tokushima") || keyword.equals("德島縣") || keyword.equals("德岛县") || keyword.equals("도쿠시마현")) {
            ret = "徳島県";
        } else if (keyword.equals("愛媛県") || keyword.equals("Ehime") || keyword.equals("愛媛縣") || keyword.equals("爱媛县") || keyword.equals("에히메현")) {
            ret = "愛媛県";
        } else if (keyword.equals("熊本県") || keyword.equals("Kumamoto") || keyword.equals("熊本縣") || keyword.equals("熊本县") || keyword.equals("구마모토현")) {
            ret = "熊本県";
        }
        return ret;
    }

    /**
     * Android TextUtils.replace swaps each occurrence of a source string for the destination at
     * the same index, so the two arrays must stay paired in the same order. For example "関東"
     * becomes "14334関東" and "中国・四国" becomes "14334中国四国", with the middle dot dropped.
     */
    public static String replaceKeywordCity(String keyword) {
        String result = keyword;
        // Any Throwable from the replacement is swallowed, which leaves result as the original
        // keyword.
        try {
            result = TextUtils.replace(keyword, new String[]{"北海道・東北", "関東", "中部", "近畿", "中国・四国", "九州", "海外"}, new CharSequence[]{"14334北海道東北", "14334関東", "14334中部", "14334近畿", "14334中国四国", "14334九州", "14334海外"}).toString();
        } catch (Throwable th) {
        }
        return result;
    }

    /**
     * With needLogin false the listener stays null, so OK only closes the dialog; with true, OK
     * creates a Logic for the activity and calls transTop(null).
     */
    public static void showLoggedOutDialog(MAActivity activity, boolean needLogin) {
        DialogInterface.OnClickListener onClickListener = null;
        if (needLogin) {
            onClickListener = (dialog, which) -> {
                new Logic(activity).transTop(null);
            };
        }
        DialogUtil.showOKDialog(activity, activity.getStr("crm_api_error_need_login"), onClickListener, false);
    }

    /**
     * TextUtils.equals accepts null, so a null resultCode falls through to the last branch and the
     * message starts with "null".
     */
    public static void showApiErrorDialog(MAActivity activity, String resultCode) {
        // The five listed codes and "999-999-999" produce the same dialog: the code, a newline and
        // the crm_api_error_message text, with no click listener.
        if (TextUtils.equals(resultCode, "001-005-000") || TextUtils.equals(resultCode, "002-001-000") || TextUtils.equals(resultCode, "002-002-000") ||
                TextUtils.equals(resultCode, "002-003-000") || TextUtils.equals(resultCode, "003-002-000")) {
            DialogUtil.showOKDialog(activity, resultCode + "\n" + activity.getStr("crm_api_error_message"), null, true);
        } else if (TextUtils.equals(resultCode, "999-999-999")) {
            DialogUtil.showOKDialog(activity, resultCode + "\n" + activity.getStr("crm_api_error_message"), null, true);
        } else {
            DialogUtil.showOKDialog(activity, resultCode + "\n" + activity.getStr("crm_api_error_need_login"),
                    (dialog, which) -> {
                        new Logic(activity).transTop(null);
                    }, false);
        }
    }

}
