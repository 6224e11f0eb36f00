/*
 * Shows the top screen as an HTML page and feeds it data by calling JavaScript functions with maps
 * of member status, points, hotel info, badges, favorite shops, the nearest shop and point expiry.
 * After a successful login, it caches a one-element TopParameter list and the aid in
 * SharedPreferencesUtil. It then chains requests: the member call enriches that cached entry and
 * starts the point request and the hotel info request. The aid stored at login also feeds a QR
 * code that is drawn to a bitmap and written to local storage.
 */
package com.lv.imanara.module.basic

import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.ByteMatrix
import com.google.zxing.qrcode.encoder.Encoder
import com.google.zxing.qrcode.encoder.QRCode
import com.lv.imanara.core.base.device.LocalStorage
import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity
import com.lv.imanara.core.base.logic.NearestShopFetcher
import com.lv.imanara.core.base.manager.ModuleSettingManager
import com.lv.imanara.core.base.manager.PreferencesManager
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil
import com.lv.imanara.core.base.util.LogUtil
import com.lv.imanara.core.base.util.MADateTimeUtil
import com.lv.imanara.core.base.util.SharedPreferencesUtil
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult
import com.lv.imanara.core.model.actor.User
import com.lv.imanara.module.coupon.common.CommonCouponUtils
import com.talromex.DoorKeyLockParameter
import com.talromex.TopParameter
import com.talromex.amplitude.AmplitudeEventData
import com.talromex.amplitude.AmplitudeManager
import com.talromex.amplitude.AmplitudeUtil
import com.talromex.api.ApiExecutorListener
import com.talromex.api.crm.cmmm.executor.GetMemberExecutor
import com.talromex.api.crm.cmmm.request.GetMemberRequest
import com.talromex.api.crm.cmmm.response.GetMemberResponse
import com.talromex.api.crm.cpbm.executor.GetPointExecutor
import com.talromex.api.crm.cpbm.request.GetPointRequest
import com.talromex.api.lv.response.GetMemberStatusResponse

import java.io.ByteArrayOutputStream
import java.util.Locale

class TopActivity : MACommonResourceHtmlActivity() {
    companion object {
        /**
         * Sent as the analytics screen name on every onStart.
         */
        private const val SCREEN_NAME = "トップ画面"
    }

    /**
     * Stays null until the first location fix; onPause stops it only when one exists.
     */
    private var mNearestShopFetcher: NearestShopFetcher? = null

    /**
     * Two member executors are kept apart: this one is keyed by the aid, and the hotel info one is
     * keyed by the hotel code.
     */
    private var mGetMemberExecutor = GetMemberExecutor()
    private var mGetMemberForHotelInfoExecutor = GetMemberExecutor()
    private var mGetPointExecutor = GetPointExecutor()

    /**
     * The "top" module setting's show_header flag decides whether the toolbar is shown.
     */
    override fun onCreateCalled(savedInstanceState: Bundle?) {
        super.onCreateCalled(savedInstanceState)

        setToolbarTitle(getStr("header_top"))

        val settings = ModuleSettingManager.getInstance().getModuleSetting("top")
        LogUtil.d("TopActivity onCreateCalled show_header:" + settings.getBoolean("show_header"))
        setToolbarVisible(settings.getBoolean("show_header"))
    }

    /**
     * Seeds the cached parameter with login_status true and the balance; if balance is absent, the
     * nullable toString gives the text "null" as points.
     */
    override fun onLoginSuccess(result: GetMemberStatusResponse) {

        val params: MutableList<TopParameter> = mutableListOf()
        val topParameter = TopParameter()

        topParameter.login_status = true
        topParameter.points = result.result?.result?.balance.toString()

        val aid = result.result?.result?.aid
        // The stored aid is read back by the member and point requests and by createQrCode.
        SharedPreferencesUtil.setString("sotetsuAid", aid)

        params.add(topParameter)

        // A one-element list is saved, which the member listener later reads back at index 0.
        SharedPreferencesUtil.saveCacheByJson("sotetsuTopParam", params)

        // メンバー情報を取得
        mGetMemberExecutor.exec(this@TopActivity, GetMemberRequest(SharedPreferencesUtil.getString("sotetsuAid"), null, null))
        LogUtil.d("devuser GetMemberStatusExecutor : ${SharedPreferencesUtil.getString("sotetsuAid")}")

        // GetMemberExecutorリスナーを設定
        mGetMemberExecutor.listener = object : ApiExecutorListener<GetMemberResponse> {
            override fun onCompleted(result: GetMemberResponse?) {

                // For a non-"ok" status, only code "003-002-000" clears the aid and pushes a
                // logged-out state; any other error returns and leaves the page untouched.
                if (!TextUtils.equals(result?.result?.status, "ok")) {
                    // エラー処理
                    if(result?.result?.code == "003-002-000") {
                        SharedPreferencesUtil.setString("sotetsuAid", "")

                        val topParameter = TopParameter()
                        topParameter.login_status = false
                        executeTopParameter(topParameter)
                    }

                    return
                }

                // Relies on the list saved during login, so index 0 exists whenever this runs
                // after that save.
                var temp = SharedPreferencesUtil.loadCacheByEntity<TopParameter>("sotetsuTopParam", TopParameterListType())
                val modifiedParameter = temp.get(0)

                modifiedParameter?.rank = result?.result?.result?.rank?.toInt()

                val longValue = result?.result?.result?.number1

                val intValue = longValue?.toInt()

                // total_points keeps its cached value unless number1 is present.
                if (intValue != null) {
                    modifiedParameter?.total_points = intValue.toString()
                }

                // With s_stayed "1" and a non-empty basic key, both room_data and has_roomkey are
                // true; with "1" and an empty key, only room_data is true; any other value makes
                // both false.
                val s_stayed = result?.result?.result?.s_stayed.toString()

                val p_stayed = result?.result?.result?.p_stayed ?: ""
                val s_smartKeyBasic = result?.result?.result?.s_smartKeyBasic ?: ""

                // p_stayed is parsed only when non-empty; non-numeric text would throw
                // NumberFormatException.
                if (!TextUtils.isEmpty(p_stayed)) {
                    modifiedParameter?.pre_checkin = p_stayed.toInt()
                }
                modifiedParameter?.room_data = TextUtils.equals(s_stayed, "1")
                modifiedParameter?.has_roomkey = TextUtils.equals(s_stayed, "1") && !TextUtils.isEmpty(s_smartKeyBasic)
                // A missing hotel code becomes the text "null" and is still used for the hotel
                // info request below.
                modifiedParameter?.hotel_code = result?.result?.result?.p_hotelCode.toString()

                modifiedParameter?.stay_days_prog = result?.result?.result?.stayDaysProg?.toInt()

                modifiedParameter?.number4 = result?.result?.result?.number4?.toInt()


                // Replaces the cached list with the enriched entry, or with an empty list when
                // none was read.
                val sotetsuTopParamsList: MutableList<TopParameter> = mutableListOf()

                if (modifiedParameter != null) {
                    sotetsuTopParamsList.add(modifiedParameter)
                }

                SharedPreferencesUtil.saveCacheByJson("sotetsuTopParam", sotetsuTopParamsList)

                // ポイント残高を取得して表示
                mGetPointExecutor.exec(this@TopActivity, GetPointRequest(SharedPreferencesUtil.getString("sotetsuAid"), null, null, null, null,
                    null, null, true, null, null, setOf("shm_point")))

                mGetPointExecutor.listener = TopActivityPointListener(modifiedParameter, this@TopActivity)

                if (result != null) {
                    saveDoorKeyLockParameter(result)
                }

                // A device whose language is "ja" asks for "di_jp", and any other language, such
                // as "en", asks for "di_en".
                if (modifiedParameter != null) {
                    // ホテル情報を取得して表示
                    mGetMemberForHotelInfoExecutor.exec(
                        this@TopActivity, GetMemberRequest(
                            modifiedParameter.hotel_code, if (TextUtils.equals(Locale.getDefault().language, "ja")) "di_jp" else "di_en", "SHP"
                        )
                    )


                    mGetMemberForHotelInfoExecutor.listener = TopActivityHotelInfoListener()
                }
            }
        }

        // Runs right after the member request is issued and only needs the aid saved above, not
        // the member response.
        createQrCode()
    }

    /**
     * Only login_status false is pushed, so the page gets no points or hotel fields.
     */
    override fun onLoginFailed(result: GetMemberStatusResponse?) {
        val topParameter = TopParameter()

        topParameter.login_status = false
        executeTopParameter(topParameter)
    }

    override fun onAddingKeywords() {}

    /**
     * The page may receive shop_entities in one of three shapes: the string "error", an empty
     * list, or the stored list.
     */
    fun executeFavorite() {

        val favoriteshop = mutableMapOf<String, Any>()
        if (User.getInstance().isFavoriteShopMapListError) {
            favoriteshop["shop_entities"] = "error"
        } else if (User.getInstance().favoriteShopMapList == null) {
            favoriteshop["shop_entities"] = mutableListOf<Any?>()
        } else {
            favoriteshop["shop_entities"] = User.getInstance().favoriteShopMapList
        }
        executeJavaScriptFunction(favoriteshop)
    }

    /**
     * rank, stay_days_prog and number4 are added only when non-null, so the page sees them as
     * absent, while the other keys are always sent and may hold null.
     */
    fun executeTopParameter(topParameter: TopParameter) {
        val map = mutableMapOf<String, Any?>()
        map["login_status"] = topParameter.login_status

        topParameter.rank?.let {
            map["rank"] = it
        }

        map["points"] = topParameter.points

        map["total_points"] = topParameter.total_points

        map["pre_checkin"] = topParameter.pre_checkin
        map["has_roomkey"] = topParameter.has_roomkey
        map["room_data"] = topParameter.room_data
        map["hotel_code"] = topParameter.hotel_code

        topParameter.stay_days_prog?.let {
            map["stay_days_prog"] = it
        }

        topParameter.number4?.let {
            map["number4"] = it
        }

        // Amplitude receives 0 for stay days when stay_days_prog is null.
        AmplitudeUtil.sendUserProperties(topParameter.points, topParameter.stay_days_prog ?: 0)
        executeJavaScriptFunction(map)
    }

    /**
     * Unlike executeFavorite, passes the list as it is, even when it is null.
     */
    fun sendSelectedFavoriteShop() {
        val data = HashMap<String, Any>()
        data["shop_entities"] = User.getInstance().favoriteShopMapList
        executeJavaScriptFunction(data)
    }

    /**
     * Copies the smart key fields, room number and stay dates into a one-element list cached under
     * its own key; absent dates become "null" through toString.
     */
    fun saveDoorKeyLockParameter(getMemberResponse: GetMemberResponse) {
        val sotetsuDoorKeyParamsList: MutableList<DoorKeyLockParameter> = mutableListOf()
        val doorKeyLockParameter = DoorKeyLockParameter()

        val sKeyInfo = getMemberResponse.result?.result

        doorKeyLockParameter.basic = sKeyInfo?.s_smartKeyBasic
        doorKeyLockParameter.ext1 = sKeyInfo?.s_smartKeyExtend1
        doorKeyLockParameter.ext2 = sKeyInfo?.s_smartKeyExtend2
        doorKeyLockParameter.room_number = sKeyInfo?.s_roomNum
        doorKeyLockParameter.check_in_date = sKeyInfo?.s_checkInDate.toString()
        doorKeyLockParameter.check_out_date = sKeyInfo?.s_checkOutDate.toString()

        sotetsuDoorKeyParamsList.add(doorKeyLockParameter)

        SharedPreferencesUtil.saveCacheByJson("sotetsuDoorKeyParam", sotetsuDoorKeyParamsList)
    }

    /**
     * Builds one map of sections, each holding a "badge" value, pushes it in a single JavaScript
     * call and then pushes the favorite shops.
     */
    override fun onBadgeUpdated() {
        super.onBadgeUpdated()

        val data = HashMap<String, Any?>()

        LogUtil.i("最終地点の周りにあるクーポン")
        val lastPos = HashMap<String, Any?>()
        lastPos["badge"] = PreferencesManager.getLastPosBadgeNum()
        data["lastpos"] = lastPos

        LogUtil.i("新着ニュース")
        val news = HashMap<String, Any?>()
        news["badge"] = PreferencesManager.getNewsBadgeNum()
        data["news"] = news

        LogUtil.i("お気に入りが発行しているクーポン枚数")
        val favoriteShop = HashMap<String, Any?>()
        favoriteShop["badge"] = PreferencesManager.getFavoriteCount()
        data["favorite_shop"] = favoriteShop

        val benefits = HashMap<String, Any?>()
        benefits["badge"] = PreferencesManager.getNewlyBenefitsFlag()
        data["benefits"] = benefits

        val common_coupon = HashMap<String, Any?>()
        common_coupon["badge"] = PreferencesManager.isCommonCouponBach()
        data["common_coupon"] = common_coupon

        val push_box = HashMap<String, Any?>()
        push_box["badge"] = PreferencesManager.getNewlyPushHistoryFlag()
        data["push_box"] = push_box

        val mycoupon = HashMap<String, Any?>()
        // The coupon badge is on when the download flag is set or unused common coupons exist in
        // the database.
        mycoupon["badge"]= User.getInstance().isDLCoupon || CommonCouponUtils.existsUnusedCouponsInDB(this)
        data["mycoupon"] = mycoupon

        executeJavaScriptFunction(data)
        this.executeFavorite()
    }

    override fun onStart() {
        super.onStart()
        // Googleアナリティクス用のスクリーン送信
        GoogleAnalyticsUtil.sendScreen(applicationContext, SCREEN_NAME)

        // Sent on every start, including returns from other screens.
        AmplitudeManager.getInstance().sendEvent(AmplitudeEventData("show top page"))
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so keywords do not survive leaving the screen.
        clearKeyWord()
    }

    override fun onPause() {
        super.onPause()
        if (mNearestShopFetcher != null) {
            mNearestShopFetcher!!.stop()
        }
    }

    /**
     * A new fetcher is made for each location fix; a null shop result is ignored and nothing is
     * pushed.
     */
    override fun onLocationFound(location: Location) {
        super.onLocationFound(location)

        mNearestShopFetcher = NearestShopFetcher(this)
        mNearestShopFetcher!!.setShopListFetcherListener { shopEntity ->
            if (shopEntity != null) {
                // The distance is measured from the user's stored current location, not from the
                // location passed in here.
                shopEntity.calculateDistance(
                    User.getInstance().currentLocation.getLatToDouble(),
                    User.getInstance().currentLocation.getLonToDouble()
                )
                User.getInstance().setNearestShopEntity(applicationContext, shopEntity)

                executeJavaScriptFunction("nearest_shop", shopEntity.toMap())
                LogUtil.i("最寄り店舗：" + shopEntity.address)
            }
        }
        mNearestShopFetcher!!.fetch(location)
    }

    /**
     * current_point is always sent, while the two expiry fields are added only when a newest
     * expiration exists.
     */
    override fun onCurrentPointFetched(result: MaBaasApiGetPointHistoryTotalResult) {
        val data = HashMap<String, Any>()
        data["current_point"] = result.pointBarance
        if (result.pointNewestExpiration != null) {
            data["point_newest_expiration_count"] = result.pointNewestExpiration.pointCount
            // Parses the JST yyyyMMddHHmmss string and re-formats it as a JST display date string.
            data["point_newest_expiration_date"] =
                MADateTimeUtil.convertToJSTPresentationDateString(
                    MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(
                        result.pointNewestExpiration.pointExpirationDate
                    )
                )
        }

        executeJavaScriptFunction("point_card", data)
    }

    override fun isNeedCallGetMemberStatusApi(): Boolean {
        return true
    }

    /**
     * QRコードを生成
     */
    private fun createQrCode() {

        // Takes the first 11 characters of the aid, so an aid shorter than 11 throws
        // StringIndexOutOfBoundsException; an 11-character aid gives the 20-character text
        // "10000000_" plus those characters.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getString("sotetsuAid"))) {
            val aid = SharedPreferencesUtil.getString("sotetsuAid")
            val realAid = aid.substring(0, 11)
            val qrCodeText = "10000000_$realAid"
            generateQR(qrCodeText)
        }

    }

    /**
     * QRコードを生成
     */
    private fun generateQR(qrCodeText: String) {

        // Error correction level H; the resulting matrix has one cell per module.
        val code: QRCode = Encoder.encode(qrCodeText, ErrorCorrectionLevel.H)
        // バイトマトリクス取得
        val matrix: ByteMatrix? = code.matrix
        val bitmap = Bitmap.createBitmap(matrix!!.width, matrix.height, Bitmap.Config.ARGB_8888)

        var y = 0
        while (y < matrix.height) {
            var x = 0
            while (x < matrix.width) {
                // A cell equal to 1 is drawn black, and every other value is drawn white.
                if (matrix[x, y].toInt() == 1) {
                    bitmap.setPixel(x, y, Color.BLACK)
                } else {
                    bitmap.setPixel(x, y, Color.WHITE)
                }
                x++
            }
            y++
        }

        // 拡大縮小（四角形）
        val squareImage = Bitmap.createScaledBitmap(bitmap, 93, 93, false)

        saveBarcodeImage(squareImage)
    }

    /**
     * @return true:保存できた場合　false:保存できなかった場合
     */
    private fun saveBarcodeImage(barcodeImage: Bitmap?): Boolean {
        // 画像がNULLの場合は保存しない
        if (barcodeImage == null) {
            return false
        }

        try {
            val baos = ByteArrayOutputStream()
            barcodeImage.compress(Bitmap.CompressFormat.PNG, 100, baos)
            val source = baos.toByteArray()

            // ファイルに出力
            LocalStorage.writeBinaryFile(this@TopActivity, source, "card_number_qr.png")
        } catch (e: Exception) {
            LogUtil.d(e.message)
            return false
        }

        return true
    }
}
