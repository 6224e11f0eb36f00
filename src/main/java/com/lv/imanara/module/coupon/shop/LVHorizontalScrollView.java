/*
 * Horizontal scroller that holds a row of equal-width item views in one inner LinearLayout. It
 * tracks which item sits under its horizontal center. After init() has measured the item width,
 * every scroll works out the centered index and posts it to an optional Handler, in Message.arg1,
 * when that index changes. It also switches between a searching spinner, a no-results text and
 * itself. Hiding the view also hides the two gallery arrows passed in through initOtherResource,
 * which must be called before any show or hide method.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lv.imanara.core.base.util.LogUtil;

import java.util.List;

public class LVHorizontalScrollView extends HorizontalScrollView {

    /**
     * Only direct child of the scroll view. All items are added to it and cleared from it.
     */
    private final LinearLayout llInside;
    /**
     * Pixel distance of the last scroll, new x minus old x, so it is negative when scrolling left.
     */
    private int moveSize;
    /**
     * Width of one item, taken as the inner row width divided by the child count. It stays 0 until
     * init() runs with children present.
     */
    private int itemSize;
    private int itemcount;
    /**
     * Absolute x of the view's center inside the scrolled content.
     */
    private int checkCenterPosX;// 中心座標
    private ProgressBar progress;
    private TextView noSearchText;
    private ImageView galleryArrowLeft;
    private ImageView galleryArrowRight;
    /**
     * Index last reported to the handler, or set by setIndex. It is used to send a message only on
     * a change.
     */
    private int lastIndex;
    /**
     * Optional. When set, it receives a Message whose arg1 is the newly centered item index.
     */
    private Handler changePostionHandler;
    /**
     * Pixels subtracted in setIndex, so the target item starts this far from the left edge instead
     * of flush with it.
     */
    private final static int PADDING_LEFT_VALUE = 40;

    public LVHorizontalScrollView(Context context) {
        super(context);
        // Turns off edge fading and the scrollbar, and fills the parent width.
        setFadingEdgeLength(0);
        setHorizontalScrollBarEnabled(false);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.llInside = new LinearLayout(context);
        llInside.setOrientation(LinearLayout.HORIZONTAL);
        llInside.setGravity(Gravity.CENTER_HORIZONTAL);
        this.addView(llInside);
    }


    /**
     * アイテムのサイズを個数から求める
     */
    public void init() {
        // Must run after the items are laid out, since getWidth() is 0 before layout. For example,
        // a 900 px row with 3 children gives itemSize 300. With no children, the earlier values
        // are kept.
        if (0 < llInside.getChildCount()) {
            itemSize = llInside.getWidth() / llInside.getChildCount();
            itemcount = llInside.getChildCount();
        }
    }

    /**
     * プログレスやテキストなど周辺のビューの設定
     *
     * @param galleryArrowRight GalleryArrowRight
     * @param galleryArrowLeft  GalleryArrowLeft
     * @param progress          Progress
     * @param noSearchText      No Search Text
     */
    public void initOtherResource(ImageView galleryArrowRight, ImageView galleryArrowLeft, ProgressBar progress, TextView noSearchText) {
        this.progress = progress;
        this.noSearchText = noSearchText;
        this.galleryArrowLeft = galleryArrowLeft;
        this.galleryArrowRight = galleryArrowRight;
        // Goes through the overridden setVisibility, so the arrows assigned just above are hidden
        // too. The field assignments must come first.
        this.setVisibility(View.INVISIBLE);// はじめは表示しない(タップされないようにするため)
    }


    /**
     * 項目は0件のとき
     */
    public void showNoItem() {
        noSearchText.setVisibility(View.VISIBLE);
        progress.setVisibility(View.INVISIBLE);
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * スクロールビューを表示させ、ほかのviewを隠す
     */
    public void showScrollView() {
        progress.setVisibility(View.GONE);
        noSearchText.setVisibility(View.GONE);
        this.setVisibility(View.VISIBLE);
    }

    /**
     * 検索中の状態にする
     */
    public void setSearchingState() {
        progress.setVisibility(View.VISIBLE);
        noSearchText.setVisibility(View.GONE);
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * Changes only the spinner, leaving the no-results text and the scroller as they are.
     */
    public void setProgressVisibility(int visible) {
        progress.setVisibility(visible);
    }

    @Override
    public void setVisibility(int visibility) {
        // Every visibility change also goes to the arrows. GONE or INVISIBLE needs the arrow
        // fields set, or it fails on null.
        super.setVisibility(visibility);
        setArrowVisibility(visibility);
    }

    private void setArrowVisibility(int visibility) {
        // Showing the scroller never shows the arrows. Making them visible is left to the caller.
        if (visibility == View.VISIBLE) {
            // 何もしない
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            galleryArrowLeft.setVisibility(visibility);
            galleryArrowRight.setVisibility(visibility);
        }
    }

    /**
     * アイテムを追加する
     *
     * @param viewItem viewitem
     */
    private void addChildItem(View viewItem) {
        llInside.addView(viewItem);
    }

    public void addChildItemList(List<View> list) {
        for (View child : list) {
            addChildItem(child);
        }
    }

    /**
     * 追加した項目数を求める
     *
     * @return int 項目数
     */
    public int getChildImteValue() {
        return llInside.getChildCount();
    }


    /**
     * viewをすべてクリアする
     */
    public void clear() {
        // Resets all measurements along with the views, so init() must be called again once new
        // items are laid out.
        itemSize = 0;
        itemcount = 0;
        checkCenterPosX = 0;
        moveSize = 0;
        lastIndex = 0;
        llInside.removeAllViews();
    }

    @Override
    protected void onScrollChanged(int newx, int y, int _x, int y_) {
        // 中心座標を計算する
        int gallerySize = getWidth();
        // For example, with newx 450 and a 600 px wide view, the center is 750. With itemSize 300
        // that is item 2.
        checkCenterPosX = newx + (gallerySize / 2);
        // 現在中心のアイテムindexを求める
        int nowFocusIndex = getCenterImteIndex();
        // The handler is told only when the centered index changes, not on every scroll pixel.
        if (lastIndex != nowFocusIndex) {
            lastIndex = nowFocusIndex;
            if (changePostionHandler != null) {
                Message msg = new Message();
                msg.arg1 = lastIndex;
                changePostionHandler.sendMessage(msg);
            }
        }
        LogUtil.e("lastFocusIndex:" + lastIndex);
        LogUtil.e("nowFocusIndex :" + nowFocusIndex);

        // Negative while moving left and 0 when there is no movement. The edge checks below rely
        // on this.
        moveSize = newx - _x;
        // 右端と左端に到着したかを確認する
        if (isMoveMax()) {
            // 右端到着
        } else if (isMoveMin()) {
            // 左端到着
        }

        super.onScrollChanged(newx, y, _x, y_);
    }

    /**
     * 真ん中のアイテムインデックスが分かる
     *
     * @return int index
     */
    private int getCenterImteIndex() {
        // Guards against division by zero before init(), and reports index 0 then.
        if (0 < itemSize) {
            return checkCenterPosX / itemSize;
        } else {
            return 0;
        }
    }

    /**
     * 右端に到達したかを確認する true →右端に到達 false →右端に到達していない
     *
     * @return boolean 右端に到達したかを表す
     */
    private boolean isMoveMax() {
        // Counts as the right end once the scroll offset reaches the view's own width and the last
        // move was not rightward.
        if (getScrollX() >= getWidth() && moveSize < 1) {
            return true;
        }
        return false;
    }

    /**
     * 左端に到達したかを確認する true →左端に到達 false →左端に到達していない
     *
     * @return boolean 左端に到達したかを表す
     */
    private boolean isMoveMin() {
        // Counts as the left end when the offset is 0 and the last move was not rightward.
        if (getScrollX() < 1 && moveSize < 1) {
            return true;
        }
        return false;
    }

    /**
     * 指定のアイテムの位置までスクロールする
     *
     * @param index スクロール先のアイテムインデックス
     */
    public void setIndex(int index) {
        // For example, itemSize 300 and index 2 give 600 − 40 = 560. Before init(), itemSize is 0,
        // so the target is −40.
        int posX = (itemSize * index) - PADDING_LEFT_VALUE;
        scrollTo(posX, 0);
        // Set after scrolling, so the handler is not told again about this index once it stays
        // centered.
        lastIndex = index;
    }

    public void setChangePostionHandler(Handler changePostionHandler) {
        this.changePostionHandler = changePostionHandler;
    }
}
