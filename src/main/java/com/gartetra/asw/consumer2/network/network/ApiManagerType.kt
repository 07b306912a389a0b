package com.gartetra.asw.consumer2.network.network

/** Whose token an ApiManager's calls carry: the signed-in user's, or the app's guest token. */
enum class ApiManagerType {
    DEFAULT, GUEST
}
