/*
 * Multipurpose screen that passes the member's current hotel stay to executeJavaScriptFunction.
 * Each onResume sends a member request keyed by the stored member ID. When a response arrives, the
 * result's hotel fields are copied into a map for that call. The title comes from the
 * multipurpose3 module settings, and each start reports a screen view and a stay-information event
 * to analytics.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.talromex.amplitude.AmplitudeEventData;
import com.talromex.amplitude.AmplitudeManager;
import com.talromex.api.crm.cmmm.executor.GetMemberExecutor;
import com.talromex.api.crm.cmmm.request.GetMemberRequest;
import com.talromex.api.result.SotetsuGetMember;

import java.util.HashMap;
import java.util.Map;

/**
 *  多目的画面
 *
 */
public class Multipurpose3Activity extends MultipurposeActivity {
    private static final String SCREEN_NAME = "多目的画面3";

    /**
     * Created once per activity instance and reused for the request sent on every onResume.
     */
    private GetMemberExecutor getMemberExecutor = new GetMemberExecutor();

    @Override
    public void onCreateCalled(final Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarTitle(ModuleSettingManager.getInstance().getMultipurpose3().getString("title"));
        setToolbarVisible(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 会員サービスを実行
        getMemberExecutor.exec(Multipurpose3Activity.this, new GetMemberRequest(SharedPreferencesUtil.getString("sotetsuAid"),null,null));
        // The listener handles the member response; a null response returns early and leaves the
        // screen unchanged.
        getMemberExecutor.setListener(response -> {
            if( response == null )return;


            // The stayed flag and the smart key are read on their own because together they decide
            // has_hotel_key below.
            String isStay = ((SotetsuGetMember) response.getResult().getResult()).getS_stayed();
            String key = ((SotetsuGetMember) response.getResult().getResult()).getS_smartKeyBasic();

            // 宿泊情報（表示）
            final Map<String, Object> roomMap = new HashMap<>();
            roomMap.put("hotel_name", ((SotetsuGetMember) response.getResult().getResult()).getS_hotelName());
            roomMap.put("room_number", ((SotetsuGetMember) response.getResult().getResult()).getS_roomNum());
            roomMap.put("checkin_date", ((SotetsuGetMember) response.getResult().getResult()).getS_checkInDate());
            roomMap.put("checkout_date", ((SotetsuGetMember) response.getResult().getResult()).getS_checkOutDate());
            roomMap.put("number_of_stays", ((SotetsuGetMember) response.getResult().getResult()).getS_stayDays());
            roomMap.put("number_of_guests", ((SotetsuGetMember) response.getResult().getResult()).getS_guests());
            roomMap.put("tel", ((SotetsuGetMember) response.getResult().getResult()).getS_hotelTel());
            roomMap.put("address", ((SotetsuGetMember) response.getResult().getResult()).getS_hotelAddr());
            // has_hotel_key is true only when the stayed flag is exactly "1" and the smart key is
            // non-null and non-empty. For example, flag "1" with key "" gives false, and flag "0"
            // with any key gives false.
            roomMap.put("has_hotel_key", ("1".equals(isStay) && isStay != null && key != null && !key.isEmpty()));
            LogUtil.d("dev Multipurpose3 getMember roomMap -> " + roomMap);
            // The map holds nine entries: the eight stay fields plus has_hotel_key.
            executeJavaScriptFunction(roomMap);

        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendIfNeededCustomScreen(getApplicationContext(), SCREEN_NAME, "multipurpose3");
        AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("show hotel stay information"));

    }

    /**
     * Empty override, so no keywords are added for this screen.
     */
    @Override
    protected void onAddingKeywords() {}
}
