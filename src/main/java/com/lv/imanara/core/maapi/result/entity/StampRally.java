/*
 * Reads the same stamp_card XML root as StampCard but keeps the per-stamp list and treats the card
 * as one round. Completion and exchange rest on the server's is_completed flag combined with the
 * check-in count. A completed card at or above stampCount still has its prize to exchange, and one
 * at zero is read as already exchanged. isCheckableTerm applies the same inclusive date-window
 * check as StampCard.
 */
package com.lv.imanara.core.maapi.result.entity;

import com.lv.imanara.core.base.util.MADateTimeUtil;

import java.util.List;

import org.joda.time.DateTime;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * スタンプラリーレスポンスエンティティ
 * スタンプラリーの情報は多くて、全部扱うのが面倒なため、必要なものだけanotationで抽出
 */
@Root(name = "stamp_card", strict = false)
public class StampRally {

    @Element(name = "card_id")
    public String cardId;

    /**
     * Filled from card_title; only the field name differs from StampCard.
     */
    @Element(name = "card_title", required = false)
    public String rallyTitle;

    @Element(name = "card_description", required = false)
    public String cardDescription;

    @Element(name = "card_description_url", required = false)
    public String cardDescriptionUrl;

    @Element(name = "stamp_count")
    public int stampCount;

    @Element(name = "checked_in_stamp_count")
    public int checkedInStampCount;

    @Element(name = "is_completed")
    public boolean isCompleted;

    @Element(name = "exchange_limit_date")
    public String exchangeLimitDate;

    @Element(name = "card_start_date")
    public String cardStartDate;

    @Element(name = "card_end_date")
    public String cardEndDate;

    /**
     * Inline list of stamp_data elements directly under stamp_card; null when the card has none.
     */
    @ElementList(inline = true, name = "stamp_data", required = false)
    public List<StampData> stampDataList;

    @Element(name = "header_image", required = false)
    public String headerImage;

    @Element(name = "notice_text", required = false)
    public String noticeText;

    @ElementList(inline = true, name = "prize_data", required = false)
    public List<PrizeData> prizeDataList;

    /**
     * 残りスタンプ数
     *
     * @return 残りスタンプ数
     */
    public int getRemainStampCount() {
        // Not clamped: 12 check-ins on a 10-stamp card returns -2.
        return stampCount - checkedInStampCount;
    }

    /**
     * チェックイン数でクリア判定
     *
     * @return true 達成済みかつチェックイン数がスタンプ総数以上
     */
    public boolean isExchangable() {
        // Needs both the flag and a full count; a completed card with 0 check-ins falls under
        // isAlreadyExchanged instead.
        return isCompleted && checkedInStampCount >= stampCount;
    }

    /**
     * 既に達成済みか
     *
     * @return 達成済み true 未達成 false
     */
    public boolean isAlreadyCleared() {
        return isCompleted;
    }

    /**
     * 現在日がチェックイン可否なら
     *
     * @return true チェックインOK false チェックインNG
     */
    public boolean isCheckableTerm() {
        // Parses both dates on each call and accepts the current instant when it equals either
        // bound.
        DateTime startDateTime = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(cardStartDate);
        DateTime endDateTime = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(cardEndDate);
        DateTime nowDateTime = MADateTimeUtil.nowJSTDateTime();
        long nowMillis = nowDateTime.getMillis();

        // カードの公開期間であれば、チェックインOK
        return ((startDateTime.getMillis() <= nowMillis) && (nowMillis <= endDateTime.getMillis()));
    }

    /**
     * 景品を既に交換済みかを取得する
     *
     * @return true 既に交換済み false 未交換 or 未達成
     */
    public boolean isAlreadyExchanged() {
        // Relies on the count being 0 after an exchange; a completed card with 0 check-ins returns
        // true.
        return isCompleted && checkedInStampCount == 0;
    }
}
