/*
 * Builds analytics events and user properties for Amplitude from app models and screen
 * transitions, and passes them to the AmplitudeManager singleton. Each event method fills an
 * EventProperty with keyed values, wraps it with an event name in AmplitudeEventData and calls
 * sendEvent. The user-property methods fill a UserProperty and call setUserProperty instead.
 * Several model-based methods return without sending anything when the model is null, and
 * sendCompleteSearchStore does the same when no current shop search condition exists.
 * obtainContentType sends nothing: it maps a benefit code or name to a display label.
 */
package com.talromex.amplitude;

import android.text.TextUtils;

import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.maapi.result.entity.PushHistory;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.AdvData;
import com.lv.imanara.core.module.data.ShopSearchCondition;

import java.util.HashMap;
import java.util.Map;

public class AmplitudeUtil {

    /**
     * Raw codes that obtainContentType turns into Japanese labels for analytics.
     */
    private static final String COMMON_COUPON	   = "common_coupon:";
    private static final String STAMP_RALLY	       = "stamp_rally";
    private static final String PUSH_BOX		   = "pushbox";
    private static final String BENEFIT_INDIVIDUAL = "benefit_individual";
    private static final String BENEFIT_APP		   = "benefit_app";
    private static final String INDIVIDUAL_COUPON  = "individual_coupon";

    /**
     * Send View Content Detail
     *
     * @param model {@link BenefitData}
     */
    public static void sendViewContentDetail(BenefitData model) {
        EventProperty propertyData = new EventProperty();
        // Values go through addEventProperty, so non-string fields are stored via String.valueOf
        // and null fields are kept as null values under their key.
        propertyData.addEventProperty("Content ID", model.benefitId);
        propertyData.addEventProperty("Content Name", model.benefitTitle);
        propertyData.addEventProperty("Content Category", model.categoryName);
        AmplitudeEventData eventData = new AmplitudeEventData("tap contents detail", propertyData);
        AmplitudeManager.getInstance().sendEvent(eventData);
    }

    /**
     * Send View ContentList
     *
     * @param model {@link BenefitData}
     */
    public static void sendViewContentDetailToWeb(BenefitData model) {
        if (model == null) {
            return;
        }
        EventProperty propertyData = new EventProperty();
        // The model's url is recorded under the "Content Category" key, and no other field of the
        // model is sent.
        propertyData.addEventProperty("Content Category",model.url);
        AmplitudeEventData eventData = new AmplitudeEventData("show contents list tab", propertyData);
        AmplitudeManager.getInstance().sendEvent(eventData);
    }

    /**
     * Send Floating Detail
     *
     * @param model {@link AdvData}
     */
    public static void sendFloatingDetail(AdvData model) {
        if (model == null) {
            return;
        }
        EventProperty propertyData = new EventProperty();
        propertyData.addEventProperty("Next Page URL", model.getCmLink());
        AmplitudeEventData eventData = new AmplitudeEventData("tap floating link", propertyData);
        AmplitudeManager.getInstance().sendEvent(eventData);
    }

    /**
     * Send Start Up
     *
     */
    public static void sendStartUp(String url) {
        EventProperty propertyData = new EventProperty();
        // A null url is still sent, stored as a null value under this key.
        propertyData.addEventProperty("遷移元URL", url);
        AmplitudeEventData eventData = new AmplitudeEventData("start app", propertyData);
        AmplitudeManager.getInstance().sendEvent(eventData);
    }

    /**
     * Send View PushDetail
     *
     * @param model {@link PushHistory}
     */
    public static void sendViewPushDetail(PushHistory model) {
        if (model == null) {
            return;
        }
        EventProperty propertyData = new EventProperty();
        propertyData.addEventProperty("Content ID", model.pushId);
        propertyData.addEventProperty("Content Name", model.pushTitle);
        AmplitudeEventData eventData = new AmplitudeEventData("tap pushlist detail", propertyData);
        AmplitudeManager.getInstance().sendEvent(eventData);
    }

    /**
     * Screen Transition
     *
     * @param eventName Event Name
     * @param transitionFromUrl 遷移元URL
     */
    public static void sendTransitionWithEventName(String eventName, String transitionFromUrl) {
        // Delegates with null extras, so the event carries only the 遷移元URL property.
        sendTransitionWithEventName(eventName, transitionFromUrl, null);
    }

    /**
     * Screen Transition
     *
     * @param eventName Event Name
     * @param transitionFromUrl 遷移元URL
     * @param extraData extra Data
     */
    public static void sendTransitionWithEventName(String eventName, String transitionFromUrl, HashMap<String, String> extraData) {
        EventProperty propertyData = new EventProperty();
        propertyData.addEventProperty("遷移元URL", transitionFromUrl);
        // Extras are added after 遷移元URL into the same map, so an extra with that key replaces the
        // URL value. A null or empty map adds nothing.
        if (extraData == null || extraData.size() == 0) {
        } else {
            for (Map.Entry<String, String> entry : extraData.entrySet()) {
                propertyData.addEventProperty(entry.getKey(), entry.getValue());
            }
        }
        AmplitudeEventData eventData = new AmplitudeEventData(eventName, propertyData);
        AmplitudeManager.getInstance().sendEvent(eventData);
    }

    /**
     * Screen Transition
     *
     * @param eventName Event Name
     * @param nextPageUrl 遷移先URL
     */
    public static void sendTransitionWithNextPageUrl(String eventName, String nextPageUrl) {
        sendTransitionWithNextPageUrl(eventName, nextPageUrl, null);
    }

    /**
     * Screen Transition
     *
     * @param eventName Event Name
     * @param nextPageUrl 遷移先URL
     * @param extraData extra Data
     */
    public static void sendTransitionWithNextPageUrl(String eventName, String nextPageUrl, HashMap<String, String> extraData) {
        EventProperty propertyData = new EventProperty();
        propertyData.addEventProperty("Next Page URL", nextPageUrl);
        // Uses the same merge order as the transition-source variant, so an extra keyed "Next Page
        // URL" overwrites nextPageUrl.
        if (extraData == null || extraData.size() == 0) {
        } else {
            for (Map.Entry<String, String> entry : extraData.entrySet()) {
                propertyData.addEventProperty(entry.getKey(), entry.getValue());
            }
        }
        AmplitudeEventData eventData = new AmplitudeEventData(eventName, propertyData);
        AmplitudeManager.getInstance().sendEvent(eventData);
    }

    /**
     * Screen Transition
     *
     * @param eventName Event Name
     * @param origin 遷移元
     */
    public static void sendTransitionWithOrigin(String eventName, String origin) {
        EventProperty propertyData = new EventProperty();
        propertyData.addEventProperty("遷移元", origin);
        AmplitudeEventData eventData = new AmplitudeEventData(eventName, propertyData);
        AmplitudeManager.getInstance().sendEvent(eventData);
    }

    /**
     * Send CompleteSearchStore
     *
     */
    public static void sendCompleteSearchStore() {
        // Reads the condition the shop search currently holds. With none, no event is sent.
        ShopSearchCondition shopSearchCondition = ShopSearchConditionUtil.getCurrentShopSearchCondition();
        if (shopSearchCondition == null) {
            return;
        }
        EventProperty propertyData = new EventProperty();
        propertyData.addEventProperty("Search Tag Name", shopSearchCondition.getTagName());
        propertyData.addEventProperty("Search Word Text", shopSearchCondition.getKeyword());
        AmplitudeEventData eventData = new AmplitudeEventData("done store search", propertyData);
        AmplitudeManager.getInstance().sendEvent(eventData);
    }

    /**
     * Send ViewStore Detail
     *
     * @param model {@link Shop}
     */
    public static void sendViewStoreDetail(Shop model) {
        if (model == null) {
            return;
        }
        EventProperty propertyData = new EventProperty();
        propertyData.addEventProperty("Store ID", model.getShopId());
        propertyData.addEventProperty("Store Name", model.getCompanyName());
        AmplitudeEventData eventData = new AmplitudeEventData("show store detail", propertyData);
        AmplitudeManager.getInstance().sendEvent(eventData);
    }

    /**
     * Send Contents Webpage
     *
     * @param model {@link BenefitData}
     */
    public static void sendContentsWebpage(BenefitData model, String nextPageUrl) {
        if (model == null) {
            return;
        }
        EventProperty propertyData = new EventProperty();
        // Content ID is taken from shopAccountId here, while sendViewContentDetail uses benefitId
        // for the same key.
        propertyData.addEventProperty("Content ID", model.shopAccountId);
        propertyData.addEventProperty("Content Name", model.benefitTitle);
        propertyData.addEventProperty("Content Category", model.categoryName);
        propertyData.addEventProperty("Next Page URL", nextPageUrl);
        AmplitudeEventData eventData = new AmplitudeEventData("tap contents webpage", propertyData);
        AmplitudeManager.getInstance().sendEvent(eventData);
    }

    /**
     * Set User Properties
     *
     */
    public static void sendUserProperties(String userPoint, int userStampCount) {
        UserProperty property = new UserProperty();
        property.addUserProperty("保有ポイント", userPoint);
        // The int count is stored by UserProperty as its decimal string, e.g. 12 becomes "12".
        property.addUserProperty("年間ステップ", userStampCount);
        String aid = SharedPreferencesUtil.getString("sotetsuAid");
        // setUserId is called only when the stored preference string is non-empty and has at least
        // 11 characters. Otherwise that call is skipped, but the point, step and CID properties
        // are still set.
        if (!TextUtils.isEmpty(aid) && aid.length() >= 11) {
            String tt = "10000000";
            String numId = aid.substring(0, 11);
            String cid = tt + "_" + numId;
            AmplitudeManager.getInstance().setUserId();
        }
        property.addUserProperty("CID", User.getInstance().getCID());
        AmplitudeManager.getInstance().setUserProperty(property);
    }

    /**
     * Set User Properties
     *
     */
    public static void sendFavHotelUserProperties(String favHotelId) {
        UserProperty property = new UserProperty();
        // Drops the first two characters when the id is longer than two, e.g. "AB1024" becomes
        // "1024". Ids of two characters or fewer, empty ids and null are stored unchanged.
        if (!TextUtils.isEmpty(favHotelId) && favHotelId.length() > 2) {
            favHotelId = favHotelId.substring(2);
        }
        property.addUserProperty("お気に入りホテルID", favHotelId);
        AmplitudeManager.getInstance().setUserProperty(property);
    }

    /**
     * A null input gives "トップ". Prefix checks then run in this order: individual coupon, app-wide
     * benefit, individual benefit. For example, "benefit_app_07" yields "全店共通コンテンツ". Anything left
     * over goes to the exact-match switch.
     */
    public static String obtainContentType(String benefitCodeOrName) {
        if (benefitCodeOrName == null) {
            return "トップ";
        }
        if (benefitCodeOrName.startsWith(INDIVIDUAL_COUPON)) {
            return "個別クーポン";
        } else if (benefitCodeOrName.startsWith(BENEFIT_APP)) {
            return "全店共通コンテンツ";
        } else if (benefitCodeOrName.startsWith(BENEFIT_INDIVIDUAL)) {
            return "個人向けコンテンツ";
        }
        // The switch compares whole strings, so "stamp_rally_2" matches nothing and is returned as
        // is. The common coupon code must match exactly, including its trailing colon.
        switch (benefitCodeOrName) {
            case COMMON_COUPON:
                benefitCodeOrName = "共通クーポン";
                break;
            case STAMP_RALLY:
                benefitCodeOrName = "スタンプラリー";
                break;
            case PUSH_BOX:
                benefitCodeOrName = "プッシュBOX";
                break;
            default:
                break;
        }
        return benefitCodeOrName;
    }

}
