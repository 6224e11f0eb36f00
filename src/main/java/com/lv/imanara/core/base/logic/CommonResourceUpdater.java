/*
 * Fetches updated common resources from the server, sending the zip, module-setting and literal
 * file versions the application currently has. On an "ok" response it writes each part that was
 * returned to local storage and reloads the matching manager. Listener calls keep a fixed order:
 * onProceed before anything is written, then onSucceeded once every part is renewed, or onFailed
 * on any error. A failure part-way leaves the parts already written in place.
 */
package com.lv.imanara.core.base.logic;

import android.content.Context;

import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetCommonResourceResult;

import rx.Observer;
import rx.Subscription;

public class CommonResourceUpdater {
    private final MAActivity mMAActivity;
    private Subscription mGetCommonResourceApiSubscription;
    /**
     * Set only in the constructor and may be null, so every callback site checks it before use.
     */
    private final CommonResourceFetchedListener mCommonResourceFetchedListener;

    public interface CommonResourceFetchedListener {
        void onSucceeded();
        void onFailed(Throwable throwable);
        void onProceed();
    }

    public CommonResourceUpdater(MAActivity maActivity,
                                 CommonResourceFetchedListener listener) {
        mMAActivity = maActivity;
        mCommonResourceFetchedListener = listener;
    }

    /**
     * Calling execute() again cancels the request still in flight, so only the newest response is
     * processed.
     */
    public void execute() {
        if (mGetCommonResourceApiSubscription != null) {
            mGetCommonResourceApiSubscription.unsubscribe();
        }
        // The application context is cast to MAApplication, so it must be that type or the request
        // is never started.
        mGetCommonResourceApiSubscription = MaBaasApiUtil.execGetCommonResource(
                ((MAApplication) mMAActivity.getApplicationContext()).getZipFileVersion(),
                ((MAApplication) mMAActivity.getApplicationContext()).getMouduleSettingFileVersion(),
                ((MAApplication) mMAActivity.getApplicationContext()).getLiteralFileVersion(),
                mMAActivity.getWindowId(), mMAActivity.getUserAgent(),
                new Observer<MaBaasApiGetCommonResourceResult>() {
            @Override
            public void onCompleted() {
                // 成功時の処理無し
            }

            @Override
            public void onError(Throwable e) {
                // A transport error is reported with a null result, and onFailed gets null instead
                // of the Throwable.
                MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                if (mCommonResourceFetchedListener != null) {
                    mCommonResourceFetchedListener.onFailed(null);
                }
            }

            @Override
            public void onNext(MaBaasApiGetCommonResourceResult result) {
                if ((result != null) && ("ok".equals(result.stat))) {
                    // Records whether all resources were rewritten; an exception thrown by
                    // onProceed or during renewal leaves it false, while one thrown by onSucceeded
                    // leaves it true.
                    boolean renewed = false;
                    try {
                        if (mCommonResourceFetchedListener != null) {
                            mCommonResourceFetchedListener.onProceed();
                        }
                        // 共通リソースの更新
                        renewCommonResource(result);
                        renewed = true;

                        if (mCommonResourceFetchedListener != null) {
                            mCommonResourceFetchedListener.onSucceeded();
                        }

                    } catch (Exception e) {
                        // 更新後の通知で失敗した場合は結果を渡さない
                        MaBaasApiUtil.checkApiFailure(renewed ? null : result, mMAActivity, null);
                        if (mCommonResourceFetchedListener != null) {
                            mCommonResourceFetchedListener.onFailed(e);
                        }
                        LogUtil.d("CommonResourceUpdater#onNext: " +e.toString());
                    }
                } else {
                    // A null result or any stat other than "ok" is passed to checkApiFailure, and
                    // onFailed gets null.
                    MaBaasApiUtil.checkApiFailure(result, mMAActivity, null);
                    if (mCommonResourceFetchedListener != null) {
                        mCommonResourceFetchedListener.onFailed(null);
                    }
                }
            }
        }, e -> e);
    }

    public void cancel() {
        if (mGetCommonResourceApiSubscription != null) {
            mGetCommonResourceApiSubscription.unsubscribe();
        }
    }

    /**
     * The three parts are independent: the zip needs both a version and data, and the settings and
     * literals need only their data. An exception in a later part leaves the earlier ones already
     * written and reloaded.
     */
    private void renewCommonResource(MaBaasApiGetCommonResourceResult result) throws Exception {
        if (result == null) {
            return;
        }
        LogUtil.e("更新バイナリバージョン："+result.zipFileVersion);
        LogUtil.e("更新バイナリデータ　　："+result.zipFileData);
        LogUtil.e("更新設定："+result.moduleSettingData);
        LogUtil.e("更新リテラル："+result.literalData);
        if (result.zipFileVersion               != null
                &&  result.zipFileData          != null) {
            // バイナリデータ更新
            byte[] byteArry = CoreUtil.getBase64Decode(result.zipFileData);
            writeAndReloadBinaryData(mMAActivity.getApplicationContext(), byteArry);
            // The stored version is the value MAApplication reports after reloading, not
            // result.zipFileVersion directly.
            PreferencesManager.setZipFileVersion(MAApplication.getZipFileVersion(mMAActivity.getApplicationContext()));
        }

        if(result.moduleSettingData != null){
            //設定ファイル更新
            String moduleString = CoreUtil.getBase64DecodeToStr(result.moduleSettingData);
            LogUtil.e("設定ファイルの更新:"+moduleString);
            writeAndReloadModuleSettingFileData(mMAActivity.getApplicationContext(), moduleString);
        }

        if(result.literalData != null){
            //文言ファイル更新
            String literalString = CoreUtil.getBase64DecodeToStr(result.literalData);
            LogUtil.e("文言ファイルの更新:"+literalString);
            writeAndReloadLiteralFileData(mMAActivity.getApplicationContext(), literalString);
        }
    }

    /**
     * バイナリデータを書き込んで展開する。
     * @throws Exception
     */
    private void writeAndReloadBinaryData(Context context, byte[] zipData) throws Exception {
        // The archive must be written before it is decompressed, because deCompress reads the same
        // "html.zip" file.
        LocalStorage.writeBinaryFile(context, zipData, "html.zip");
        LocalStorage.deCompress(context, "html.zip");
    }

    private void writeAndReloadModuleSettingFileData(Context context, String moduleData) throws Exception {
        LocalStorage.write(context, "ModuleSetting.xml", moduleData);
        // Re-initializing after the write makes ModuleSettingManager load the new file instead of
        // the values it held before.
        ModuleSettingManager.getInstance().init(context);
    }

    private void writeAndReloadLiteralFileData(Context context, String literalData) throws Exception {
        LocalStorage.write(context, "Literal.xml", literalData);
        // As with the settings file, LiteralManager is re-initialized only after the new text is
        // written, so it reads the updated literals.
        LiteralManager.getInstance().init(context);
    }
}
