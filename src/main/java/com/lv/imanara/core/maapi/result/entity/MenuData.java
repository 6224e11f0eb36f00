package com.lv.imanara.core.maapi.result.entity;

/**
 * メニューデータに関するインターフェース.<br>
 * 本クラスは、メニューダイアログへ表示する処理を実装する上でのメニューデータをインターフェース化したものです.<br>
 * 機能等でメニューダイアログを必要とする場合は、本インターフェースを実装する
 */
public interface MenuData {

    /**
     * メニューIDを取得.<br>
     *
     * @return メニューID
     */
    String getId();

    /**
     * 現在のメニュー階層を取得.<br>
     * 1＝第一階層、2＝第二階層の意味.<br>
     *
     * @return 現在のメニュー階層
     */
    int getLayer();

    /**
     * 現在のメニュー名を取得.<br>
     *
     * @return 現在のメニュー名
     */
    String getMenuName();

    /**
     * イメージ名.<br>
     * nullが許可される.<br>
     *
     * @return イメージ名
     */
    String getImage();

    /**
     * この項目が、次階層があるかどうかを返す.<br>
     *
     * @return true＝次の階層あり、false＝無し
     */
    boolean hasNextLayer();

    /**
     * 次の階層のIDを取得.<br>
     * 例: s_category_id, family_id, activity_type_idなど.<br>
     *
     * @return 次の階層のID
     */
    String getNextId();

    /**
     * 現在のメニュー階層から、次の階層を取得.<br>
     * 1＝第一階層、2＝第二階層の意味.<br>
     *
     * @return 次の階層
     */
    int getNextLayer();

}
