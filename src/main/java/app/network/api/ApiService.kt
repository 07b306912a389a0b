package app.network.api

import app.network.ApiClient

/** The Gardetor analytics service, over [client]. */
class ApiService(val client: ApiClient)
