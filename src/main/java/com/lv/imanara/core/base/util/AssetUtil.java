/*
 * Reads a whole text file from the app's assets into one string, line by line.
 */
package com.lv.imanara.core.base.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetUtil {

    /**
     * assetsにある指定されたファイルの内容を読み取って返す.
     *
     * @param context  コンテキスト
     * @param filename ファイル名
     * @return ファイルの内容
     * @throws IOException 入出力エラー
     */
    public static String getAssetsFile(Context context, String filename) throws IOException {

        // Throws IOException if the asset cannot be opened.
        InputStream is = context.getResources().getAssets().open(filename);
        // No charset is given, so the platform default charset decodes the bytes.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder builder = new StringBuilder();
        String line;

        /** １行ずつテキストファイルを読み込む */
        while ((line = reader.readLine()) != null) {
            // readLine strips line terminators, so each line gets '\n' again, including the last
            // line, and "\r\n" comes back as "\n".
            builder.append(line).append('\n');
        }

        reader.close();

        return builder.toString();
    }

}
