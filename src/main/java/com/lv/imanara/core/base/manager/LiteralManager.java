/*
 * Loads string literals from a locally stored XML file into an in-memory key/value map and serves
 * them by key. init reads "Literal.xml" through LocalStorage and passes it to parse. parse walks
 * the file with a pull parser, storing each string element's name attribute and text, and it
 * records the text of the version element. getStr and updateLiteralMap synchronize on a shared
 * lock object. init and getLiteralMap use the map without that lock.
 */
package com.lv.imanara.core.base.manager;

import android.content.Context;
import android.util.Xml;

import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * literal の管理
 *
 */
public final class LiteralManager implements IfLiteral
{

	private static final String TAG_VERSION = "LITERAL_SETTING_VERSION";

	/**
	 * The instance is created when the class loads. getInstance builds a new one only if this
	 * field is null.
	 */
	private static LiteralManager instance = new LiteralManager();

	// マップ(key-value)
	private final Map<String, String> literalMap = new HashMap<>();
	// リテラルファイルのバージョン
	private String literalFileVersion;

	private String xml;

	private final Object rock = new Object();

	protected XmlPullParser xpp;

	private static final String TAG_NAME_XML_START_END = "resources";
	private static final String TAG_NAME_STRING = "string";
	private static final String TAG_NAME_STRING_ID = "name";

	private LiteralManager()
	{
	}

	public static synchronized LiteralManager getInstance()
	{
		if (instance == null)
		{
			instance = new LiteralManager();
		}
		return instance;
	}

	/**
	 * キーからvalueを取得する
	 *
	 * @param key {@link String} 値を取得したい文字列の変数名
	 * @return キーに対応する値
	 */
	public String getStr(final String key)
	{
		synchronized (rock)
		{
			return literalMap.get(key);
		}
	}

	/**
	 * 初期化メソッド
	 */
	public void init(final Context context) throws Exception
	{
		// The map is cleared before parsing, so a reload replaces the old entries instead of
		// merging with them. The clear and the parse are not done under the lock.
		literalMap.clear();
		xml = LocalStorage.read(context, "Literal.xml");
		parse("UTF-8");
		LogUtil.i("Literal Load OK");
	}

	/**
	 * リテラルファイルをフォーマット変更に強い方法でParseをする
	 */
	private void parse(final String charset) throws Exception {
		final XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(stringToInputStream(xml, charset), charset);
		boolean end = false;

		// The loop stops at END_DOCUMENT, or as soon as the closing resources tag sets end.
		// Anything after that tag is never read.
		for (int eventType = pullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT && !end; eventType = pullParser.next()) {
			switch (eventType) {
				case XmlPullParser.START_TAG:
					final String name = pullParser.getName();
					if (name.equals(TAG_NAME_STRING)) {
						// 取得したいタグが見つかった場合
						final String id = pullParser.getAttributeValue(null, TAG_NAME_STRING_ID);
						// nextText returns the element's text and leaves the parser on its end
						// tag. A string element without a name attribute is stored under a null
						// key, which HashMap allows.
						final String text = pullParser.nextText();
						literalMap.put(id, text);
					} else if (name.equals(TAG_VERSION)) {
						literalFileVersion = pullParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					// The root tag is matched without regard to case, unlike the string and
					// version tags, which use equals.
					if (pullParser.getName().equalsIgnoreCase(TAG_NAME_XML_START_END)) {
						// すべてのタグがなくなっていることを確認
						end = true;
					}
					break;
				default:
					break;
			}
		}
	}

	// 文字列をInputStreamに変換
	private InputStream stringToInputStream(final String str, final String charset)
			throws UnsupportedEncodingException {
		// The string is encoded with the same charset that setInput is given, so the bytes and the
		// declared encoding agree.
		final byte[] bytes = str.getBytes(charset);
		return new ByteArrayInputStream(bytes);
	}

	public String getLiteralFileVersion()
	{
		return literalFileVersion;
	}

	public Map<String,String> getLiteralMap()
	{
		// This returns the live map, not a copy. Changes a caller makes through it are seen by
		// getStr.
		return literalMap;
	}

	public void updateLiteralMap(Map<String,String> map)
	{
		synchronized (rock)
		{
			literalMap.clear();
			literalMap.putAll(map);
		}
	}
}
