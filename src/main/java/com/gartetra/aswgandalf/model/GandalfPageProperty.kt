package com.gartetra.aswgandalf.model

/** Page settings of a CMS page: its template and publishing schedule (UTC date-times). */
data class GandalfPageProperty(
    val template: String? = null,
    val schedule: Boolean? = null,
    val publishStart: String? = null,
    val publishEnd: String? = null,
)
