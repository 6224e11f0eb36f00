/*
 * Builds the detail pages for the gallery pager, one inflated view per menu entry, and uses that
 * view itself as the page key. instantiateItem casts the entry to MenuL4Data, colors the views
 * from module settings, and fills in title, explanation, price, link button and image. The pager
 * adds views in instantiateItem and removes them in destroyItem, and isViewFromObject matches them
 * by equals. Tapping the link sends a "TAPPED_GALLERY_LINK" analytics event with the entry id,
 * then opens the URL in a browser.
 */
package com.lv.imanara.module.gallery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.AbstractMenuData;
import com.lv.imanara.core.maapi.result.entity.MenuL4Data;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryDetailAdapter extends PagerAdapter {
    /**
     * Used both for Picasso image loading and for starting the browser on a link tap.
     */
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Same list instance the activity holds, so the page count and the activity's index lookups
     * stay in step.
     */
    private final ArrayList<AbstractMenuData> mMenuList;

    public GalleryDetailAdapter(Context context, ArrayList<AbstractMenuData> menuList) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mMenuList = menuList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Every entry must be a MenuL4Data; any other AbstractMenuData subtype throws
        // ClassCastException here.
        MenuL4Data menudata = (MenuL4Data) mMenuList.get(position);
        // Inflated without a parent; it is attached to the container further down, before being
        // returned.
        View itemview = inflater.inflate(R.layout.rowdata_menu_detail_item, null);

        ViewHolderMenuDetail viewholder = new ViewHolderMenuDetail();
        viewholder.sumImg = (ImageView) itemview.findViewById(R.id.sum_img);
        viewholder.progress = (ProgressBar) itemview.findViewById(R.id.progress);
        viewholder.title_text = (TextView) itemview.findViewById(R.id.title_text);
        viewholder.price_text = (TextView) itemview.findViewById(R.id.price_text);
        viewholder.msg_text = (TextView) itemview.findViewById(R.id.msg_text);
        viewholder.link_button = (Button) itemview.findViewById(R.id.link_button);
        viewholder.layout = (LinearLayout) itemview.findViewById(R.id.menu_detail_adapter_ll);

        viewholder.layout.setBackgroundColor(CoreUtil.createColorCode(
                ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        viewholder.link_button.setTextColor(CoreUtil.createColorCode(
                ModuleSettingManager.COLOR_MAIN_TEXT));
        viewholder.title_text.setTextColor(CoreUtil.createColorCode(
                ModuleSettingManager.COLOR_NORMAL_TEXT));
        viewholder.price_text.setTextColor(CoreUtil.createColorCode(
                ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        viewholder.msg_text.setTextColor(CoreUtil.createColorCode(
                ModuleSettingManager.COLOR_NORMAL_TEXT));

        itemview.setTag(viewholder);
        viewholder.progress.setVisibility(View.VISIBLE);

        viewholder.title_text.setText(menudata.name);
        viewholder.msg_text.setText(menudata.explain);

        String linkText = menudata.linkText;
        // Both are final because the click lambda captures them.
        final String linkUrl = menudata.linkUrl;
        final String menuId = menudata.id;
        // Only a null URL hides the button; an empty string still shows it with a click handler.
        if (linkUrl != null) {
            // リンクテキストが空の場合は、デフォルト設定からメニューURLのデフォルト名を持ってくる
            if (TextUtils.isEmpty(linkText)) {
                LogUtil.d("linkUrl : " + linkUrl + " : linkText isEmpty");
                // Example: linkUrl set and linkText null or "" gives the label from the
                // "label_menu_url_default" literal.
                linkText = LiteralManager.getInstance().getStr("label_menu_url_default");
            }

            viewholder.link_button.setText(linkText);
            viewholder.link_button.setOnClickListener(view -> {
                // リンクボタン押下時のGAイベント送信
                GoogleAnalyticsUtil.send(
                        view.getContext().getApplicationContext(),
                        "TAPPED_GALLERY_LINK",
                        menuId);
                // Opens the browser with the adapter's context rather than the clicked view's
                // context.
                CoreUtil.startWebBrowser(context, linkUrl, null, false, null);
            });
        } else {
            // URLが無い場合はボタンを消す
            viewholder.link_button.setVisibility(View.GONE);
        }

        // A null price hides the view; an empty string leaves it visible with no text.
        if (menudata.price != null) {
            viewholder.price_text.setText(menudata.price);
        } else {
            viewholder.price_text.setVisibility(View.GONE);
        }

        // A null or empty imageL loads the placeholder directly; otherwise a failed load falls
        // back to the same placeholder.
        if (!(TextUtils.isEmpty(menudata.imageL))) {
            Picasso.with(context).load(menudata.imageL).error(R.drawable.no_image_menu_detail).into(viewholder.sumImg);
        } else {
            Picasso.with(context).load(R.drawable.no_image_menu_detail).into(viewholder.sumImg);
        }

        // The pager expects the page to be in the container once instantiateItem returns; without
        // this the page would not be shown.
        container.addView(itemview);

        return itemview;
    }

    @Override
    public int getCount() {
        return mMenuList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key object.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view instantiateItem returned, so the cast is to that same view.
        container.removeView((View) object);
    }

    private class ViewHolderMenuDetail {
        ImageView sumImg;
        ProgressBar progress;
        TextView title_text;
        TextView price_text;
        TextView msg_text;
        Button link_button;
        LinearLayout layout;
    }
}
