/*
 * Response holding BenefitData entries placed directly under the root; benefitDataList stays null
 * when the response has none.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.BenefitData;

import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * 個別特典取得APIクラス
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiGetUserIndividualBenefitResult extends MaBaasApiBaseResult {

    @ElementList(name = "benefit", inline = true, required = false)
    public List<BenefitData> benefitDataList;
}
