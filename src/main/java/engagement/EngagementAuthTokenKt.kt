/*
 * Builds the encrypted token that the engagement page is called with. createAuthToken gathers the
 * language code, the user's customer id and loyalty flag, and the consent state fetched from the
 * consent templates. It turns them into JSON with Gson and passes the bytes to encryptJsonData,
 * which encrypts them with an RSA public key built from a hex modulus in app config and returns
 * Base64 text, or null on any failure.
 */
package engagement

import android.util.Base64
import app.di.AppConfigKey
import com.google.gson.Gson
import com.gartetra.asw.consumer2.network.model.consent.ConsentTemplatesWrapper
import com.gartetra.asw.consumer2.network.model.user.User
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import java.math.BigInteger
import java.security.KeyFactory
import java.security.spec.RSAPublicKeySpec
import javax.crypto.Cipher
import kotlin.coroutines.cancellation.CancellationException
import nl.brisavio.customer.app.core.CoreDefaults
import nl.brisavio.customer.app.core.KVApp

/**
 * Returns false when the call throws or no template matches, but rethrows cancellation so a
 * cancelled coroutine still stops.
 */
private suspend fun getCustomerConsent(): Boolean {
    return try {
        val responseApi =
            KVApp.apis.consentController
                .getConsentTemplates(fieldsRequested = FieldsRequested.FULL)
        // The configured template id wins; without one, the fixed id on the next line is matched.
        val templateId = KVApp.getConfigValue<String>(KVApp.get(), AppConfigKey.EngagementCampaignConsentId)
            ?: "PERSONALIZED_RECOMMENDATIONS"
        val template = responseApi.body?.consentTemplates?.firstOrNull { item ->
            item.id == templateId
        }
        template?.currentConsent?.active ?: false
    } catch (throwable: Throwable) {
        if (throwable is CancellationException) throw throwable
        false
    }
}

internal suspend fun createAuthToken(user: User?): String? {
    KVApp.get()
    val customerLanguage = CoreDefaults.languageCode()
    // With no user, the identifier is empty and loyalty is false, but consent is still fetched.
    val customerIdentifier = user?.customerId ?: ""
    val customerLoyaltyStatus = user?.loyalty ?: false
    val customerConsent = getCustomerConsent()

    val token = EngagementAuthToken(
        customerLanguage = customerLanguage,
        customerIdentifier = customerIdentifier,
        customerLoyaltyStatus = customerLoyaltyStatus,
        customerConsent = customerConsent,
    )

    val json = Gson().toJson(token)

    return encryptJsonData(json.toByteArray())
}

internal fun encryptJsonData(jsonData: ByteArray): String? =
    try {
        val modulusValue =
            KVApp.get().getConfigValue<String>(AppConfigKey.EngagementModulus) ?: ""

        // The modulus is read as hex; a malformed value throws here and the function returns null.
        val modulus = BigInteger(modulusValue, 16)
        val exponent = BigInteger("010001", 16)
        val keySpec = RSAPublicKeySpec(
            modulus,
            exponent
        )
        val keyFactory = KeyFactory.getInstance("RSA")
        val publicKey = keyFactory.generatePublic(keySpec)
        // OAEP with SHA-1 fits at most the key size in bytes minus 42 of plaintext. With a
        // 2048-bit key, JSON over 214 bytes makes doFinal throw and the result null.
        val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")
        cipher.init(
            Cipher.ENCRYPT_MODE,
            publicKey
        )
        val encryptedData = cipher.doFinal(jsonData)
        // NO_WRAP keeps the text on one line, as needed for the request header it is sent in.
        Base64.encodeToString(
            encryptedData,
            Base64.NO_WRAP
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
