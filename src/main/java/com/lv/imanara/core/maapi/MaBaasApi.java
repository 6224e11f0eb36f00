package com.lv.imanara.core.maapi;

import com.lv.imanara.core.maapi.result.MaBaasApiAppInfoResult;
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

import java.util.List;
import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.mime.TypedFile;
import rx.Observable;

/**
 * MA BaaS API (retrofit)。エンドポイントは ModuleSettingManager.MA_BAAS_API_DOMAIN、パスは API 名。
 * 共通パラメータは旧API (BaseApi) と同じキーで送る。
 */
public interface MaBaasApi {

    /** 店舗詳細 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiShopDetailResult> shopDetail(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_shop_id[]") List<String> shopIdList);

    /** 広告の表示・クリック */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiViewClickCommercialResult> viewClickCommercial(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("n_cm_id") String cmId, @Field("p") String viewOrClick,
            @Field("a_placement_id") String placementId);

    /** 市区町村一覧 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiMunicipalityListResult> municipalityList(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("n_pref_id") String prefectureId);

    /** お気に入り店舗の登録 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiMemberInfoFavoriteShopResult> memberInfoFavoriteShop(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_favorite_shop_id[]") List<String> favoriteShopIdList,
            @Field("a_favorite_shop_order") String favoriteShopOrder);

    /** 会員属性の登録 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiMemberInfoResult> memberInfo(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("zh_name") String name, @Field("n_gender") String gender,
            @Field("n_birth_year") String birthYear, @Field("n_birth_month") String birthMonth,
            @Field("n_birth_day") String birthDay, @Field("n_blood_type") String bloodType, @Field("n_job") String job,
            @Field("a_zip_code") String zipCode, @Field("n_prefecture") String prefecture,
            @Field("a_manage_code") String manageCode, @Field("a_municipality_id") String municipalityId,
            @Field("n_brand_master_id") String brandMasterId, @Field("a_uuid") String uuid, @Field("zh_opt1") String opt1,
            @Field("zh_opt2") String opt2, @Field("zh_opt3") String opt3, @Field("zh_opt4") String opt4,
            @Field("zh_opt5") String opt5, @Field("zh_opt6") String opt6, @Field("zh_opt7") String opt7,
            @Field("zh_opt8") String opt8, @Field("zh_opt9") String opt9, @Field("zh_opt10") String opt10);

    /** 位置情報の送信 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiLocationResult> getLocation(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("p") String p, @Field("a_shop_id") String shopId,
            @Field("n_coupon_id") String couponId, @Field("a_lat") String latitude, @Field("a_lon") String longitude);

    /** ユーザーコード取得 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiGetShopAccountUserCodeResult> getShopAccountUserCode(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /** クーポン閲覧・取得数 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiGetCouponDownloadIncrementResult> couponViewDownloadIncrement(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("p") String viewOrDownload,
            @Field("n_coupon_id") String couponId);

    /** クーポン枚数 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiCouponCountResult> couponCount(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /** ブランド一覧 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiBrandListResult> brandList(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /** ジオコーディング */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiGeoCodingListResult> geoCodingList(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("zh_address") String address);

    /** バージョンチェック */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiVersionResult> version(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_zip_file_version") String zipFileVersion,
            @Field("a_setting_file_version") String settingFileVersion,
            @Field("a_literal_file_version") String literalFileVersion);

    /** プッシュトークン登録 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiTokenRegisterResult> tokenRegister(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_regist_code") String registCode);

    /** 広告取得 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiCommercialResult> commercial(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_click_cd") String clickCd);

    /** インストールIDの付け替え */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiRewriteInstallIdResult> rewriteInstallId(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /** 共通リソース取得 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiGetCommonResourceResult> getCommonResource(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_zip_file_version") String zipFileVersion,
            @Field("a_setting_file_version") String settingFileVersion,
            @Field("a_literal_file_version") String literalFileVersion);

    /** 会員属性(複数選択)定義 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiMemberInfoMultiListResult> memberInfoMultiList(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /** スタンプカード */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiGetStampCardResult> getStampCard(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /** スタンプラリー */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiGetStampRallyCardResult> getStampRallyCard(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /** チェックイン */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiCheckInResult> checkIn(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_aid") String aid, @Field("a_session_id") String session_id,
            @Field("a_content_id") String content_id, @Field("a_code1") String code1, @Field("a_code2") String code2,
            @Field("a_code3") String code3, @Field("a_code4") String code4, @Field("a_code5") String code5,
            @Field("a_address") String address, @Field("a_floor") String floor, @Field("a_latitude") String latitude,
            @Field("a_longitude") String longitude, @Field("a_altitude") String altitude,
            @Field("a_exception") String exception);

    /** スタンプ特典交換 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiExchangeStampPrizeResult> exchangeStampPrize(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_card_id") String cardId, @Field("a_prize_id") String prizeId,
            @Field("n_prize_type") int prizeType);

    /** 共通クーポン一覧 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiGetUserIndividualCouponResult> getUserIndividualCoupon(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_member_cd") String memberCd,
            @Field("a_shop_id") String shopId, @Field("a_action_cd") String actionCd, @Field("a_area_cd") String areaCd,
            @Field("a_pref_cd") String prefCd, @Field("zh_shop_name") String shopName,
            @Field("n_coupon_kind") String couponKind);

    /** 共通クーポン取得 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiDownloadCommonCouponResult> downloadCommonCoupon(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_common_coupon_id") String commonCouponId,
            @Field("n_coupon_type") String couponType, @Field("a_exchange_id") String exchangeId,
            @Field("a_lat") String latitude, @Field("a_lon") String longitude);

    /** 共通クーポン利用 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiExchangeCommonCouponResult> exchangeCommonCoupon(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_common_coupon_download_id") String commonCouponDownloadId,
            @Field("n_coupon_type") String couponType, @Field("a_exchange_code") String exchangeCode,
            @Field("a_lat") String latitude, @Field("a_lon") String longitude);

    /** 特典一覧 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiGetUserIndividualBenefitResult> getUserIndividualBenefit(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_auth_key") String authKey, @Field("n_font_size") int fontSize,
            @Field("n_count") int count, @Field("a_since") String since, @Field("a_category_id") String categoryId,
            @Field("zh_shop_name") String shopName, @Field("a_shop_id") String shopId);

    /** 店舗特典一覧 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiGetShopBenefitResult> getShopBenefit(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_shop_id") String shopId,
            @Field("a_member_only") String memberOnly, @Field("n_font_size") int fontSize, @Field("n_count") int count,
            @Field("a_since") String since);

    /** ポイント特典一覧 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiGetPointPrizeListResult> getPointPrizeList(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /** ポイント残高 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiGetPointHistoryTotalResult> getPointHistoryTotal(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /** 問い合わせコード */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiGetContactCodeResult> getContactCd(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /** レシート送信 */
    @Multipart
    @POST("/upload_receipt")
    Observable<MaBaasApiUploadReceiptResult> uploadReceipt(
            @Header("User-Agent") String userAgent, @Part("n_platform") String platform,
            @Part("a_os_version") String osVersion, @Part("a_user_token") String userToken,
            @Part("a_career_uid") String careerUid, @Part("a_shop_account_app_id") String shopAccountAppId,
            @Part("a_app_version") String appVersion, @Part("a_app_locale") String appLocale,
            @Part("a_check_code") String checkCode, @Part("a_window_id") String windowId,
            @Part("a_install_id") String installId, @PartMap Map<String, TypedFile> attachmentMap);

    /** ポイント履歴 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiGetPointHistoryListResult> getPointHistoryList(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("n_count") int count, @Field("n_offset") int offset);

    /** ポイント特典交換 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiPointPrizeExchangeResult> pointPrizeExchange(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_prize_id") String prizeId,
            @Field("n_prize_type") int prizeType);

    /** 現在地の保存 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiSaveLocationResult> saveLocation(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_lat") String latitude, @Field("a_lon") String longitude);

    /** プッシュ履歴 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiPushHistoryResult> pushHistory(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("n_count") int count, @Field("n_offset") int offset,
            @Field("a_since") String since);

    /** 店舗一覧(旧) */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiShopListResult> shopList(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_lat") String latitude, @Field("a_lon") String longitude,
            @Field("n_range") int range, @Field("n_prefecture_id") String prefectureId,
            @Field("a_business_category_id") String businessCategoryId, @Field("n_coupon_only") String couponOnly,
            @Field("a_brand_id") String brandId, @Field("zh_keyword") String keyword, @Field("n_page_num") int pageNum,
            @Field("n_page_count") int pageCount, @Field("a_municipality_id") String municipalityId,
            @Field("n_sort") String sort, @Field("a_tag_id") String tagId, @Field("a_shop_ids") String shopIds,
            @Field("a_order_by") String orderBy, @Field("a_ascending") String ascending);

    /** 店舗一覧 (JSON) */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiNewShopListResult> newShopList(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_lat") String latitude, @Field("a_lon") String longitude,
            @Field("n_range") int range, @Field("n_prefecture_id") String prefectureId,
            @Field("a_business_category_id") String businessCategoryId, @Field("a_brand_id") String brandId,
            @Field("zh_keyword") String keyword, @Field("n_page_num") int pageNum, @Field("n_page_count") int pageCount,
            @Field("a_municipality_id") String municipalityId, @Field("a_tag_id") String tagId,
            @Field("a_shop_ids") String shopIds, @Field("a_order_by") String orderBy);

    /** 店舗検索タグ一覧 (JSON) */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiGetShopSearchTagListResult> getShopSearchTagList(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /** お知らせ */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiAppInfoResult> appInfo(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_since") String since);

    /** メニュー(第1階層) */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiMenuL1Result> menuL1(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /** メニュー(第2階層) */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiMenuL2Result> menuL2(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_menu_id") String menuId);

    /** メニュー(第3階層) */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiMenuL3Result> menuL3(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_menu_id") String menuId);

    /** メニュー(第4階層) */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiMenuL4Result> menuL4(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_menu_id") String menuId);

    /** プッシュ開封 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiOpenPushMessageResult> openPushMessage(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_push_id") String pushId,
            @Field("n_push_id_type") String pushIdType, @Field("a_manage_code") String manageCode,
            @Field("a_lat") String latitude, @Field("a_lon") String longitude, @Field("n_open_type") String openType);

    /** 共通クーポン閲覧数 */
    @FormUrlEncoded
    @POST("/{api_name}")
    Observable<MaBaasApiCommonCouponViewIncResult> commonCouponViewInc(
            @Path("api_name") String apiName, @Header("User-Agent") String userAgent, @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion, @Field("a_user_token") String userToken,
            @Field("a_career_uid") String careerUid, @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion, @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode, @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId, @Field("a_common_coupon_id") String commonCouponId,
            @Field("n_coupon_type") int couponType, @Field("a_extra") String extra);
}
