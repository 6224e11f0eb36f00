/*
 * Reads and writes files in the app's private files directory, as text or raw bytes, and fills
 * that directory from the bundled "setting" assets folder. All methods are static and keep no
 * state; each resolves files through the application context, so a file written by write,
 * writeBinaryFile or copyFromAssets is the same file that exists, read and readFile look up.
 * Failures are handled differently per method: readFile only logs and returns what it has
 * collected, read returns null for a missing file, and the write and copy methods pass the
 * exception to the caller.
 */
package com.lv.imanara.core.base.device;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * <pre>
 * ＜ファイル説明＞
 * ローカルストレージへのファイルの書き込み・読み込みを行うクラス
 * </pre>
 */
public class LocalStorage {

    /**
     * 設定ファイルコピーメソッド
     *
     * <pre>
     * ・Assetsから対象のディレクトリのファイルを、ローカルストレージにコピーする
     * </pre>
     *
     * @param context コンテキスト
     * @throws IOException IO例外
     */
    public static void copyFromAssets(final Context context) throws IOException {

        LogUtil.e("Assetsからローカルストレージへコピー開始");

        // アセットからファイル読み込み
        // 設定ファイルのフォルダ名は「setting」
        String[] fileList = context.getApplicationContext().getResources().getAssets().list("setting");
        // A null or empty listing is not an error: nothing is copied and the call returns
        // normally.
        if (fileList == null || fileList.length == 0){
            // settingディレクトリ内にファイルが存在しない場合は処理を抜ける
            LogUtil.e("ファイルがありません");
            return;
        }

        AssetManager assetManager = context.getApplicationContext().getResources().getAssets();

        // Each asset is stored under its bare name, so "setting/a.json" becomes "a.json" in the
        // files directory, and MODE_PRIVATE replaces any existing file of that name.
        for (String fileName : fileList) {
            // settingディレクトリ内を1ファイルずつ順にローカルストレージへコピーする
            try (InputStream inStream = assetManager.open("setting/" + fileName);
                 FileOutputStream fileOutputStream = context.getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE)) {

                // Copies in 4096-byte chunks. A 10000-byte asset is read as 4096, 4096 and 1808
                // bytes, and only readBytes bytes are written each time, so the last partial chunk
                // adds no leftover bytes.
                byte[] buffer = new byte[4096];
                int readBytes;
                while (-1 != (readBytes = inStream.read(buffer))) {
                    fileOutputStream.write(buffer, 0, readBytes);
                }
            } catch (IOException e) {
                // The first failing file stops the loop. Files copied before it stay in place, and
                // later files are not attempted.
                LogUtil.e("コピー失敗したファイル名：" + fileName);
                throw e;
            }
        }
    }

    /**
     * ファイル存在チェックメソッド
     *
     * @param context  コンテキスト
     * @param filename 存在チェックするファイル名
     * @return boolean ファイルの有無
     */
    public static boolean exists(final Context context, final String filename) {

        // Builds the same path that openFileOutput writes to, so this reports files created by the
        // other methods here.
        String filePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + filename;
        LogUtil.e("チェックするファイル名：" + filePath);
        File file = new File(filePath);

        return file.exists();
    }

    /**
     * 指定したファイルをローカルストレージから読み込むメソッド
     *
     * @param context  コンテキスト
     * @param fileName 読み込みファイル名
     * @return 読み込んだ文字列
     */
    public static String readFile(final Context context,
                                  final String fileName) {

        StringBuilder text = new StringBuilder();
        BufferedReader br = null;

        String filePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + fileName;
        LogUtil.d("読み込むファイル名:" + filePath);

        try {
            // Decodes the file explicitly as UTF-8.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));

            String line;

            while ((line = br.readLine()) != null) {
                // Every line gets "\n" appended, so content "a\r\nb" with no trailing newline
                // comes back as "a\nb\n".
                text.append(line).append("\n");
            }
        } catch (Exception e) {
            // Any failure, including a missing file, is only logged. The caller gets partial text
            // or "", so a missing file looks the same as an empty one.
            LogUtil.e("" + e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    LogUtil.e("" + e.getMessage());
                }
            }
        }
        return text.toString();
    }

    /**
     * ローカルストレージからファイル読み込みメソッド
     *
     * @param context  コンテキスト
     * @param fileName ファイル名
     * @return String 文字列
     * @throws IOException IO例外
     */
    public static String read(final Context context,
                              final String fileName) throws IOException {
        try {
            FileInputStream fis = context.getApplicationContext().openFileInput(fileName);
            // Decodes with the platform default charset, unlike readFile.
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            try {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
                reader.close();
                return sb.toString();
            } catch (IOException e) {
                // Toast.makeText needs a thread with a Looper, so this method is meant to be
                // called from such a thread, usually the main thread.
                Toast.makeText(context, "書き込みでエラーが発生しました", Toast.LENGTH_SHORT).show();
                throw e;
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "ファイルが見つかりません", Toast.LENGTH_SHORT).show();
            // A missing file returns null, whereas readFile returns an empty string.
            return null;
        }
    }

    /**
     * バイナリファイル書き込みメソッド
     *
     * @param context  コンテキスト
     * @param data  バイトデータ
     * @param fileName ファイル名
     * @throws Exception 例外
     */
    public static void writeBinaryFile(final Context context,
            final byte[] data,
            final String fileName) throws Exception {

        OutputStream output = null;

        try {
            // MODE_PRIVATE truncates any existing file, and the whole array is written in one
            // call; a null array fails here.
            output = context.getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            output.write(data, 0, data.length);
        } finally {

            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    // Errors on close are never rethrown and are logged only when they carry a
                    // message, so only the write error reaches the caller.
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        LogUtil.e("LocalStorage: " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 文字列ファイル保存メソッド
     *
     * @param context コンテキスト
     * @param fileName ファイル名
     * @param data    書き込む文字列
     * @throws Exception 例外
     */
    public static void write(final Context context,
                             final String fileName,
                             final String data) throws Exception {

        // 取り扱ったFileOutputStreamや、BufferedWriterはすべてcloseするようにし、
        // リークすることを避ける
        BufferedWriter writer = null;

        try {

            FileOutputStream fos = context.getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            // Encodes with the platform default charset, which matches the decoding used by read.
            writer = new BufferedWriter(new OutputStreamWriter(fos));
            writer.write(data);
            // Closing inside the try flushes the buffer there, so a failure to flush reaches the
            // caller instead of only being printed in the finally block.
            writer.close();
        } finally {

            if(writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * アーカイブ解凍メソッド
     *
     * <pre>
     * ・端末内のアーカイブをアプリのファイルディレクトリへ解凍する
     * </pre>
     *
     * @param context Context
     * @param filePath String
     * @throws IOException IO例外
     */
    public static void deCompress(final Context context,
                                  final String filePath) throws IOException {

        LogUtil.e("端末内のアーカイブを解凍する");
        // Extracts into the files directory that every other method here uses.
        CoreUtil.unzipFile(context.getApplicationContext(), filePath, new File(context.getApplicationContext().getFilesDir() + "/"));
    }

    /**
     * ローカルストレージのHTMLを参照するためのURIパスを取得するメソッド
     *
     * @return HTML格納先のURIパス
     */
    public static String getLocalStorageURIPathToHTML() {
        // Returns a fixed URL prefix rather than a filesystem path, and it does not depend on any
        // context.
        return "https://appassets.androidplatform.net/www/";
    }
}
