/*
 * Builds one clickable view per shop for the horizontal scroller, using the shop coupon adapter in
 * horizontal-list mode to inflate each row. Each view carries its list position as its tag. A tap
 * posts that position to the optional click Handler in Message.arg1.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;

import java.util.ArrayList;
import java.util.List;

public class LVHorizontalScrollViewItem extends ShopCouponAdapter {
    private Handler clickHandle;
    public LVHorizontalScrollViewItem(Context context) {
        super(context,AdapterTypeManager.TYPE_HORIZONTAL_LIST);
    }

    /**
     * Returns views in the same order as shopList. Each view's tag equals its index in the list,
     * so a reported index can be used directly on shopList.
     */
    public List<View> getViewList(List<Shop> shopList) {
        List<View> viewList = new ArrayList<>();
        int index=0;
        for (Shop shop : shopList) {
            viewList.add(getViewItem(index, shop));
            index++;
        }
        return viewList;
    }

    private View getViewItem(int position, Shop shop) {
        View view = getContentView(shop);
        view.setOnClickListener(v -> {
            // Reads back the Integer position stored by setTag below. The tag is set before the
            // view can be tapped.
            int itemIndex = (int) v.getTag();
            LogUtil.e("押されました:" + itemIndex);
            // With no handler set, the tap is only logged.
            if (clickHandle != null) {
                Message msg = new Message();
                msg.arg1 = itemIndex;
                clickHandle.sendMessage(msg);
            }
        });
        view.setTag(position);
        return view;
    }

    public void setClickHandle(Handler clickHandle) {
        this.clickHandle = clickHandle;
    }
}
