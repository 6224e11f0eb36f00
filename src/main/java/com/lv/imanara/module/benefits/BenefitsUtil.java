/*
 * Handles a tap on a benefit list item. It first logs an analytics event, then opens the benefit
 * according to BenefitsSettings.getDetailButtonPattern. That means the external browser, the
 * internal browser, or the in-app detail screen. It ends by sending an Amplitude view-content
 * event. The in-app route stores the chosen benefit on the User singleton before navigating.
 */
package com.lv.imanara.module.benefits;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.model.actor.User;
import com.talromex.amplitude.AmplitudeUtil;

import java.util.HashMap;

/**
 * Benefitsモジュール関連のUtil
 */
public class BenefitsUtil {

    public static void seeDetail(@NonNull MAActivity activity, @NonNull final BenefitData item) {
        Context context = activity.getApplicationContext();
        Logic logic = new Logic(activity);
        HashMap<String, String> params = new HashMap<>();
        // The event label is shopId_benefitId for shop benefits and benefitType_benefitId for app
        // benefits; for example, shop 12 with benefit 34 gives "12_34".
        GoogleAnalyticsUtil.send(context,
                item.isShopBenefit() ?
                        "TAPPED_BENEFIT_SHOP_LIST_ITEM" :
                        "TAPPED_BENEFIT_APP_LIST_ITEM",
                item.isShopBenefit() ? item.shopId + "_" + item.benefitId
                        : item.benefitType + "_" + item.benefitId);

        // Any pattern other than the two browser values, including the default "detail", reaches
        // the in-app branch.
        String pattern = BenefitsSettings.getDetailButtonPattern();
        if (BenefitsSettings.LIST_ITEM_DETAIL_BUTTON_EXTERNALBROWSER.equals(pattern)) {
            // external browser
            params.put("PARAM_KEY_OUTSIDE_URL", item.url);
            logic.transWebContents(params);
        } else if (BenefitsSettings.LIST_ITEM_DETAIL_BUTTON_INTERNALBROWSER.equals(pattern)) {
            // internal browser
            params.put("PARAM_KEY_OUTSIDE_URL", item.url);
            // The browse type "int" is all that separates the internal-browser request from the
            // external one.
            params.put("PARAM_KEY_BROWSE_TYPE", "int");
            logic.transWebContents(params);
        } else {
            // detail in app
            params.put("HeaderBarTitle", BenefitsSettings.getDetailTitle(item));
            // Set before transBenefitsDetail, so the selection is already stored when the
            // transition starts.
            User.getInstance().setSelectedBenefitData(activity, item);
            logic.transBenefitsDetail(params);
        }

        // Sent after whichever of the three branches ran, so every tap produces one view-content
        // event.
        AmplitudeUtil.sendViewContentDetail(item);
    }
}
