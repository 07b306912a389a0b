/*
 * Decides whether WeChat can be offered by asking the WeChat SDK whether the app is installed and
 * whether its API level reaches a fixed minimum. It then reports the result to the callback
 * together with the payment method.
 */
package wechat

import callbacks.AvailabilityCallback

import components.ComponentConfiguration
import components.AvailabilityChecker

import android.app.Application

import com.adyen.checkout.components.core.PaymentMethod
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WeChatAvailabilityChecker : AvailabilityChecker<ComponentConfiguration> {
    private fun isWeChatAvailable(applicationContext: Application): Boolean {
        val iwxapi = WXAPIFactory.createWXAPI(applicationContext, null, true)
        val isAppInstalled = iwxapi.isWXAppInstalled
        // Should check if WeChat version supports our API
        val isSupportApi = iwxapi.wxAppSupportAPI >= 0x22000001
        // Releases the SDK object once both values are read.
        iwxapi.detach()

        return isAppInstalled && isSupportApi
    }

    override fun checkAvailability(
        applicationContext: Application,
        paymentMethod: PaymentMethod,
        configuration: ComponentConfiguration?,
        callback: AvailabilityCallback
    ) {
        val isAvailable = isWeChatAvailable(applicationContext)
        callback.onAvailabilityChecked(isAvailable, paymentMethod)
    }
}
