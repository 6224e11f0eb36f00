package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcelable;

/**
 * メニューデータに関する抽象実装.<br>
 * 本クラスは、メニューダイアログへ表示する処理を実装する上でのメニューデータに関する抽象実装.<br>
 * 機能等でメニューダイアログを必要とする場合は、本クラスを継承する.
 */
public abstract class AbstractMenuData implements MenuData, Parcelable {}
