/*
 * Wraps each server request in a static method that builds a Retrofit 1 RestAdapter, calls the
 * matching MaBaasApi method and subscribes the caller's Observer to the RxJava Observable it
 * returns. Each call passes a shared block of device and app values followed by values specific to
 * that request. Each request runs on a new thread and its result is delivered on the Android main
 * thread. For all chains but execPushHistory, MABaasApiCommonResponseAction first stores a
 * server-issued install id when none is stored yet, and later requests then send that id back.
 * checkApiFailure turns a decoded result whose status is not "ok" into a log line plus a toast or
 * a maintenance dialog.
 */
package com.lv.imanara.core.maapi;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lv.imanara.core.base.logic.ErrorCode;
import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.cipher.CreateMd5;
import com.lv.imanara.core.maapi.result.MaBaasApiAppInfoResult;
import com.lv.imanara.core.maapi.result.MaBaasApiBaseResult;
import com.lv.imanara.core.maapi.result.MaBaasApiBrandListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiCheckInResult;
import com.lv.imanara.core.maapi.result.MaBaasApiCommercialResult;
import com.lv.imanara.core.maapi.result.MaBaasApiCommonCouponViewIncResult;
import com.lv.imanara.core.maapi.result.MaBaasApiCouponCountResult;
import com.lv.imanara.core.maapi.result.MaBaasApiDownloadCommonCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiExchangeCommonCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiExchangeStampPrizeResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGeoCodingListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetCommonResourceResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetContactCodeResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetCouponDownloadIncrementResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointPrizeListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetShopAccountUserCodeResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetShopBenefitResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetShopSearchTagListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetStampCardResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetStampRallyCardResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualBenefitResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiLocationResult;
import com.lv.imanara.core.maapi.result.MaBaasApiMemberInfoFavoriteShopResult;
import com.lv.imanara.core.maapi.result.MaBaasApiMemberInfoMultiListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiMemberInfoResult;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL1Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL2Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL3Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL4Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMunicipalityListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiNewShopListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiOpenPushMessageResult;
import com.lv.imanara.core.maapi.result.MaBaasApiPointPrizeExchangeResult;
import com.lv.imanara.core.maapi.result.MaBaasApiPushHistoryResult;
import com.lv.imanara.core.maapi.result.MaBaasApiRewriteInstallIdResult;
import com.lv.imanara.core.maapi.result.MaBaasApiSaveLocationResult;
import com.lv.imanara.core.maapi.result.MaBaasApiShopDetailResult;
import com.lv.imanara.core.maapi.result.MaBaasApiShopListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiTokenRegisterResult;
import com.lv.imanara.core.maapi.result.MaBaasApiUploadReceiptResult;
import com.lv.imanara.core.maapi.result.MaBaasApiVersionResult;
import com.lv.imanara.core.maapi.result.MaBaasApiViewClickCommercialResult;
import com.mobprofs.retrofit.converters.SimpleXmlConverter;
import com.talromex.amplitude.AmplitudeManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedFile;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MaBaasApiUtil {

    /**
     * Builds a new adapter on every call and caches nothing, so each request is bound to the
     * ErrorHandler its caller supplied. The endpoint is ModuleSettingManager.MA_BAAS_API_DOMAIN,
     * and SimpleXmlConverter parses responses as XML. Every result class used with this adapter
     * must therefore be readable by that converter. All exec methods use it except execNewShopList
     * and execGetShopSearchTagList.
     */
    private static RestAdapter getRestAdapter(ErrorHandler errorHandler) {
        // Logging is off. A level such as FULL would make Retrofit print request and response
        // bodies, including member profile values passed through execMemberInfo.
        RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

        // Retrofit calls the ErrorHandler when a request fails, and the Throwable it returns is
        // what the subscriber's onError receives.
        return new RestAdapter.Builder().setEndpoint(ModuleSettingManager.MA_BAAS_API_DOMAIN).setConverter(new SimpleXmlConverter()).setLogLevel(logLevel).setErrorHandler(errorHandler).build();
    }

    /**
     * Same endpoint, logging and error handling as getRestAdapter, but responses are decoded as
     * JSON by Gson instead of XML.
     */
    private static RestAdapter getRestJsonAdapter(ErrorHandler errorHandler) {
        RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

        // LOWER_CASE_WITH_UNDERSCORES matches a Java field such as errorMsg to the JSON key
        // error_msg and installId to install_id. Result classes keep camelCase fields while the
        // payload uses underscores.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        // A new Gson and converter are created on each call, just as the adapter itself is.
        GsonConverter gsonConverter = new GsonConverter(gson);

        return new RestAdapter.Builder().setEndpoint(ModuleSettingManager.MA_BAAS_API_DOMAIN).setConverter(gsonConverter).setLogLevel(logLevel).setErrorHandler(errorHandler).build();
    }

    /**
     * Sends shop_detail for every code in shopCdList. Like the other exec methods, it passes a
     * fixed prefix by position: the name string, a caller value, the literal "2", the OS release,
     * a null, the string imei_disable_device, the app id, the string 10.4.0, the default locale,
     * an MD5 digest, a second caller value and the stored install id. The request values come
     * after that. Here memberCd fills the second slot and zoneCd the eleventh.
     */
    public static Subscription execShopDetail(final List<String> shopCdList, final String zoneCd, final String memberCd, final Observer<MaBaasApiShopDetailResult> observer, ErrorHandler errorHandler) {
        // A null observer or errorHandler makes the method return null before any adapter is built
        // or any request is sent. A caller that keeps the Subscription to unsubscribe later must
        // allow for null. Every exec method except execOpenPushMessage opens with this same pair
        // of checks.
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        // The errorHandler bound here decides which error the observer's onError receives if this
        // request fails.
        RestAdapter restAdapter = getRestAdapter(errorHandler);
        // Retrofit binds these arguments to MaBaasApi.shopDetail by position, so their order must
        // match that declaration exactly; two swapped strings still compile. subscribeOn starts
        // the request on a new thread and observeOn moves delivery to the main thread. Because
        // doOnNext comes after observeOn, the common action runs on the main thread just before
        // observer.onNext. The locale string looks like ja_JP, and Build.VERSION.RELEASE like 13.
        return restAdapter.create(MaBaasApi.class).shopDetail(
                "shop_detail",
                memberCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                zoneCd,
                PreferencesManager.getInstallId(),
                shopCdList)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends view_click_cm for adNo with the caller's kbn and memberCd, all placed after the
     * install id. zoneCd fills the second slot and extraData the eleventh, so the layout differs
     * from execShopDetail, where memberCd is second.
     */
    public static Subscription execViewClickCommercial(final String adNo, final String kbn, final String memberCd, final String extraData, final String zoneCd, final Observer<MaBaasApiViewClickCommercialResult> observer, ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        // The digest input is the concatenation of two literals, so every call sends the same
        // digest. The install id is read at call time, so an id stored by an earlier response's
        // common action is already included here.
        return restAdapter.create(MaBaasApi.class).viewClickCommercial(
                "view_click_cm",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                extraData,
                PreferencesManager.getInstallId(),
                adNo,
                kbn,
                memberCd)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends municipality_list. memberCd fills the second slot and prefCd the eleventh, and zoneCd
     * is the only value after the install id. These slots are positional, so passing prefCd and
     * zoneCd the other way round would compile and only go wrong at the server.
     */
    public static Subscription execMunicipalityList(final String zoneCd, final String prefCd, final String memberCd, final Observer<MaBaasApiMunicipalityListResult> observer, ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).municipalityList(
                "municipality_list",
                memberCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                prefCd,
                PreferencesManager.getInstallId(),
                zoneCd)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends member_info_favorite_shop with the shop code list fShopCdList and the order string
     * fShopOrder after the install id. memberCd takes the second slot and zoneCd the eleventh, the
     * same arrangement as execShopDetail.
     */
    public static Subscription execMemberInfoFavoriteShop(final List<String> fShopCdList, final String fShopOrder, final String zoneCd, final String memberCd, final Observer<MaBaasApiMemberInfoFavoriteShopResult> observer, ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).memberInfoFavoriteShop(
                "member_info_favorite_shop",
                memberCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                zoneCd,
                PreferencesManager.getInstallId(),
                fShopCdList,
                fShopOrder)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends member_info with a full member profile. zoneCd fills the second slot and httpMethod,
     * passed as a plain string, fills the eleventh. The 23 profile values from updateDate to
     * memberCd2 follow the install id in the order of this method's parameters. Adding or moving a
     * field means changing this list and MaBaasApi.memberInfo at the same position.
     */
    public static Subscription execMemberInfo(final String updateDate, final String memberCd, final String termCd, final String termVer, final String appDate, final String appCd, final String memberCode, final String memberStatus, final String statusDate, final String nameKtk, final String nameLatin, final String birthDate, final String contactNo, final String password, final String sex, final String postCode, final String address, final String tel, final String mobileNo, final String deliveryAddress, final String deliveryTel, final String deliveryMobileNo, final String memberCd2, final String httpMethod, final String zoneCd, final Observer<MaBaasApiMemberInfoResult> observer, ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        // Password, address and phone values go through the same XML adapter as any other request.
        // With LogLevel.NONE they are not written to the log.
        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).memberInfo(
                "member_info",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId(),
                updateDate,
                memberCd,
                termCd,
                termVer,
                appDate,
                appCd,
                memberCode,
                memberStatus,
                statusDate,
                nameKtk,
                nameLatin,
                birthDate,
                contactNo,
                password,
                sex,
                postCode,
                address,
                tel,
                mobileNo,
                deliveryAddress,
                deliveryTel,
                deliveryMobileNo,
                memberCd2)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends location. The free-text kwSearch fills the eleventh slot, and prefCd, areaCd,
     * searchType, searchParam1 and searchParam2 follow the install id in that order. No defaults
     * are applied, so empty or null values are handed to Retrofit unchanged.
     */
    public static Subscription execGetLocation(final String prefCd, final String areaCd, final String searchType, final String searchParam1, final String searchParam2, final String kwSearch, final String zoneCd, final Observer<MaBaasApiLocationResult> observer, ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).getLocation(
                "location",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                kwSearch,
                PreferencesManager.getInstallId(),
                prefCd,
                areaCd,
                searchType,
                searchParam1,
                searchParam2)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends get_shop_account_user_cd with memberCd in the eleventh slot and nothing after the
     * install id.
     */
    public static Subscription execGetShopAccountUserCode(final String memberCd, final String zoneCd, final Observer<MaBaasApiGetShopAccountUserCodeResult> observer, ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        // The digest here is built from the single literal imanaraimei_disable_device. That is the
        // same text the other methods build by concatenation, so the digest sent is identical.
        return restAdapter.create(MaBaasApi.class).getShopAccountUserCode(
                "get_shop_account_user_cd",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                memberCd,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends coupon_view_dl_inc for one shop and coupon pair. memberCd takes the eleventh slot, and
     * shopCdVal then couponCdVal follow the install id.
     */
    public static Subscription execCouponViewDownloadIncrement(final String shopCdVal, final String couponCdVal, final String memberCd, final String zoneCd, final Observer<MaBaasApiGetCouponDownloadIncrementResult> observer, ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).couponViewDownloadIncrement(
                "coupon_view_dl_inc",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                memberCd,
                PreferencesManager.getInstallId(),
                shopCdVal,
                couponCdVal)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends coupon_count with nothing beyond the shared prefix. httpMethod fills the eleventh slot
     * and zoneCd the second.
     */
    public static Subscription execCouponCountApi(final String httpMethod, final String zoneCd, final Observer<MaBaasApiCouponCountResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).couponCount(
                "coupon_count",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends brand_list. enqryUid fills the eleventh slot and nothing follows the install id.
     */
    public static Subscription execBrandListApi(final String enqryUid, final String zoneCd, final Observer<MaBaasApiBrandListResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).brandList(
                "brand_list",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                enqryUid,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends geocoding_list. httpMethod takes the eleventh slot and enqryUid is the only value
     * after the install id, unlike execBrandListApi, where enqryUid sits in the eleventh slot.
     */
    public static Subscription execGeoCodingListApi(final String enqryUid, final String httpMethod, final String zoneCd, final Observer<MaBaasApiGeoCodingListResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).geoCodingList(
                "geocoding_list",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId(),
                enqryUid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends version with a prefecture, area and shop code, each replaced by a fixed default when
     * empty. TextUtils.isEmpty treats null and "" alike. For example, prefCd null, areaCd "A1" and
     * shopCd "" are sent as Z00, A1 and L00.
     */
    public static Subscription execVersionApi(String prefCd, String areaCd, String shopCd, final String httpMethod, final String zoneCd, final Observer<MaBaasApiVersionResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        // The same three defaults appear in execGetCommonResource. If one of them changes here but
        // not there, the two requests would send different values for the same empty code.
        return restAdapter.create(MaBaasApi.class).version(
                "version",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId(),
                TextUtils.isEmpty(prefCd) ? "Z00" : prefCd,
                TextUtils.isEmpty(areaCd) ? "S00" : areaCd,
                TextUtils.isEmpty(shopCd) ? "L00" : shopCd)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends token_regist with deviceGUID after the install id. When no install id is stored yet,
     * getInstallId's current value is sent as is. An ok response that carries an id then has it
     * stored before this observer runs.
     */
    public static Subscription execTokenRegisterApi(final String deviceGUID, final String httpMethod, final String zoneCd, final Observer<MaBaasApiTokenRegisterResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).tokenRegister(
                "token_regist",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId(),
                deviceGUID)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends commercial with clickCd after the install id and httpMethod in the eleventh slot.
     * Unlike execViewClickCommercial, it carries no ad number, member code or extra data.
     */
    public static Subscription execCommercial(final String clickCd, final String httpMethod, final String zoneCd, final Observer<MaBaasApiCommercialResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).commercial(
                "commercial",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId(),
                clickCd)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends rewrite_install_id with oldInstalledId in the eleventh slot and the currently stored
     * install id right after it, so both values travel in one request. The common action will not
     * replace the stored id from this response, because it writes only while the stored value is
     * empty.
     */
    public static Subscription execRewriteInstallId(final String oldInstalledId, final String zoneCd, final Observer<MaBaasApiRewriteInstallIdResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).rewriteInstallId(
                "rewrite_install_id",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                oldInstalledId,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends get_common_resource with the same empty-code defaults as execVersionApi. For example,
     * prefCd "13", areaCd null and shopCd "" are sent as 13, S00 and L00.
     */
    public static Subscription execGetCommonResource(String prefCd, String areaCd, String shopCd, final String httpMethod, final String zoneCd, final Observer<MaBaasApiGetCommonResourceResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).getCommonResource(
                "get_common_resource",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId(),
                TextUtils.isEmpty(prefCd) ? "Z00" : prefCd,
                TextUtils.isEmpty(areaCd) ? "S00" : areaCd,
                TextUtils.isEmpty(shopCd) ? "L00" : shopCd)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends member_info_multi_list with only the shared prefix, httpMethod in the eleventh slot.
     */
    public static Subscription execMemberInfoMulti(String httpMethod, final String zoneCd, final Observer<MaBaasApiMemberInfoMultiListResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).memberInfoMultiList(
                "member_info_multi_list",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends get_stamp_card with only the shared prefix. Its argument list is the same as
     * execGetStampRallyCard's, so the two differ only in name string and result type.
     */
    public static Subscription execGetStampCard(String httpMethod, final String zoneCd, final Observer<MaBaasApiGetStampCardResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).getStampCard(
                "get_stamp_card",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends get_stamp_rally_card with the same arguments as execGetStampCard, decoded into
     * MaBaasApiGetStampRallyCardResult.
     */
    public static Subscription execGetStampRallyCard(String httpMethod, final String zoneCd, final Observer<MaBaasApiGetStampRallyCardResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).getStampRallyCard(
                "get_stamp_rally_card",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends check_in with fourteen values after the install id, in the same order as this method's
     * parameters from cardType to shAreaName. All are strings with no defaults, so empty optional
     * values reach Retrofit as given. Moving a parameter here without moving it in
     * MaBaasApi.checkIn shifts every later value into the wrong name.
     */
    public static Subscription execCheckIn(String cardType, String cardBarcode, String enqryUid, String stampRallyBarcode, String testFlg, String lookupKey, String systemLogType, String systemLogCd, String shTermCd, String shTermVer, String shBigSubSection, String shSmlSubSection, String shPrefName, String shAreaName, String httpMethod, final String zoneCd, final Observer<MaBaasApiCheckInResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).checkIn(
                "check_in",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId(),
                cardType,
                cardBarcode,
                enqryUid,
                stampRallyBarcode,
                testFlg,
                lookupKey,
                systemLogType,
                systemLogCd,
                shTermCd,
                shTermVer,
                shBigSubSection,
                shSmlSubSection,
                shPrefName,
                shAreaName)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends stamp_prize_exchange for cardCdVal and prizeCdVal, with cardVal as an int after them.
     * Retrofit 1 sends an int parameter as its decimal text, so 3 goes out as 3.
     */
    public static Subscription execExchangeStampPrize(String cardCdVal, String prizeCdVal, int cardVal, String httpMethod, final String zoneCd, final Observer<MaBaasApiExchangeStampPrizeResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).exchangeStampPrize(
                "stamp_prize_exchange",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId(),
                cardCdVal,
                prizeCdVal,
                cardVal)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends get_user_individual_coupon with memberCd, shopCd, actionCd, areaCd, prefCd and
     * shopName after the install id. The literal "2" is appended last, so callers cannot choose
     * that final value.
     */
    public static Subscription execGetUserIndividualCoupon(String memberCd, String shopCd, String actionCd, String areaCd, String prefCd, String shopName, String httpMethod, final String zoneCd, final Observer<MaBaasApiGetUserIndividualCouponResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).getUserIndividualCoupon(
                "get_user_individual_coupon",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId(),
                memberCd,
                shopCd,
                actionCd,
                areaCd,
                prefCd,
                shopName,
                "2")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends download_common_coupon with couponCd, actionPassword, prizeCd, prefCd and areaCd after
     * the install id. Its parameters and argument order are the same as
     * execExchangeCommonCoupon's; only the name string and result type differ.
     */
    public static Subscription execDownloadCommonCoupon(String couponCd, String actionPassword, String prizeCd, String prefCd, String areaCd, String httpMethod, final String zoneCd, final Observer<MaBaasApiDownloadCommonCouponResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).downloadCommonCoupon(
                "download_common_coupon",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId(),
                couponCd,
                actionPassword,
                prizeCd,
                prefCd,
                areaCd)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends exchange_common_coupon with the same layout as execDownloadCommonCoupon, so both
     * methods bind by position to MaBaasApi declarations of the same shape.
     */
    public static Subscription execExchangeCommonCoupon(String couponCd, String actionPassword, String prizeCd, String prefCd, String areaCd, String httpMethod, final String zoneCd, final Observer<MaBaasApiExchangeCommonCouponResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).exchangeCommonCoupon(
                "exchange_common_coupon",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId(),
                couponCd,
                actionPassword,
                prizeCd,
                prefCd,
                areaCd)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends get_user_individual_benefit. authKey follows the install id, and the ints fontSize and
     * benefitCnt take the fourteenth and fifteenth positions. They are followed by areaCd, prefCd,
     * shopName and shopCd.
     */
    public static Subscription execGetUserIndividualBenefit(String authKey, int fontSize, int benefitCnt, String areaCd, String prefCd, String shopName, String shopCd, String httpMethod, final String zoneCd, final Observer<MaBaasApiGetUserIndividualBenefitResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).getUserIndividualBenefit(
                "get_user_individual_benefit",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId(),
                authKey,
                fontSize,
                benefitCnt,
                areaCd,
                prefCd,
                shopName,
                shopCd)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends get_shop_benefit for hallId. The string memberOnly comes next, then the ints fontSize
     * and benefitCnt, then areaCd.
     */
    public static Subscription execGetShopBenefit(String hallId, String memberOnly, int fontSize, int benefitCnt, String areaCd, String httpMethod, final String zoneCd, final Observer<MaBaasApiGetShopBenefitResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).getShopBenefit(
                "get_shop_benefit",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId(),
                hallId,
                memberOnly,
                fontSize,
                benefitCnt,
                areaCd)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends get_point_prize_list with only the shared prefix, httpMethod in the eleventh slot.
     */
    public static Subscription execGetPointPrizeList(String httpMethod, final String zoneCd, final Observer<MaBaasApiGetPointPrizeListResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).getPointPrizeList(
                "get_point_prize_list",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends get_point_history_total with only the shared prefix. It has the same layout as
     * execGetPointPrizeList, with its own result type.
     */
    public static Subscription execGetPointHistoryTotal(String httpMethod, final String zoneCd, final Observer<MaBaasApiGetPointHistoryTotalResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).getPointHistoryTotal(
                "get_point_history_total",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends get_contact_cd with only the shared prefix, decoded into
     * MaBaasApiGetContactCodeResult.
     */
    public static Subscription execGetContactCd(String httpMethod, final String zoneCd, final Observer<MaBaasApiGetContactCodeResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).getContactCd(
                "get_contact_cd",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends a receipt upload with the TypedFile values in attachmentMap as the last argument.
     */
    public static Subscription execUploadReceipt(HashMap<String, TypedFile> attachmentMap, String httpMethod, final String zoneCd, final Observer<MaBaasApiUploadReceiptResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        // Unlike every other call here, this one has no leading name string. zoneCd is the first
        // argument, httpMethod the tenth and the install id the eleventh, followed by
        // attachmentMap. Copying the layout of another method would shift every value by one.
        return restAdapter.create(MaBaasApi.class).uploadReceipt(
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId(),
                attachmentMap)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends get_point_history_list with the ints fontSize and historyCnt after the install id.
     */
    public static Subscription execGetPointHistoryList(int fontSize, int historyCnt, String httpMethod, final String zoneCd, final Observer<MaBaasApiGetPointHistoryListResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).getPointHistoryList(
                "get_point_history_list",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId(),
                fontSize,
                historyCnt)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends point_prize_exchange with prizeCdVal and the int pointCnt after the install id.
     */
    public static Subscription execPointPrizeExchange(String prizeCdVal, int pointCnt, String httpMethod, final String zoneCd, final Observer<MaBaasApiPointPrizeExchangeResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).pointPrizeExchange(
                "point_prize_exchange",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId(),
                prizeCdVal,
                pointCnt)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends save_location. Latitude and longitude come in as strings and are passed on as given,
     * so the caller chooses their format; for example, "35.68" is sent exactly, with no rounding.
     */
    public static Subscription execSaveLocation(String latitude, String longitude, String httpMethod, final String zoneCd, final Observer<MaBaasApiSaveLocationResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).saveLocation(
                "save_location",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                httpMethod,
                PreferencesManager.getInstallId(),
                latitude,
                longitude)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends push_history with no zone parameter. prefCd fills the second slot and enqryUid the
     * eleventh, then the ints fontSize and historyCnt, then memberOnly.
     */
    public static Subscription execPushHistory(int fontSize, int historyCnt, String memberOnly, String enqryUid, String prefCd, final Observer<MaBaasApiPushHistoryResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        // This chain has no doOnNext step. An ok response that carries an install id goes straight
        // to the observer, and MABaasApiCommonResponseAction does not store it.
        return restAdapter.create(MaBaasApi.class).pushHistory(
                "push_history",
                prefCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                enqryUid,
                PreferencesManager.getInstallId(),
                fontSize,
                historyCnt,
                memberOnly)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends shop_list with sixteen search values after the install id, from prefCd to sortOrder in
     * parameter order. prefName fills the second slot and enqryUid the eleventh. mainSearchType,
     * includeMode and fontSize are ints, and no zone code is passed.
     */
    public static Subscription execShopList(String prefCd, String areaCd, int mainSearchType, String hallId, String fDayWeek, String fNightViewFlg, String stLat, String stLon, int includeMode, int fontSize, String hallDetailId, String regionDetailId, String point1, String point2, String pointKb, String sortOrder, String enqryUid, String prefName, final Observer<MaBaasApiShopListResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).shopList(
                "shop_list",
                prefName,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                enqryUid,
                PreferencesManager.getInstallId(),
                prefCd,
                areaCd,
                mainSearchType,
                hallId,
                fDayWeek,
                fNightViewFlg,
                stLat,
                stLon,
                includeMode,
                fontSize,
                hallDetailId,
                regionDetailId,
                point1,
                point2,
                pointKb,
                sortOrder)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends new_shop_list and is one of the two JSON requests. memberCd fills the second slot and
     * zoneCd the eleventh, with B02 sent when zoneCd is null or empty. For example, zoneCd ""
     * becomes B02 while "A01" is sent unchanged. Thirteen values follow the install id, from
     * latitude to sortOrder, with searchArea, fontSize and newCnt as ints.
     */
    public static Subscription execNewShopList(String latitude, String longitude, int searchArea, String shopNew, String prefCd, String areaCd, String newArr, int fontSize, int newCnt, String type, String prefName, String areaName, String sortOrder, String zoneCd, String memberCd, final Observer<MaBaasApiNewShopListResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        // The JSON adapter means MaBaasApiNewShopListResult is filled by Gson with underscore key
        // names. Using getRestAdapter here would parse the same body as XML.
        RestAdapter restAdapter = getRestJsonAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).newShopList(
                "new_shop_list",
                memberCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                TextUtils.isEmpty(zoneCd) ? "B02" : zoneCd,
                PreferencesManager.getInstallId(),
                latitude,
                longitude,
                searchArea,
                shopNew,
                prefCd,
                areaCd,
                newArr,
                fontSize,
                newCnt,
                type,
                prefName,
                areaName,
                sortOrder)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends get_shop_search_tag_list, also decoded as JSON through getRestJsonAdapter. prefName
     * fills the second slot and prefCd the eleventh. The B02 fallback that execNewShopList applies
     * to zoneCd is applied to prefCd here.
     */
    public static Subscription execGetShopSearchTagList(String prefCd, String prefName, final Observer<MaBaasApiGetShopSearchTagListResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestJsonAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).getShopSearchTagList(
                "get_shop_search_tag_list",
                prefName,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                TextUtils.isEmpty(prefCd) ? "B02" : prefCd,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends app_info. platformCd fills the eleventh slot, and fontSize, a string here rather than
     * an int, is the only value after the install id.
     */
    public static Subscription execAppInfo(final String fontSize, final String platformCd, final String zoneCd, final Observer<MaBaasApiAppInfoResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).appInfo(
                "app_info",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                platformCd,
                PreferencesManager.getInstallId(),
                fontSize)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends menu_l1 for one shop. shopCd takes the eleventh slot and nothing follows the install
     * id. execMenuL2 to execMenuL4 reuse this layout and add menuId at the end.
     */
    public static Subscription execMenuL1(final String shopCd, final String zoneCd, final Observer<MaBaasApiMenuL1Result> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).menuL1(
                "menu_l1",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                shopCd,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Same layout as execMenuL1 with menuId after the install id, decoded into
     * MaBaasApiMenuL2Result.
     */
    public static Subscription execMenuL2(final String menuId, final String shopCd, final String zoneCd, final Observer<MaBaasApiMenuL2Result> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).menuL2(
                "menu_l2",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                shopCd,
                PreferencesManager.getInstallId(),
                menuId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Same layout as execMenuL2 under the menu_l3 name, decoded into MaBaasApiMenuL3Result.
     */
    public static Subscription execMenuL3(final String menuId, final String shopCd, final String zoneCd, final Observer<MaBaasApiMenuL3Result> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).menuL3(
                "menu_l3",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                shopCd,
                PreferencesManager.getInstallId(),
                menuId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Same layout as execMenuL2 under the menu_l4 name, decoded into MaBaasApiMenuL4Result.
     */
    public static Subscription execMenuL4(final String menuId, final String shopCd, final String zoneCd, final Observer<MaBaasApiMenuL4Result> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).menuL4(
                "menu_l4",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                shopCd,
                PreferencesManager.getInstallId(),
                menuId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends open_push_message with pushKbn, shopCd, couponCd, eventCd, pushCd and orgCd after the
     * install id, memberCd in the eleventh slot and zoneCd second.
     */
    public static Subscription execOpenPushMessage(String pushKbn,
                                                   String shopCd, String couponCd, String eventCd, String pushCd, String orgCd, String memberCd, String zoneCd,
                                                   final Observer<MaBaasApiOpenPushMessageResult> observer, final ErrorHandler errorHandler) {
        // This method has no null checks. observer and errorHandler go straight into the adapter
        // and the subscription, so it never returns null and instead returns the Subscription or
        // propagates whatever those calls throw.
        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).openPushMessage(
                "open_push_message",
                zoneCd,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                memberCd,
                PreferencesManager.getInstallId(),
                pushKbn,
                shopCd,
                couponCd,
                eventCd,
                pushCd,
                orgCd)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Sends common_coupon_view_inc with no zone code. csnNoDefVal fills the second slot and otpPsw
     * the eleventh, then orgCdDefVal, the int indexVal and resVal follow the install id.
     */
    public static Subscription execCommonCouponViewInc(String otpPsw, String csnNoDefVal, String orgCdDefVal, int indexVal, String resVal, final Observer<MaBaasApiCommonCouponViewIncResult> observer, final ErrorHandler errorHandler) {
        if (observer == null) {
            return null;
        }
        if (errorHandler == null) {
            return null;
        }

        RestAdapter restAdapter = getRestAdapter(errorHandler);
        return restAdapter.create(MaBaasApi.class).commonCouponViewInc(
                "common_coupon_view_inc",
                csnNoDefVal,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "10.4.0",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanara" + "imei_disable_device"),
                otpPsw,
                PreferencesManager.getInstallId(),
                orgCdDefVal,
                indexVal,
                resVal
        )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Turns a decoded result into user feedback. A null result toasts a fixed message that the
     * server could not be reached. A stat of "ok" only logs. Any other stat builds a message from
     * errorMsg, or from a fixed failure text when errorMsg is null or empty, and toasts it. The
     * maintenance error code is the exception: it shows the maintenance dialog instead when
     * isDialog is true, and nothing beyond a log line when it is false.
     */
    public static void checkApiFailure(MaBaasApiBaseResult result, Activity activity, CoordinatorLayout coordinatorLayout, boolean isDialog) {
        if (result == null) {
            LogUtil.d("MaBaasApiUtil#checkApiFailure: 通信できませんでした");
            MAToast.makeText(activity, "通信できませんでした", 1, coordinatorLayout).show();
        } else {
            // Putting the literal first means a null stat counts as a failure instead of throwing.
            if ("ok".equals(result.stat)) {
                LogUtil.d("MaBaasApiUtil#checkApiFailure: stat ok");
            } else {
                // Example: stat "ng", errorMsg null and errorCode null gives the fixed failure
                // text. The empty errorCode skips the maintenance check, so that text is toasted.
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(result.errorMsg)) {
                    sb.append(result.errorMsg);
                } else {
                    sb.append("通信に失敗しました。");
                }
                // The maintenance comparison runs only when errorCode is non-empty. A result with
                // no code always ends in a toast, whatever its message says.
                if (!TextUtils.isEmpty(result.errorCode)) {
                    if (ErrorCode.UNDER_MAINTENANCE.getCode().equals(result.errorCode)) {
                        LogUtil.d("MaBaasApiUtil#checkApiFailure: " + sb.toString());
                        if (isDialog) {
                            // The dialog receives result.errorMsg itself, not the built text. When
                            // errorMsg is empty, the fallback failure text never reaches the
                            // dialog.
                            DialogUtil.showUnderMaintenance(activity, result.errorMsg);
                        }
                        // Returning here skips the toast below, so the maintenance case never
                        // shows both a dialog and a toast.
                        return;
                    }
                }
                LogUtil.d("MaBaasApiUtil#checkApiFailure: " + sb.toString());
                MAToast.makeText(activity, sb.toString(), 1, coordinatorLayout).show();
            }
        }
    }

    /**
     * Overload for callers that want the maintenance dialog. It passes isDialog as true.
     */
    public static void checkApiFailure(MaBaasApiBaseResult result, Activity activity, CoordinatorLayout coordinatorLayout) {
        checkApiFailure(result, activity, coordinatorLayout, true);
    }

    /**
     * Runs as the doOnNext step of each exec chain except execPushHistory. It is called on the
     * main thread with the same result object, just before the caller's observer.onNext.
     */
    static class MABaasApiCommonResponseAction implements Action1<MaBaasApiBaseResult> {
        @Override
        public void call(MaBaasApiBaseResult result) {
            // A null result or any stat other than "ok" is ignored here and reaches the observer
            // untouched.
            if (result != null && "ok".equals(result.stat)) {
                LogUtil.d("MABaasApiCommonResponseAction call: " + result.getClass().getName());
                // インストールIDを受け取る
                if (TextUtils.isEmpty(PreferencesManager.getInstallId()) && !TextUtils.isEmpty(result.installId)) {
                    // The id is written only while no install id is stored, so the first ok
                    // response carrying one sets it and later ids are ignored. Every later request
                    // sends it through PreferencesManager.getInstallId().
                    // AmplitudeManager.setUserId is called right after the write inside the same
                    // check, so it runs only when an id has just been stored this way.
                    PreferencesManager.setInstallId(result.installId);
                    // userIdをAmplitudeManagerにセットする
                    AmplitudeManager.getInstance().setUserId();
                }
            }
        }
    }

}
