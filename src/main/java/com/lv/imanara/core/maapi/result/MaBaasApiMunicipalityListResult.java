package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.MemberAttributeMasterDataItem;

import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * 地域マスターデータ情報取得API。
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiMunicipalityListResult extends MaBaasApiBaseResult {

    /**
     * 地域マスターデータ情報。
     */
    @ElementList(name = "member_attribute_master_data_item", inline = true, required = false)
    public List<MemberAttributeMasterDataItem> memberAttributeMasterDataItemsList;
}
