/*
 * Shows the membership card as a resource-HTML page, but on each resume it may swap the page for a
 * registration prompt. The prompt appears only when the membership_card setting
 * needs_user_info_registered parses as true and the current user has not registered member
 * attributes. In that case the web view is hidden and the need_register_view layout is filled with
 * texts from the benefits module, colors and a button that opens the member attribute editor.
 * Otherwise the web view is shown and the layout hidden. Because the check reruns on every resume,
 * the card appears after the user registers and comes back.
 */
package com.lv.imanara.module.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.appcapsule.sotetsufresainn.R;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.ToolbarUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.module.benefits.BenefitsSettings;

import java.util.HashMap;

/**
 * 会員証画面.
 *
 */
public class MembershipCardActivity extends MACommonResourceHtmlActivity {

    /**
     * スクリーン名.
     */
    private static final String SCREEN_NAME = "会員証画面";

    /**
     * 登録済ユーザ情報登録が必須か否か判定する.
     *
     * @return {true:必須, false:任意}
     */
    private static boolean isNeedRegistered() {
        // TextUtils.isEmpty treats both null and "" as empty, so a missing setting means
        // registration is not required.
        String result = getValue("needs_user_info_registered");
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        // parseBoolean gives true only for "true" in any letter case, so a value such as "yes" or
        // "1" also means not required.
        return Boolean.parseBoolean(result);
    }
    /**
     * 設定値を取得する.
     *
     * @param name 項目名
     * @return 設定値
     */
    private static String getValue(String name) {
        // Reads the named key from the membership_card module setting on every call, and nothing
        // is cached in this class.
        return ModuleSettingManager.getInstance().getModuleSetting("membership_card").getString(name);
    }

    /**
     * {@inheritDoc} .
     */
    @Override
    public void onCreateCalled(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarVisible(true);
        setToolbarTitle(getStr("membership_card_title"));
        // The same title literal is applied through the base class and directly to the tool_bar
        // view.
        ToolbarUtil.initializeToolbar(this, R.id.tool_bar, getStr("membership_card_title"));
    }

    /**
     * {@inheritDoc} .
     */
    @Override
    protected void onAddingKeywords() {
        // Nop
    }

    /**
     * {@inheritDoc} .
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    /**
     * {@inheritDoc} .
     */
    @Override
    public void onResume() {
        super.onResume();

        // The prompt layout is looked up on every resume, and the branch below always sets it to
        // the opposite visibility of the web view.
        View layout = this.findViewById(com.dortalor.R.id.need_register_view);

        // 登録要否判定
        if (isNeedRegistered() && !User.getInstance().isMemberAttributeRegister()) {
            getWebView().setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            setRegisteredUserInfoGuidView(layout);
        } else {
            getWebView().setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * 登録済ユーザー情報登録の案内を表示する.
     *
     * @param parent 親ビュー
     */
    private void setRegisteredUserInfoGuidView(
            @androidx.annotation.NonNull View parent) {

        ((View) parent.getParent()).setBackgroundColor(CoreUtil.createColorCode(
                ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // Both the prompt layout and its parent get the dark background, so the area around the
        // prompt matches it.
        parent.setBackgroundColor(CoreUtil.createColorCode(
                ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        View benefitItem = parent.findViewById(com.dortalor.R.id.benefit_item_card);
        // The layout holds both a benefit card and a no-benefit block, and only the no-benefit
        // block is used, refilled here with the registration guide.
        benefitItem.setVisibility(View.GONE);

        View noBenefitItem = parent.findViewById(com.dortalor.R.id.no_benefit_item);
        noBenefitItem.setVisibility(View.VISIBLE);

        TextView title = (TextView) parent.findViewById(com.dortalor.R.id.no_benefit_title);
        title.setText(BenefitsSettings.getRegisterGuideTextForCard());
        title.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

        ImageView image = (ImageView) parent.findViewById(com.dortalor.R.id.no_benefit_image);
        image.setImageResource(com.dortalor.R.drawable.user_attribute_required);

        TextView text = (TextView) parent.findViewById(com.dortalor.R.id.no_benefit_text);
        text.setText(BenefitsSettings.getRegisterAdditionalTextForCard());
        text.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

        Button btn = (Button) parent.findViewById(com.dortalor.R.id.no_detail_btn);
        btn.setText(BenefitsSettings.getRegisterBtnTextForCard());
        btn.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT_OPPOSITE));
        // Each tap creates a new Logic bound to this activity and requests the member attribute
        // editor with an empty parameter map.
        btn.setOnClickListener(v -> new Logic(this).transMemberAttributeEditor(new HashMap<String, String>()));
    }

}
