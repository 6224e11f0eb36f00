package com.lv.imanara.core.module.data;

import java.io.Serializable;

public class TemplateKeywordData implements Serializable {

    /** デフォルト */
    private static final long serialVersionUID = 1L;

    /** キーワード */
    private String keyword;

    /** 置換文字列 */
    private String replace;

    /**
     * コンストラクタ
     *
     * @param keyword キーワード
     * @param replace 置換文字列
     */
    public TemplateKeywordData(String keyword, String replace) {
        this.keyword = keyword;
        this.replace = replace;
    }

    /**
     * キーワードを取得する。
     *
     * @return キーワード
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * キーワードを設定する。
     *
     * @param keyword キーワード
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 置換文字列を取得する。
     *
     * @return 置換文字列
     */
    public String getReplace() {
        return replace;
    }

    /**
     * 置換文字列を設定する。
     *
     * @param replace 置換文字列
     */
    public void setReplace(String replace) {
        this.replace = replace;
    }

}
