/*
 * Builds and shows a full-width dialog for the commercial that FloatingAdvertisementFetcher saved
 * in PreferencesManager. It does so only when the CM_RESUME flag is set, COMMERCIAL equals
 * "success" and a commercial id is stored. The close button and cancel clear CM_RESUME, and every
 * display stores CM_TIME, which the fetcher reads later to decide when to allow the next one. View
 * reports go to the API and are throttled: the same id is reported again only after a full day,
 * while a different id is reported at once.
 */
package com.lv.imanara.core.base.logic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.module.data.AdvData;
import com.lv.imanara.wovn.WovnWrapper;
import com.dortalor.R;
import com.talromex.amplitude.AmplitudeEventData;
import com.talromex.amplitude.AmplitudeManager;
import com.talromex.amplitude.AmplitudeUtil;
import com.squareup.picasso.Picasso;

import org.joda.time.DateTime;

public class FloatingAdvertisement {
    /**
     * Returns null without building anything unless CM_RESUME is true, so callers must null-check
     * the result before using the dialog.
     */
    public static AppCompatDialog showFloatingAdvertisementIfNeeded(MAActivity activity) {
        AppCompatDialog dialog = null;
        if (PreferencesManager.getCM_RESUME()) {
            dialog = showCommercialDialog(activity);
        }
        return dialog;
    }

    private static AppCompatDialog showCommercialDialog(final MAActivity activity) {
        LogUtil.d("showCommercialDialog");

        if (activity == null) return null;

        /* コマーシャルを表示しない場合 */
        if (! "success".equals(PreferencesManager.getCOMMERCIAL())) return null;

        // All four fields come from preferences, so the commercial shown is whatever the most
        // recent successful fetch stored, even if that fetch was in an earlier session.
        final AdvData data = new AdvData(
                PreferencesManager.getCM_ID(),
                PreferencesManager.getCM_TEXT(),
                PreferencesManager.getCM_LINK(),
                PreferencesManager.getCM_IMAGE()
        );
        if (TextUtils.isEmpty(data.getCmId())) {
            return null;
        }
        LogUtil.d("AdvData:" + data.toString());
        final AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Dialogと親画面の設定をする
        dialog.setCancelable(true);
        // Dismissing by back or an outside tap counts as closing: clearing CM_RESUME stops later
        // calls from showing the dialog again until fetch() sets the flag once more.
        dialog.setOnCancelListener(arg0 -> {
            PreferencesManager.setCM_RESUME(false);
            arg0.dismiss();
        });

        final Context context = activity.getApplicationContext();

        final LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_floating_ad, null);

        ImageView cmImage = (ImageView) view.findViewById(R.id.cmImage);
        // With no image URL the image view is removed from the layout entirely; when the download
        // fails, Picasso shows no_image instead.
        if (! TextUtils.isEmpty(data.getCmImageURL())) {
            cmImage.setVisibility(View.VISIBLE);
            Picasso.with(activity)
                    .load(data.getCmImageURL())
                    .error(R.drawable.no_image)
                    .into(cmImage);
        } else {
            cmImage.setVisibility(View.GONE);
        }

        TextView cmText = (TextView)  view.findViewById(R.id.text);
        cmText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        // Text made only of whitespace is treated as empty, so a value like "  " hides the view
        // rather than showing a blank line.
        if (TextUtils.isEmpty(data.getCmText()) || data.getCmText().trim().equals("")) {
            cmText.setVisibility(View.GONE);
        } else {
            cmText.setVisibility(View.VISIBLE);
            cmText.setText(data.getCmText());

            WovnWrapper wovn = new WovnWrapper("Commercial");
            wovn.translate(cmText);
        }

        Button detailButton = (Button) view.findViewById(R.id.detail_button);
        if (! data.getCmLink().trim().equals("")) {
            detailButton.setVisibility(View.VISIBLE);
            detailButton.setText(activity.getStr("see_detail"));
            // The click reports to the API, Google Analytics and Amplitude, and opens the link in
            // a browser; it dismisses the dialog but leaves CM_RESUME as it was.
            detailButton.setOnClickListener(v -> {
                ApiConnectManager.getInstance().sendCMClick(activity.getWindowId(), data.getCmId(), activity.getUserAgent());
                GoogleAnalyticsUtil.send(context, "TAPPED_AD_LINK", data.getCmId());
                CoreUtil.startWebBrowser(activity, data.getCmLink(), null, false, null);
                dialog.dismiss();

                AmplitudeUtil.sendFloatingDetail(data);
            });
        } else {
            detailButton.setVisibility(View.GONE);
        }

        Button closeButton = (Button) view.findViewById(R.id.close_button);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setText(activity.getStr("button_close"));
        closeButton.setOnClickListener(v -> {
            PreferencesManager.setCM_RESUME(false);
            dialog.dismiss();

            AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("tap floating close"));
        });

        dialog.setContentView(view);
        dialog.show();

        // The window attributes are changed after show(), which makes the dialog span the screen
        // width while its height follows the content.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        // fetch() compares this timestamp with the current time, so the next request is allowed
        // only once more than a day has passed since this display.
        PreferencesManager.setCM_TIME(MADateTimeUtil.nowJSTDateTime().getMillis());

        // The view is sent only when shouldSendCMView agrees, and the sent id and time are saved
        // only after that send.
        if (data.getCmId().length() > 0) {
            if (shouldSendCMView(data.getCmId(),
                    PreferencesManager.getLatestCMViewSentCmid(),
                    PreferencesManager.getLatestCMViewSentMillis(),
                    MADateTimeUtil.nowJSTDateTime())) {
                ApiConnectManager.getInstance().sendCMView(activity.getWindowId(), data.getCmId(), activity.getUserAgent());
                saveLatestSentInfo(data.getCmId(), MADateTimeUtil.nowJSTDateTime());
            }
        }

        AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("show floating"));

        return dialog;
    }

    /**
     * True when the id differs from the one last reported, or when at least one day has passed.
     * Example with the same id last sent at 10:00: at 09:00 the next day now minus one day is
     * 09:00, earlier than 10:00, so false; at exactly 10:00 the two values are equal, so true.
     */
    static boolean shouldSendCMView(String currentCmId, String latestCmId, long latestSentMillis, DateTime now) {
        return ! currentCmId.equals(latestCmId)
                || now.minusDays(1).getMillis() >= latestSentMillis;
    }

    private static void saveLatestSentInfo(String currentCmId, DateTime now) {
        PreferencesManager.setLatestCMViewSentCmid(currentCmId);
        PreferencesManager.setLatestCMViewSentMillis(now.getMillis());
    }
}
