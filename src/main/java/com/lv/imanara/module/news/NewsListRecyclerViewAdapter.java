/*
 * Binds news items to rows of the rowdata_appinfo_item layout, coloring each row from module
 * settings and showing its created date and title. The adapter holds the list reference it is
 * given, and setInfoDataList replaces it. Callers then call notifyDataSetChanged, as NewsActivity
 * does, since this class never notifies. A null list reports zero items. A row tap hands that
 * row's item to the listener supplied at construction.
 */
package com.lv.imanara.module.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.module.data.InfoData;
import com.dortalor.R;

import java.util.ArrayList;

/**
 * お知らせ一覧のRecyclerViewAdapter .
 *
 */
public class NewsListRecyclerViewAdapter extends RecyclerView.Adapter {

    /** お知らせ情報リスト.*/
    private ArrayList<InfoData> mInfoDataList;

    /**
     * 選択されたお知らせ情報の返却用Listener.
     */
    private final OnNewsListSelectedListener mOnNewsListSelectedListener;


    /**
     * コンストラクタ.
     *
     * @param infoDataList お知らせ情報リスト
     * @param listener     選択されたお知らせ情報の返却用Listener
     */
    public NewsListRecyclerViewAdapter(ArrayList<InfoData> infoDataList, OnNewsListSelectedListener listener) {

        // The list may be null, and getItemCount then reports zero rows.
        mInfoDataList = infoDataList;
        mOnNewsListSelectedListener = listener;
    }

    /**
     * お知らせ情報リストを設定する.
     *
     * @param infoDataList お知らせ情報リスト
     */
    public void setInfoDataList(ArrayList<InfoData> infoDataList) {
        // Only swaps the reference; the caller must notify the RecyclerView itself.
        mInfoDataList = infoDataList;
    }


    /**
     * {@inheritDoc} .
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowdata_appinfo_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * {@inheritDoc} .
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Matches getItemCount returning 0 for a null list, so binding is not expected to reach
        // this return in practice.
        if (mInfoDataList == null) {
            return;
        }

        final InfoData infoData = mInfoDataList.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.layout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        // The listener is set again on every bind, so a recycled row reports the item it now
        // shows, captured in infoData.
        viewHolder.layout.setOnClickListener(view -> {
            if (null != mOnNewsListSelectedListener) {
                mOnNewsListSelectedListener.onDetailButtonClick(infoData);
            }
        });

        // Colors come from ModuleSettingManager on every bind, not from the layout.
        viewHolder.border.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));

        // The created date is shown as stored, without the <BR> replacement the detail screen
        // applies.
        viewHolder.createdText.setText(infoData.getCreated());
        viewHolder.createdText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        viewHolder.titleText.setText(infoData.getTitle());
        viewHolder.titleText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

    }

    /**
     * {@inheritDoc} .
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mInfoDataList == null) {
            return 0;
        } else {
            return mInfoDataList.size();
        }
    }

    /**
     * 一覧の選択を返すリスナ.
     */
    interface OnNewsListSelectedListener {
        /**
         * お知らせ一覧の詳細のボタンをクリックした際のコールバック.
         *
         * @param infoData お知らせデータ
         */
        void onDetailButtonClick(InfoData infoData);
    }

    /**
     * お知らせ情報の項目.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        /** 配置.*/
         final LinearLayout layout;
        /** お知らせの作成日.*/
         final TextView createdText;
        /** お知らせのタイトル.*/
         final TextView titleText;
        /** お知らせの境界線.*/
        final View border;

        /**
         * コンストラクタ.
         *
         * @param view ビュー
         */
        ViewHolder(View view) {
            super(view);
            // Each holder looks up its views once, and every later bind reuses them.
            layout = (LinearLayout) view.findViewById(R.id.appinfo_layout);
            createdText = (TextView) view.findViewById(R.id.created_text);
            titleText = (TextView) view.findViewById(R.id.title_text);
            border = view.findViewById(R.id.border);
        }
    }
}
