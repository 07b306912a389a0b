package com.gartetra.asw.consumer2.network.network

/** DEFAULT calls carry the user's token (a guest token until sign-in); GUEST calls a guest token. */
enum class ApiManagerType {
  DEFAULT,
  GUEST,
}
