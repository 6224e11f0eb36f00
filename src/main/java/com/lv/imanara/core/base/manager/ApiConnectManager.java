/*
 * Gives one shared object that sends this app's server calls: shop and coupon locations, favourite
 * shops, coupon counters, shop user code, place-name and municipality lookups, ad clicks and
 * views, push-token registration and member attributes. Each call builds a new API object from the
 * shared static request header and the user id. Call init(Context) first, because until then the
 * header is null and every API object gets a null header. Call initErrorHandler before the methods
 * that pass ErrorHandler, or they pass null.
 */
package com.lv.imanara.core.base.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.logic.network.api.ApiCouponCount;
import com.lv.imanara.core.base.logic.network.api.ApiCouponViewDLInc;
import com.lv.imanara.core.base.logic.network.api.ApiGeoCodingList;
import com.lv.imanara.core.base.logic.network.api.ApiGetShopAccountUserCD;
import com.lv.imanara.core.base.logic.network.api.ApiLocation;
import com.lv.imanara.core.base.logic.network.api.ApiMemberInfo;
import com.lv.imanara.core.base.logic.network.api.ApiMemberInfoFavoriteShop;
import com.lv.imanara.core.base.logic.network.api.ApiMunicipalityList;
import com.lv.imanara.core.base.logic.network.api.ApiRegistrationId;
import com.lv.imanara.core.base.logic.network.api.ApiViewClickCm;
import com.lv.imanara.core.base.logic.network.api.IfApiName;
import com.lv.imanara.core.base.logic.network.result.ApiRegistrationIdResult;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.cipher.CreateMd5;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;
import com.dortalor.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * コネクションマネージャクラス
 */
public class ApiConnectManager implements IfApiName {

	/** 本クラスインスタンス */
	private static final ApiConnectManager instance = new ApiConnectManager();

	/** ヘッダー情報 */
	private static ApiRequestHeaderData headerData;

	/**
	 * Error sink for the coupon-download increment, shop user code, geocoding and municipality
	 * calls. It stays null until initErrorHandler runs.
	 */
	private Handler ErrorHandler;

	/** コンストラクタ */
	private ApiConnectManager() {
		// none
	}

	/** インスタンス取得
	 * 
	 * @return インスタンス */
	public static ApiConnectManager getInstance() {
		// The instance is created eagerly when the class loads, so every caller shares one object
		// and one ErrorHandler.
		return instance;
	}

	/**
	 * 初期化
	 * 
	 * @param context context
	 */
	public static void init(Context context) {
		String osVersion = Build.VERSION.RELEASE;
		String locale = Locale.getDefault().toString();
		// A fixed literal is used instead of a hardware identifier, so every device sends the same
		// device id and the same digest built from it.
		String deviceId = "imei_disable_device";

		// The digest is the MD5 of the BaaS prefix joined to the device id. The shop account id
		// comes from string resources, which is why a Context is needed. Calling init again
		// replaces the header for all later calls.
		headerData =
				new ApiRequestHeaderData("2", osVersion, null, deviceId, ModuleSettingManager.SHOP_ACCOUNT_APP_ID, "10.4.0",
						locale, CreateMd5.createDigest(ModuleSettingManager.MA_BAAS_API_PREFIX + deviceId), context.getString(R.string.shop_account_id));
	}

	public void initErrorHandler() {
		// メンテナンス中はダイアログ、それ以外はトーストでエラーを表示する
		ErrorHandler = new Handler(msg -> {
			// Senders must put an LVException in msg.obj. Any other object makes this cast throw.
			LVException exception = (LVException) msg.obj;
			// An error with no Context is dropped without showing anything.
			if (exception.getContext() != null) {
				// The maintenance dialog needs an Activity. If the Context is not an Activity, a
				// maintenance error still falls back to a toast.
				if (exception.isUnderMaintenance() && exception.getContext() instanceof Activity) {
					DialogUtil.showUnderMaintenance((Activity) exception.getContext(), exception.getRawErrorMessage());
				} else {
					MAToast.makeText(exception.getContext(), exception.getErrorMessage(), MAToast.LENGTH_SHORT).show();
				}
			}
			// Returning false lets Handler.handleMessage run too. A plain Handler does nothing
			// there, so the toast or dialog is the only effect.
			return false;
		});
	}

	/**
	 * ヘッダー情報取得
	 * 
	 * @return ApiRequestHeaderData
	 */
	public ApiRequestHeaderData getHeaderData() {
		// Returns null until init has run.
		return headerData;
	}

	public void sendShopDetailLocation(String userId, String shopId, String lat, String lon, String locationGetDate) {
		ApiLocation api = new ApiLocation(headerData, userId);
		// A shop-detail location report has no coupon, so an empty string is sent in the coupon-id
		// slot.
		api.sendLocation("shop_detail", shopId, "", lat, lon, locationGetDate);
	}

	public void sendShopCouponDetailLocation(String userId, String shopId, String couponId, String lat, String lon, String locationGetDate) {
		ApiLocation api = new ApiLocation(headerData, userId);
		// Same request as the shop-detail report, but tagged "coupon" and carrying the coupon id.
		api.sendLocation("coupon", shopId, couponId, lat, lon, locationGetDate);
	}

	public void sendFavoriteShops(String userId, List<String> shopIds, Handler finishHandler, String ac) {
		ApiMemberInfoFavoriteShop api = new ApiMemberInfoFavoriteShop(headerData, userId);
		api.sendFavoriteShops(shopIds, finishHandler, ac);
	}
    
    /**
     * クーポン取得数インクリメントAPI
     * 
     * @param imanaraId
     * @param context
     * @param couponId
     * @param finishHandler
     */
    public void incGetCoupon(String imanaraId, Context context, String couponId, Handler finishHandler) {
        ApiCouponViewDLInc api = new ApiCouponViewDLInc(headerData, imanaraId);
        // "1" selects the download counter, and failures go to ErrorHandler.
        api.getCouponDLInc(context, "1", ErrorHandler, couponId, finishHandler);
    }    
	
    /**
     * クーポン閲覧数インクリメントAPI
     * 
     * @param imanaraId
     * @param context
     * @param couponId
     */
    public void incViewCoupon(String imanaraId, Context context, String couponId) {
        ApiCouponViewDLInc api = new ApiCouponViewDLInc(headerData, imanaraId);
        // "0" selects the view counter. No error or finish handler is passed, so the caller learns
        // nothing of success or failure.
        api.getCouponDLInc(context, "0", null, couponId, null);
    }
    
    /**
     * クーポン件数取得API
     * 
     * @param imanaraId
     * @param context
     * @param finishHandler
     */
    public void getCouponCount(String imanaraId, Context context, Handler finishHandler) {
        ApiCouponCount api = new ApiCouponCount(headerData, imanaraId);
        // Unlike the lookup calls, no ErrorHandler is passed here.
        api.getCouponCount(context, finishHandler);        
    }
    
    /**
     * 店舗ID取得（ユーザID）API
     * 
     * @param imanaraId ユーザーID
     * @param context   コンテキスト
     * @param finishHandler ハンドラー
     */
    public void getShopAccountUserCD(String imanaraId, Context context, Handler finishHandler) {
        ApiGetShopAccountUserCD api = new ApiGetShopAccountUserCD(headerData, imanaraId);
        // ErrorHandler is passed, so failures can show as a toast or maintenance dialog as well as
        // any outcome sent to finishHandler.
        api.getShopCouponUserCD(context, ErrorHandler, finishHandler);        
    }
	
    /**
     * 地名取得API
     * 
     * @param imanaraId ユーザーID
     * @param context   コンテキスト
     * @param areaNameList 地名
     * @param finishHandler ハンドラー
     */
    public void getGeocodingList(String imanaraId, Context context, String areaNameList, Handler finishHandler) {
        ApiGeoCodingList api = new ApiGeoCodingList(headerData, imanaraId);
        api.getGeocodingList(context, ErrorHandler, areaNameList, finishHandler);        
    }
    /**
     * 市区町村一覧取得API
     * 
     * @param imanaraId ユーザーID
     * @param context   コンテキスト
     * @param prefecId 県
     * @param finishHandler ハンドラー
     */
    public void getMunicipalityList(String imanaraId, Context context, String prefecId, Handler finishHandler) {
        ApiMunicipalityList api = new ApiMunicipalityList(headerData, imanaraId);
        api.getMunicipalityList(context, ErrorHandler, prefecId, finishHandler);        
    }

	/**
	 * CMクリックAPI
	 * 
	 * @param imanaraId ユーザーID
	 * @param campaignId     CM CD
	 * @param placementId    プレースメント CD
	 */
    public void sendCMClick(String imanaraId, String campaignId, String placementId) {
        ApiViewClickCm api = new ApiViewClickCm(headerData, imanaraId);
        api.sendClick(campaignId, placementId);
    }
    
    /**
     * CMビューAPI
     * 
     * @param imanaraId ユーザーID
     * @param campaignId     CM CD
     * @param placementId    プレースメント CD
     */
    public void sendCMView(String imanaraId, String campaignId, String placementId) {
        ApiViewClickCm api = new ApiViewClickCm(headerData, imanaraId);
        api.sendView(campaignId, placementId);
    }
    
    /**
     * 端末登録API
     */
    public ApiRegistrationIdResult registFCMId(String imanaraId, Context context, String registrationId) {
        ApiRegistrationId api = new ApiRegistrationId(headerData, imanaraId);
        // The outcome comes back as a return value rather than through a Handler.
        return api.registId(context, registrationId);
    }    

	public void registMemberAttribute(Context context, String userId, Handler finishHandler, String surName, String name, String furi1, String kuri2, String postal, String prefecture, String city, String tyou,
									  String banChi, String address, String tel, String fax, String email, String birthday, String sex, String job, String bloodType, String spouseFlag, String spouseBirthday, String childFlag,
									  String childBirthday, String flag1, String flag2, LinkedHashMap<String, String> customColumns) {
		// Every parameter is forwarded in the same position. Because they are almost all Strings,
		// swapping two would still compile but send fields under the wrong names. The
		// LinkedHashMap keeps custom columns in insertion order.
		new ApiMemberInfo(headerData, userId).registMemberAttribute(context, finishHandler, surName, name, furi1, kuri2, postal, prefecture, city, tyou, banChi, address, tel, fax, email, birthday, sex, job, bloodType,
				spouseFlag, spouseBirthday, childFlag, childBirthday, flag1, flag2, customColumns);
	}
}
