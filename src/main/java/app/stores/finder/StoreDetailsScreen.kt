package app.stores.finder

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.utils.clickableRippleEffect

/** A store's details: address with navigation, the week's opening hours and the med-guide link. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StoreDetailsScreen(
  store: Store?,
  onBack: () -> Unit,
  onMedGuideClick: () -> Unit,
) {
  Scaffold(
    topBar = {
      TopAppBar(
        title = { Text(store?.stock?.displayName.orEmpty()) },
        navigationIcon = {
          IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
        },
      )
    },
  ) { innerPadding ->
    if (store == null) return@Scaffold
    Column(Modifier.padding(innerPadding).verticalScroll(rememberScrollState())) {
      StoreFinderItem(store = store, isFirst = true, showNavigate = true)
      Text(
        stringResource(R.string.store_opening_hours),
        modifier = Modifier.padding(16.dp),
        fontSize = 21.sp,
        fontWeight = FontWeight.Bold,
      )
      store.stock.openingHours?.weekDayOpeningList.orEmpty().forEach { day ->
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween) {
          Text(day.weekDay.orEmpty().replaceFirstChar { it.uppercase() })
          Text(
            if (day.closed == true) stringResource(R.string.store_closed)
            else "${day.openingTime?.formattedHour.orEmpty()} - ${day.closingTime?.formattedHour.orEmpty()}"
          )
        }
      }
      Text(
        stringResource(R.string.store_med_guide),
        modifier = Modifier.padding(16.dp).clickableRippleEffect({ onMedGuideClick() }),
        fontWeight = FontWeight.Bold,
      )
    }
  }
}
