package com.gartetra.asw.consumer2.network.model.user

/**
 * The user's personal offers. The offers list itself is read as app.ui.lantavik.Offer by the
 * offers screens and joins here once that class is built.
 */
class UserOffer
