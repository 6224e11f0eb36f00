/*
 * Immutable record of one advertisement entry: an id, text, link and image URL, fixed at
 * construction and read back through getters, plus two status string constants.
 */
package com.lv.imanara.core.module.data;

public class AdvData {

    /**
     * 正常
     */
    static public final String SUCCESS = "success";

    /**
     * エラー
     */
    static public final String ERROR = "error";

    private final String cmImageURL;
    private final String cmText;
    private final String cmLink;
    private final String cmId;

    /**
     * Arguments come in the order id, text, link, image URL, which differs from the field
     * declaration order, so callers must follow this signature.
     */
    public AdvData(final String cmId, final String cmText, final String cmLink,final String cmImageURL) {
        this.cmId = cmId;
        this.cmText = cmText;
        this.cmLink = cmLink;
        this.cmImageURL = cmImageURL;
    }

    public String getCmImageURL() {
        return cmImageURL;
    }

    public String getCmText() {
        return cmText;
    }

    public String getCmLink() {
        return cmLink;
    }

    public String getCmId() {
        return cmId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AdvData{");
        sb.append("cmImageURL='").append(cmImageURL).append('\'');
        sb.append(", cmText='").append(cmText).append('\'');
        sb.append(", cmLink='").append(cmLink).append('\'');
        sb.append(", cmId='").append(cmId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
