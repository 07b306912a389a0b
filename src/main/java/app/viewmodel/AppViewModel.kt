package app.viewmodel

import androidx.lifecycle.ViewModel

/** The app-wide view model the DI wiring offers; it holds nothing of its own. */
class AppViewModel : ViewModel()
