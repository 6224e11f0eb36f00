/*
 * Maps a stamp_card XML element with Simple XML; strict=false lets unknown child elements be
 * skipped. Progress is derived from two counts: all stamps checked in across repeated rounds, and
 * the number of stamps per round. Each progress method divides or takes the remainder by
 * stampCount, so a stampCount of 0 throws ArithmeticException. isCheckable compares the current
 * time from MADateTimeUtil with the card's start and end dates.
 */
package com.lv.imanara.core.maapi.result.entity;

import com.lv.imanara.core.base.util.MADateTimeUtil;

import java.util.List;

import org.joda.time.DateTime;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 *
 * スタンプカードレスポンスエンティティ
 */
@Root(name = "stamp_card", strict = false)
public class StampCard {

    /**
     * Elements without required=false must be present, or the Simple XML read fails.
     */
    @Element(name = "card_id")
    public String cardId;

    @Element(name = "card_title", required = false)
    public String cardTitle;

    @Element(name = "card_description", required = false)
    public String cardDescription;

    @Element(name = "card_description_url", required = false)
    public String cardDescriptionUrl;

    @Element(name = "exchange_limit_date")
    public String exchangeLimitDate;

    @Element(name = "card_start_date")
    public String cardStartDate;

    @Element(name = "card_end_date")
    public String cardEndDate;

    @Element(name = "stamp_count")
    public int stampCount;

    @Element(name = "checked_in_stamp_count")
    public int checkedInStampCount;

    @Element(name = "is_completed")
    public boolean isCompleted;

    @Element(name = "header_image", required = false)
    public String headerImage;

    @Element(name = "before_stamp_image", required = false)
    public String beforeStampImage;

    @Element(name = "after_stamp_image", required = false)
    public String afterStampImage;

    @Element(name = "before_final_stamp_image", required = false)
    public String beforeFinalStampImage;

    @Element(name = "after_final_stamp_image", required = false)
    public String afterFinalStampImage;

    @Element(name = "notice_text", required = false)
    public String noticeText;

    /**
     * Inline list: prize_data elements sit directly under stamp_card with no wrapper element, and
     * the field stays null when there are none.
     */
    @ElementList(inline = true, name = "prize_data", required = false)
    public List<PrizeData> prizeDataList;

    /**
     * 完了した回数
     *
     * @return 完了した回数
     */
    public int getCompleteNumberOfTimes() {
        // Integer division: 23 stamps with stampCount 10 gives 2 completed rounds.
        return checkedInStampCount / stampCount;
    }

    /**
     * 現在何回目のスタンプラリーかの店舗チェックイン数を取得
     *
     * @return 今回何回目かの店舗チェックイン数
     */
    public int getCheckedInStampCountOfThisTime() {
        // 達成済みの場合は、たまり具合は満タン
        if (isJustCleared()) {
            // Example: 20 of 10 gives 20 % 10 = 0, but a just-cleared card is shown full at 10
            // rather than empty.
            return stampCount;
        }

        // Stamps in the current round: 23 % 10 = 3; also 0 before any check-in.
        return checkedInStampCount % stampCount;
    }

    /**
     * あと何個チェックインすればクリアかの残数
     *
     * @return あと何個チェックインすればクリアか
     */
    public int getRemainStampCountOfThisTime() {
        // Built on the per-round count, so 23 of 10 leaves 7 and a just-cleared card leaves 0.
        return stampCount - getCheckedInStampCountOfThisTime();
    }

    /**
     * 景品交換可能か
     *
     * @return 景品交換可能ならtrue 不可能ならfalse
     */
    public boolean isExchangable() {
        // True once at least one full round is done, e.g. 10 or more stamps when stampCount is 10.
        return (0 < getCompleteNumberOfTimes());
    }

    /**
     * 達成済みかどうか
     *
     * @return 達成済みならtrue 達成していない場合はfalse
     */
    public boolean isJustCleared() {
        // True only on an exact non-zero multiple: 20 of 10 is true, while 0 and 23 are false.
        return ((checkedInStampCount % stampCount) == 0) && (0 < getCompleteNumberOfTimes());
    }

    /**
     * 今チェックイン可能かどうか
     *
     * @return チェックインできるならtrue できないならfalse
     */
    public boolean isCheckable() {
        // Both date strings are parsed on every call; the window includes both its start and its
        // end instant.
        DateTime startDateTime = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(cardStartDate);
        DateTime endDateTime = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(cardEndDate);
        DateTime nowDateTime = MADateTimeUtil.nowJSTDateTime();
        long nowMillis = nowDateTime.getMillis();

        // カードの公開期間内の場合は、チェックイン可能
        return ((startDateTime.getMillis() <= nowMillis) && (nowMillis <= endDateTime.getMillis()));
    }

}
