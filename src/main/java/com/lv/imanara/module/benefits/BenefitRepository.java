/*
 * Declares the data source the benefit screens use: a refresh and a next-page fetch per category,
 * each reporting its outcome only through a listener because both methods return void, a list read
 * for each category, the category list, and cancellation of fetches in progress.
 */
package com.lv.imanara.module.benefits;

import androidx.annotation.NonNull;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.maapi.result.entity.BenefitData;

import java.util.List;

public interface BenefitRepository {
    /**
     * 新規フェッチ.
     */
    interface OnRefreshFinishListener {
        /**
         * success is false when the refresh did not complete; this callback is the only completion
         * signal executeRefresh gives.
         */
        void onRefreshFinished(boolean success);
    }

    /**
     * 追加フェッチ.
     */
    interface OnAddFinishListener {
        void onAddFinished(boolean success);
    }

    /**
     * Completion callback for a fetch across all categories; BenefitsListActivity passes one as a
     * lambda to the implementation's fetchAll.
     */
    interface OnAllFetchFinishListener {
        void onAllFetchFinished(boolean success);
    }

    /**
     * カテゴリー毎の新しいデータで上書き取得
     *
     * @param activity フェッチする画面
     */
    void executeRefresh(@NonNull BenefitCategory benefitCategory,
                        @NonNull OnRefreshFinishListener listener,
                        @NonNull MAActivity activity);

    /**
     * カテゴリー毎の次のデータ取得
     *
     * @param activity フェッチする画面
     */
    void executeAddNext(@NonNull BenefitCategory benefitCategory,
                        @NonNull OnAddFinishListener listener,
                        @NonNull MAActivity activity);

    List<BenefitData> getListByCategory(@NonNull BenefitCategory benefitCategory);

    /**
     * フェッチ処理のキャンセル
     */
    void cancel();

    /**
     * カテゴリーリスト取得
     */
    List<BenefitCategory> getCategoryList();
}
