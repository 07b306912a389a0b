package app.network

/** The client of the Gardetor analytics server at [baseUrl] (GardetorAnalyticsBaseUrl). */
class ApiClient(val baseUrl: String) : BaseApiClient(baseUrl)
