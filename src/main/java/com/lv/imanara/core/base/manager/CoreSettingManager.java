/*
 * Holds the core library's compile-time settings: debug, logging and feature switches, resource
 * paths and file names, the starting version codes and the database version.
 */
package com.lv.imanara.core.base.manager;

/**
 * These are compile-time constants, so classes compiled against them copy the values in; changing
 * a value requires recompiling the code that uses it.
 */
public class CoreSettingManager {

	/**
	 * Private constructor so the class is used only for its static constants and is never
	 * instantiated.
	 */
	private CoreSettingManager() { }
	//## Coreライブラリバージョン
	public static final String CORE_VERSION = "1.29.0";
	
	//####################################
	// 各種設定値
	//####################################
	/** DEBUGモード */
	public static final boolean DEBUG = false;

	/** ## ログ表示 true:表示する/false:表示しない*/
	public static final boolean LOG = false;

    /** スクリーンショット取得可否 true:可能/false:不可*/
	public static final boolean ENABLE_SCREEN_SHOT = false;

	/** assetsからHTMLファイルの読み込みを行うか */
	public static final boolean LOAD_HTML_FROM_ASSETS = false;

	/** WebContents確認フラグ true:可能/false:不可*/
	public static final boolean WEB_CONTENTS_CHECK_FLAG = false;

	//## 全ファイル共通 文字コード
	public static final String STRING_CODE = "UTF-8";

	//## バージョン管理
	//テキスト形式の数字
	//数値形式の数字ではないようにcodeネーム（L00,S00,Z00等）を使用
	public static final String FIRST_LITERAL_VERSION = "L00";
	public static final String FIRST_SETTING_VERSION = "S00";
	/**
	 * Each resource type has its own letter prefix, literals L, settings S and zip file Z, so the
	 * three version codes cannot be confused with one another.
	 */
	public static final String FIRST_ZIP_FILE_VERSION = "Z00";
	
	//## HTMLファイルに関する設定
	//HTMLリソースファイルの置き場
	public static final String LOCAL_STRAGE_HTML_FOLDER_PATH = "www/";
	//HTMLリソースURIに付属する拡張子
	public static final String HTML_RESOUCE_URI_POSTFIX = ".html";

	//バイナリファイルのバージョン（相対パス含む）
	public static final String BINARY_VERSION_TEXT = "version.txt";
	//バイナリ名
	public static final String BINARY_FILE_NAME = "html.zip";
	//## パスに関する設定
	//ドキュメントルートのアプリフォルダ名
	public static final String DOCUMENT_ROOT_NAME = "setting";
	
	//## データベース
	public static final int DATA_BASE_VERSION = 20;		// DBバージョン

	//リストの区切り線の高さ定義
	public static final int LIST_DIVIDE_HEIGHT = 1;
	//## XMLファイル名
	/// XMLファイル名(リテラル)
	public static final String LITERAL_FILE_NAME = "Literal.xml";
	/// XMLファイル名(モジュール設定)
	public static final String MODULE_SETTING_FILE_NAME = "ModuleSetting.xml";
}
