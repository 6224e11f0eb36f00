/*
 * Holds three immutable flags for a member attribute: in use, required, and changeable.
 */
package com.lv.imanara.core.module.data;

public class MemberAttributeProperty {

    // 使用/未使用フラグ
    private final boolean use;
    // 必須/任意フラグ
    private final boolean necessary;
    // 変更可能/変更不可能フラグ
    private final boolean update_enable;

    /**
     * The parameter nessesary is stored in the field necessary and read back by isNessesary.
     */
    public MemberAttributeProperty(final boolean use,
                                   final boolean nessesary,
                                   final boolean update_enable) {
        this.use = use;
        this.necessary = nessesary;
        this.update_enable = update_enable;
    }

    public boolean isUse() {
        return use;
    }

    public boolean isNessesary() {
        return necessary;
    }

    public boolean isUpdateEnable() {
        return update_enable;
    }

}
