/*
 * Shows an HTML resource screen whose keywords are filled from the benefit currently selected in
 * the User singleton. onAddingKeywords and onResume both call initText, which reads that selection
 * and registers one keyword for each non-null field. In onResume, initText runs before reload, and
 * the member attribute JSON is added after it. Text fields have the literal two-character sequence
 * backslash-n turned into <BR>, and the two dates are reformatted for display.
 */
package com.lv.imanara.module.benefits;

import android.os.Bundle;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.model.actor.User;

public class BenefitsDetailActivity extends MACommonResourceHtmlActivity {

    /**
     * Screen name sent to Google Analytics each time onStart runs.
     */
    private static final String SCREEN_NAME = "汎用コンテンツ詳細";

    /**
     * Keyword names passed to addKeyword; initText pairs each one with a BenefitData field.
     */
    private static final String KEY_TEMP_SHOP_ID = "shop_id";
    private static final String KEY_TEMP_SHOP_ACCOUNT_ID = "shop_account_id";
    private static final String KEY_TEMP_COMPANY_NAME = "company_name";
    private static final String KEY_TEMP_SHOP_ACCOUNT_BENEFIT_ID = "shop_account_benefit_id";
    private static final String KEY_TEMP_BENEFIT_TITLE = "benefit_title";
    private static final String KEY_TEMP_URL = "url";
    private static final String KEY_TEMP_BENEFIT_IMAGE = "benefit_image";
    private static final String KEY_TEMP_LINK_TYPE = "link_type";
    private static final String KEY_TEMP_BENEFIT_TEXT = "benefit_text";
    private static final String KEY_TEMP_NOTICE_TEXT = "notice_text";
    private static final String KEY_TEMP_RELEASE_DAY = "release_day";
    private static final String KEY_TEMP_CLOSE_DAY = "close_day";
    private static final String KEY_BENEFIT_TYPE = "benefit_type";
    private static final String KEY_CATEGORY_ID = "category_id";
    private static final String KEY_CATEGORY_NAME = "category_name";
    private static final String KEY_CATEGORY_ORDER = "category_order";
    private static final String KEY_FLG_SHOP_ATTACH = "flg_shop_attach";

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarVisible(true);
        // The toolbar title comes from the launching intent's HeaderBarTitle extra, not from the
        // benefit data.
        setToolbarTitle(getIntent().getStringExtra("HeaderBarTitle"));
    }

    @Override
    protected void onAddingKeywords() {
        // Registers the same keywords that onResume registers, so both paths use the current
        // selection.
        initText();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendIfNeededCustomScreen(getApplicationContext(), SCREEN_NAME, "benefits_detail");
    }

    @Override
    public void onResume() {
        super.onResume();
        // initText runs before reload, so the keywords from the current selection are registered
        // by the time the page reloads.
        initText();
        reload();
        // 会員属性のJSONを設定
        addMemberAttributeJsonString();
    }

    private void initText() {
        // 選択中のデータをキーワードとして追加
        BenefitData benefitsData = User.getInstance().getSelectedBenefitData(getApplicationContext());
        // With no selected benefit, no keyword is added and the page still reloads.
        if (benefitsData != null) {
            String shopId = benefitsData.shopId;
            if (shopId != null) {
                // "\\n" is a backslash followed by n, not a newline character, so "A\nB" as stored
                // text becomes "A<BR>B"; a null field is skipped and its keyword is never added.
                addKeyword(KEY_TEMP_SHOP_ID, shopId.replace("\\n", "<BR>"));
            }
            String shopAccountId = benefitsData.shopAccountId;
            if (shopAccountId != null) {
                addKeyword(KEY_TEMP_SHOP_ACCOUNT_ID, shopAccountId.replace("\\n", "<BR>"));
            }
            String companyName = benefitsData.companyName;
            if (companyName != null) {
                addKeyword(KEY_TEMP_COMPANY_NAME, companyName.replace("\\n", "<BR>"));
            }
            // The field named benefitId is exposed under the shop_account_benefit_id key.
            String shopAccountBenefitId = benefitsData.benefitId;
            if (shopAccountBenefitId != null) {
                addKeyword(KEY_TEMP_SHOP_ACCOUNT_BENEFIT_ID,  shopAccountBenefitId.replace("\\n", "<BR>"));
            }
            String benefitTitle = benefitsData.benefitTitle;
            if (benefitTitle != null) {
                addKeyword(KEY_TEMP_BENEFIT_TITLE, benefitTitle.replace("\\n", "<BR>"));
            }
            String benefitImage = benefitsData.benefitImage;
            if (benefitImage != null) {
                addKeyword(KEY_TEMP_BENEFIT_IMAGE, benefitImage.replace("\\n", "<BR>"));
            }
            String benefitText = benefitsData.benefitText;
            if (benefitText != null) {
                addKeyword(KEY_TEMP_BENEFIT_TEXT, benefitText.replace("\\n", "<BR>"));
            }
            String noticeText = benefitsData.noticeText;
            if (noticeText != null) {
                addKeyword(KEY_TEMP_NOTICE_TEXT, noticeText.replace("\\n", "<BR>"));
            }
            String releaseDay = benefitsData.releaseDay;
            if (releaseDay != null) {
                // releaseDay is parsed as a JST yyyyMMddHHmmss string and formatted with both date
                // and time; the <BR> replacement runs before parsing.
                addKeyword(KEY_TEMP_RELEASE_DAY, MADateTimeUtil.convertToJSTPresentationDateTimeString(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(releaseDay.replace("\\n", "<BR>"))));
            }
            String closeDay = benefitsData.closeDay;
            if (closeDay != null) {
                // closeDay is formatted as a date only, unlike releaseDay, which keeps its time.
                addKeyword(KEY_TEMP_CLOSE_DAY, MADateTimeUtil.convertToJSTPresentationDateString(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(closeDay.replace("\\n", "<BR>"))));
            }
            String url =  benefitsData.url;
            if (url != null) {
                addKeyword(KEY_TEMP_URL, url.replace("\\n", "<BR>"));
            }
            String benefitType =  benefitsData.benefitType;
            if (benefitType != null) {
                addKeyword(KEY_BENEFIT_TYPE, benefitType.replace("\\n", "<BR>"));
            }
            String categoryId =  benefitsData.categoryId;
            if (categoryId != null) {
                addKeyword(KEY_CATEGORY_ID, categoryId.replace("\\n", "<BR>"));
            }
            String categoryName =  benefitsData.categoryName;
            if (categoryName != null) {
                addKeyword(KEY_CATEGORY_NAME, categoryName.replace("\\n", "<BR>"));
            }
            // categoryOrder is a primitive int, so this keyword is always added; for example, 3
            // becomes "3".
            addKeyword(KEY_CATEGORY_ORDER, Integer.toString(benefitsData.categoryOrder));
            // The flag keyword is added only for the exact string "1"; any other value, including
            // null, leaves the key absent instead of setting it to "false".
            if ("1".equals(benefitsData.flgShopAttach)) {
                addKeyword(KEY_FLG_SHOP_ATTACH, "true");
            }
            String linkType = benefitsData.linkType;
            if (linkType != null) {
                addKeyword(KEY_TEMP_LINK_TYPE, linkType.replace("\\n", "<BR>"));
            }
        }
    }

}
