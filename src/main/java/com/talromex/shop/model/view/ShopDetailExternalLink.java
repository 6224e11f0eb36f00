/*
 * Copies anchor and href from API link entities into a model that Gson serializes under the keys
 * anchor and href.
 */
package com.talromex.shop.model.view;

import com.google.gson.annotations.SerializedName;
import com.lv.imanara.core.maapi.result.entity.ExternalLink;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailExternalLink {

    @SerializedName("anchor")
    private String anchor;
    @SerializedName("href")
    private String href;

    private ShopDetailExternalLink(ExternalLink link){
        this.anchor = link.getAnchor();
        this.href = link.getHref();
    }

    /**
     * Returns null rather than an empty list for null input, so callers must handle both;
     * otherwise it yields one element per input, in the same order.
     */
    public static List<ShopDetailExternalLink> convert(List<ExternalLink> headerImageInfoList){
        if(headerImageInfoList == null){ return null; }
        List<ShopDetailExternalLink> dataList = new ArrayList<>();
        for(ExternalLink model : headerImageInfoList){
            dataList.add(new ShopDetailExternalLink(model));
        }
        return dataList;
    }
}
