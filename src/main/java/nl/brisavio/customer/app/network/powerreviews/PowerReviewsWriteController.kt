/*
 * Sends review flags and votes to the review write service through an API interface built by the
 * base client, and turns every failure into a false result. Both send methods need a page id from
 * the optional config. Without it, or without a contact email for a flag, they return false before
 * any network call. The companion's create builds the config from the app and picks the base URL,
 * so callers normally get an instance through it.
 */
package nl.brisavio.customer.app.network.powerreviews

import app.network.BaseApiClient
import app.network.api.PowerReviewsApi
import app.product.feature.ReviewReportReason
import com.gartetra.asw.consumer2.app.ConsumerApp

class PowerReviewsWriteController
    constructor(
        private val config: PowerReviewsConfig?,
        baseUrl: String = "https://writeservices.powerreviews.com",
    ) : BaseApiClient(baseUrl) {
        // Built on first use from the base client's createApi, so creating a controller does no
        // API setup until a send method is called.
        private val api: PowerReviewsApi by lazy { createApi().create(PowerReviewsApi::class.java) }

        suspend fun sendReviewFlag(
            review: Review,
            contactEmail: String?,
            flagType: ReviewReportReason,
            flagComment: String?,
        ): Boolean {
            // A flag without a contact email is not sent, and the caller gets the same false as
            // for a failed request.
            val email = contactEmail ?: return false
            val pageId = config?.pageId ?: return false
            return try {
                // Ids are sent as strings here, while sendReviewVote passes ugcId and pageId
                // unconverted. A null response and a non-successful status both give false.
                api.sendReviewFlag(
                    ReviewFlag(
                        reviewId = review.ugcId.toString(),
                        pageId = pageId.toString(),
                        flagType = flagType.getApiValue(),
                        flagEmail = email,
                        comment = flagComment,
                    ),
                )?.isSuccessful == true
            } catch (e: Exception) {
                // Any exception from the request is reported as false, so callers cannot tell why
                // the send failed.
                false
            }
        }

        suspend fun sendReviewVote(
            review: Review,
            voteType: ReviewVote.VoteType,
        ): Boolean {
            val pageId = config?.pageId ?: return false
            return try {
                api.sendReviewVote(
                    ReviewVote(
                        voteType = voteType,
                        reviewId = review.ugcId,
                        pageId = pageId,
                    ),
                )?.isSuccessful == true
            } catch (e: Exception) {
                false
            }
        }

        companion object {
            /**
             * A null config still yields a controller on the default URL, and every send on it
             * returns false.
             */
            fun create(): PowerReviewsWriteController = PowerReviewsConfig.create(ConsumerApp.get()).let { config ->
                // The write service is where the "PowerReviewsWriteUrl" setting says, when set.
                config?.writeUrl?.let { PowerReviewsWriteController(config, it) } ?: PowerReviewsWriteController(config = config)
            }
        }
    }
