/*
 * Exposes loyalty operations as suspend functions that run each LoyaltyService request through the
 * shared callNetwork wrapper. The only state is the injected service, and no call depends on
 * another having run first; each method just reshapes its arguments into the form the service
 * expects and forwards them.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.loyalty.LoyaltyEnrollment
import com.gartetra.asw.consumer2.network.model.loyalty.LoyaltyInformation
import com.gartetra.asw.consumer2.network.model.loyalty.UpdateLoyaltyInfo
import com.gartetra.asw.consumer2.network.model.user.LoyaltyPhoneVerification
import com.gartetra.asw.consumer2.network.model.user.User
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.LoyaltyService

class LoyaltyController(private val service: LoyaltyService) {

    /**
     * Both parts are optional, so UpdateLoyaltyInfo can be sent with either or both left null;
     * userId defaults to "current".
     */
    suspend fun enrollAsPhysicalLoyalty(userId: String = "current", loyaltyEnrollment: LoyaltyEnrollment? = null, loyaltyInformation: LoyaltyInformation? = null) = callNetwork { service.enrollAsPhysicalLoyalty(UpdateLoyaltyInfo(loyaltyEnrollment, loyaltyInformation), userId) }
    suspend fun enrollAsDigitalLoyalty(payload: Map<String, Any?>, userId: String) = callNetwork { service.enrollAsDigitalLoyalty(payload, userId) }

    suspend fun getLoyaltyVouchers(userId: String = "current") = callNetwork { service.getLoyaltyVouchers(userId) }
    /**
     * Paging starts at page 0 with 20 entries per page; the date bounds pass through as strings
     * and stay null when unset.
     */
    suspend fun getLoyaltyHistory(userId: String = "current", dateFrom: String? = null, dateTo: String? = null, pageNumber: Int = 0, pageSize: Int = 20) = callNetwork { service.getLoyaltyHistory(userId, dateFrom, dateTo, pageNumber, pageSize) }
    /**
     * The argument order is swapped for the constructor, so getLoyaltyPoints("123", "ab") sends
     * LoyaltyInformation("ab", "123").
     */
    suspend fun getLoyaltyPoints(cardNumber: String, activationCode: String) = callNetwork { service.getLoyaltyPoints(LoyaltyInformation(activationCode, cardNumber)) }
    /**
     * The fields map is forwarded unchanged, null values included.
     */
    suspend fun updatePhysicalLoyalty(userId: String = "current", fields: Map<String, Any?>) = callNetwork { service.updatePhysicalLoyalty(fields, userId) }
    suspend fun findLoyalty(fields: Map<String, Any>) = callNetwork { service.findLoyalty(fields) }

    suspend fun getLoyaltyCardFromPhoneNumber(loyaltyPhoneVerification: LoyaltyPhoneVerification) = callNetwork { service.getLoyaltyCardFromPhoneNumber(loyaltyPhoneVerification) }

    suspend fun getUserFromLoyalty(user: User) = callNetwork { service.getUserFromLoyalty(user) }

    suspend fun isCardPinRequired(user: User) = callNetwork { service.isCardPinRequired(user) }

    /**
     * A call with no arguments, or with only userId, resolves to this overload, because the other
     * overload needs two strings.
     */
    suspend fun getLoyaltyPoints(userId: String = "current") = callNetwork { service.getLoyaltyPoints(userId) }

}
