/*
 * Calls `onLoadMore` with an increasing page number when a list scrolls so that its last item is
 * on screen. It then waits until the adapter's item count grows before it can ask again.
 */
package com.lv.imanara.core.base.logic;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Item count seen when the last load finished.
     */
    private int previousTotal = 0;
    /**
     * Starts true, so nothing loads until the first scroll sees more than 0 items.
     */
    private boolean loading = true;

    private int current_page = 1;
    private final LinearLayoutManager mLinearLayoutManager;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();


        if (loading) {
            // If a load adds no items, `loading` stays true and no further page is requested.
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        int visibleThreshold = 0;
        // Example: total 20, 5 visible, first visible 15; 20 - 5 = 15 ≤ 15, so page 2 loads.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            current_page++;

            onLoadMore(current_page);

            loading = true;
        }
    }

    protected abstract void onLoadMore(int current_page);
}
