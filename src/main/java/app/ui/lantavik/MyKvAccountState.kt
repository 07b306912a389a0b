package app.ui.lantavik

import com.gartetra.asw.consumer2.network.model.user.User
import com.gartetra.aswgandalf.model.GandalfComponent

/**
 * The default instance is loading, with every list, the error and the user null.
 */
data class MyKvAccountState(
    val isLoading: Boolean = true,
    /**
     * A list of components to show
     */
    val components: List<GandalfComponent>? = null,
    /**
     * A list of advantages to show
     */
    val advantages: List<MyKvAdvantage>? = null,
    /**
     * A list of baby club advantages to show
     */
    val torteNiaAdvantages: List<MyKvTorteNiaAdvantages>? = null,
    /**
     * An [Throwable] to show as error when there was an error loading the data
     */
    val error: Throwable? = null,
    /**
     * User's basic info
     */
    val userInfo: User? = null
    )
