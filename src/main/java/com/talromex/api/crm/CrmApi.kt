/*
 * Declares Retrofit endpoint interfaces for the CRM services, with one nested interface per
 * service. Each method POSTs its body to a fixed PHP path, sends the caller's User-Agent along
 * with the shared response-type header, and returns an Observable of the raw Response, so callers
 * read and parse the body themselves. Lv's call takes a GetMemberStatusRequest body, and the other
 * calls take CrmTypedOutput.
 */
package com.talromex.api.crm

import com.talromex.api.lv.request.GetMemberStatusRequest
import retrofit.client.Response
import retrofit.http.Body
import retrofit.http.Header
import retrofit.http.Headers
import retrofit.http.POST
import rx.Observable

/**
 * CRMAPI定義のインターフェース
 */
interface CrmApi {

    /**
     * Lavalueに関するAPI
     */
    interface Lv {
        companion object {
            const val PATH_GET_MEMBER_STATUS = "/lvalue/api/get_member_status.php"
        }

        /**
         * The request is only sent once the returned Observable is subscribed, and each
         * subscription triggers its own POST.
         */
        @POST(PATH_GET_MEMBER_STATUS)
        @Headers(HEADER_RESPONSE_TYPE)
        fun getMemberStatus(
                @Header("User-Agent") userAgent: String,
                @Body request: GetMemberStatusRequest
        ): Observable<Response>
    }


    /**
     * CMMMに関するAPI
     */
    interface Cmmm {
        companion object {
            const val PATH_UPDATE_MEMBER = "/cmmm/api/get_member.php"
        }

        /**
         * The URL comes from PATH_UPDATE_MEMBER, which holds the get_member path, so editing that
         * constant changes where this call posts.
         */
        @POST(PATH_UPDATE_MEMBER)
        @Headers(HEADER_RESPONSE_TYPE)
        fun getMember(
                @Header("User-Agent") userAgent: String,
                @Body request: CrmTypedOutput
        ): Observable<Response>
    }


    /**
     * CPSSに関するAPI
     */
    interface Cpss {
        /**
         * Each of these five paths is bound to exactly one method below, in the same order.
         */
        companion object {
            const val PATH_SSO_GET_OTID = "/cpss/api/sso_get_otid.php"
            const val PATH_SSO_CHECK_SESSION = "/cpss/api/sso_check_session.php"
            const val PATH_SSO_AUTHORIZE = "/cpss/api/sso_authorize.php"
            const val PATH_DELETE_ADDITIONAL_ID = "/cpss/api/delete_additional_id.php"
            const val PATH_SSO_LOGOUT_ALL = "/cpss/api/sso_logout_all.php"
        }

        /**
         * All five Cpss calls share one signature shape, so a single CrmTypedOutput body type and
         * User-Agent value can feed any of them.
         */
        @POST(PATH_SSO_GET_OTID)
        @Headers(HEADER_RESPONSE_TYPE)
        fun ssoGetOtid(
                @Header("User-Agent") userAgent: String,
                @Body request: CrmTypedOutput
        ): Observable<Response>

        @POST(PATH_SSO_CHECK_SESSION)
        @Headers(HEADER_RESPONSE_TYPE)
        fun ssoCheckSession(
                @Header("User-Agent") userAgent: String,
                @Body request: CrmTypedOutput
        ): Observable<Response>

        @POST(PATH_SSO_AUTHORIZE)
        @Headers(HEADER_RESPONSE_TYPE)
        fun ssoAuthorize(
                @Header("User-Agent") userAgent: String,
                @Body request: CrmTypedOutput
        ): Observable<Response>

        @POST(PATH_DELETE_ADDITIONAL_ID)
        @Headers(HEADER_RESPONSE_TYPE)
        fun deleteAdditionalId(
                @Header("User-Agent") userAgent: String,
                @Body request: CrmTypedOutput
        ): Observable<Response>

        @POST(PATH_SSO_LOGOUT_ALL)
        @Headers(HEADER_RESPONSE_TYPE)
        fun ssoLogoutAll(
                @Header("User-Agent") userAgent: String,
                @Body request: CrmTypedOutput
        ): Observable<Response>
    }


    /**
     * CPBMに関するAPI
     */
    interface Cpbm {
        companion object {
            const val PATH_GET_POINT = "/cpbm/api/get_point.php"
        }

        /**
         * This is Cpbm's only endpoint, and it follows the same header and body conventions as the
         * Cpss calls.
         */
        @POST(PATH_GET_POINT)
        @Headers(HEADER_RESPONSE_TYPE)
        fun getPoint(
                @Header("User-Agent") userAgent: String,
                @Body request: CrmTypedOutput
        ): Observable<Response>
    }


    /**
     * CAMPTに関するAPI
     */
    interface Campt

    @SuppressWarnings("NestedBlockDepth")
    companion object {
        const val HEADER_RESPONSE_TYPE = "X-CPSS-ResponseType: JSON"
    }
}
