/*
 * Launches the intro tutorial screen, built from the "introduction" module setting list.
 * startNativeIntroduction builds an intent that carries one TutorialItem per list entry, starts
 * the tutorial activity for a result under REQUEST_CODE, and then logs the screen to analytics.
 * Each page's foreground drawable name gets the language suffix from getTranslate, while the
 * background drawable name has no suffix.
 */
package com.lv.imanara.module.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.talromex.amplitude.AmplitudeEventData;
import com.talromex.amplitude.AmplitudeManager;

import java.util.ArrayList;
import java.util.Locale;

import za.co.riggaroo.materialhelptutorial.TutorialItem;
import za.co.riggaroo.materialhelptutorial.tutorial.MaterialTutorialActivity;

/**
 * ネイティブイントロ画面ユーティリティ
 */

public class NativeIntroductionUtil {

    private static final String SCREEN_NAME = "イントロ画面";
    /**
     * Request code passed to startActivityForResult, so the tutorial's result comes back tagged
     * with this value.
     */
    public static final int REQUEST_CODE = 1000;

    private static ArrayList<TutorialItem> getTutorialItems(final Context context) {
        final ArrayList<ModuleSettingListItem> nativeIntroductionList = ModuleSettingManager.getList("introduction");
        final ArrayList<TutorialItem> tutorialItems = new ArrayList<>();
        // Computed once before the loop, so every page uses the same suffix.
        final String translate = getTranslate();

        for (ModuleSettingListItem item : nativeIntroductionList) {
            // For an item with id 2 under a Japanese locale, the drawables looked up are
            // tut_page_2_foreground_ja and tut_page_2_background.
            TutorialItem tutorialItem = new TutorialItem(
                    item.getName(),
                    item.getValue(),
                    CoreUtil.createColorCode(item.getTextColor()),
                    CoreUtil.createColorCode(item.getColor()),
                    CoreUtil.getDrawableIdByDrawableIdString(context, "tut_page_" + item.getId() + "_foreground" + translate),
                    CoreUtil.getDrawableIdByDrawableIdString(context, "tut_page_" + item.getId() + "_background")
            );

            tutorialItems.add(tutorialItem);
        }
        return tutorialItems;
    }

    private static Intent createIntent(final Context context) {
        final Intent intent = new Intent(context, MaterialTutorialActivity.class);

        // イントロ要素の追加
        intent.putParcelableArrayListExtra("tutorial_items", getTutorialItems(context));

        return intent;
    }

    public static void startNativeIntroduction(Activity activity) {
        // イントロ画面遷移
        activity.startActivityForResult(createIntent(activity), NativeIntroductionUtil.REQUEST_CODE);

        // Analytics are sent right after the activity is started, once per launch.
        GoogleAnalyticsUtil.sendScreen(activity.getApplicationContext(), SCREEN_NAME);
        AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("show introduction"));
    }

    /**
     * 画像接尾辞取得
     * @return 画像接尾辞
     */
    public static String getTranslate() {
        final String language = Locale.getDefault().getLanguage();
        // Languages other than the four cases below keep this empty suffix, so they use the
        // unsuffixed foreground drawable name.
        String translate = "";
        switch (language) {
            case "ja":
                translate = "_ja";
                break;
            case "en":
                translate = "_en";
                break;
            // Chinese gets _zh_chs for country CN and _zh_cht for TW; any other country, such as
            // HK, leaves the suffix empty.
            case "zh":
                if (language.equals("zh")) {
                    final String country = Locale.getDefault().getCountry();
                    if (country.equals("CN")) {
                        translate = "_" + language + "_chs";
                    } else if (country.equals("TW")) {
                        translate = "_" + language + "_cht";
                    }
                }
                break;
            case "ko":
                translate = "_ko";
                break;
        }
        // Result examples: ja gives "_ja", zh with CN gives "_zh_chs", and fr gives "".
        return translate;
    }
}
