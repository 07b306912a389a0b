package com.gartetra.aswgandalf.model

/** A countdown to gandalfTimingEnd (UTC), rescheduled weekly, monthly or yearly; a customer may subscribe its notification group. */
data class GandalfCountdownComponent(
    val uuid: String? = null,
    val header: String? = null,
    val headerColor: String? = null,
    val backgroundColor: String? = null,
    val backgroundImage: GandalfImage? = null,
    val responsiveMedia: GandalfResponsiveMedia? = null,
    val buttonText: String? = null,
    val gandalfGroups: String? = null,
    val gandalfTimingEnd: String? = null,
    val gandalfReschedule: String? = null,
    val gandalfPushNotification: Boolean? = null,
    val gandalfTitlePushNotification: String? = null,
    val gandalfTextPushNotification: String? = null,
) : GandalfComponent()
