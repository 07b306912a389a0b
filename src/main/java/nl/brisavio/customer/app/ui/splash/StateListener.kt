package nl.brisavio.customer.app.ui.splash

import com.gartetra.asw.consumer2.app.ConsumerApp
import org.koin.androidx.viewmodel.ext.android.getViewModel

/** Passes the app's start state on to the splash screen's [SplashState]. */
class StateListener(private val activity: SplashActivity) : ConsumerApp.StateListener {
    override fun onStateChanged(state: ConsumerApp.State) {
        activity.getViewModel<SplashState>().onStateChanged(state)
    }
}
