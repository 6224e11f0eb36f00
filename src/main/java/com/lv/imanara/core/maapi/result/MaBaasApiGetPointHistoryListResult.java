/*
 * Response holding PointHistory entries placed directly under the root; pointHistoryList stays
 * null when the response lists none.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.PointHistory;

import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * ポイント履歴リスト取得API
 */
@SuppressWarnings("unused")
public class MaBaasApiGetPointHistoryListResult extends MaBaasApiBaseResult {

    @ElementList(name = "point_history", inline = true, required = false)
    public List<PointHistory> pointHistoryList;
}
