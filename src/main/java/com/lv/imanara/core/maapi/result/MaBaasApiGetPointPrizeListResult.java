/*
 * Response holding PrizeData entries placed directly under the root; prizeDataList stays null when
 * no prize_data element is present.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.PrizeData;

import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * ポイント景品リスト取得API
 */
@SuppressWarnings("unused")
public class MaBaasApiGetPointPrizeListResult extends MaBaasApiBaseResult {

    @ElementList(name = "prize_data", inline = true, required = false)
    public List<PrizeData> prizeDataList;

}
