/*
 * Checks a WeChat result Intent for the error-string extra; a null intent or missing extras give
 * false.
 */
package wechat

import android.content.Intent

object WeChatResponseHelper {
    const val BASE_RESPONSE_ERROR_KEY = "_wxapi_baseresp_errstr"

    fun hasBaseRespError(intent: Intent?): Boolean {
        return intent?.extras?.containsKey(BASE_RESPONSE_ERROR_KEY) == true
    }
}
