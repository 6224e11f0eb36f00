package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.PushHistory;

import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * プッシュ通知履歴リスト取得APIクラス。
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiPushHistoryResult extends MaBaasApiBaseResult {

    /**
     * プッシュ通知履歴リスト。
     */
    @ElementList(name="push_history", inline=true, required=false )
    public List<PushHistory> pushHistoryList;
}
