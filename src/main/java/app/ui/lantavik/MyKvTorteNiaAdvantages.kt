package app.ui.lantavik

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Representation of a baby club advantage
 *
 * @property title A [StringRes] for the title of the advantage
 * @property subtitle A [StringRes] for the subtitle of the advantage
 * @property endIcon A [DrawableRes] for the icon at the end of the advantage item
 */
data class MyKvTorteNiaAdvantages(
    @StringRes
    override val title: Int? = null,
    @StringRes
    override val subtitle: Int? = null,
    @DrawableRes
    override val endIcon: Int? = null
) : MyKvAdvantageBase(title, subtitle, endIcon)
