package viewmodel

import android.app.Application
import app.base.BaseViewModel

/**
 * Base of the view models that show a CMS page of components (the home tab): the screen's alerts
 * come from [BaseViewModel].
 */
abstract class ComponentsViewModelBase(application: Application) : BaseViewModel(application)
