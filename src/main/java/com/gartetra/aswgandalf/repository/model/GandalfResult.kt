package com.gartetra.aswgandalf.repository.model

import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.aswgandalf.model.GandalfResponse
import retrofit2.Response

/**
 * One fetch of a CMS page: where it came from and the answer (for a cached page a successful
 * answer holding the cached page; for FAILED_REMOTE_WITH_CACHE the cached page as well).
 */
class GandalfResult(
    val responseStatus: ResponseStatus,
    val response: ResponseApi<GandalfResponse, Response<GandalfResponse>>,
)
