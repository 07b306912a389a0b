/*
 * Captures the arguments of ProductListScreenKt.productListScreenEntry and replays them through a
 * two-argument invoke. The constructor stores each parameter in a final field; invoke passes those
 * fields in their declared order and appends its own arguments, the first cast to l_2 and the
 * second to Integer. The instance holds no other state, so each invoke returns whatever
 * productListScreenEntry returns for the same captured values.
 */
package app.ui.plp;

import androidx.compose.ui.Modifier;

import filters.ProductFiltersState;

import i1.l_2;

import java.util.List;

import kotlin.jvm.functions.Function1;

import productlist.ActionsUiState;
import productlist.ProductListState;
import app.ui.plp.ProductListUiState;
import app.ui.plp.SearchOfflineNoteState;

import Yf.a_2;
import Yf.o_2;
import Yf.r_2;

import style.Style;

public final class ScreenContentLambda implements o_2 {
   public final Modifier modifier;
   public final Style style;
   /**
    * Names and types differ here: state is an ActionsUiState, config a ProductListState and colors
    * a ProductListUiState, so match fields by type and position.
    */
   public final ActionsUiState state;
   public final ProductFiltersState scope;
   public final ProductListState config;
   /**
    * items is kept by reference, so changes to that list after construction are visible to the
    * next invoke.
    */
   public final List items;
   public final a_2 onClick;
   public final Function1 onValueChange;
   public final o_2 content;
   public final ProductListUiState colors;
   public final SearchOfflineNoteState shape;
   public final o_2 header;
   public final Function1 onDismiss;
   public final r_2 footer;
   public final Function1 onSelect;
   public final Function1 onCancel;
   public final a_2 trailing;
   public final Function1 onRefresh;
   public final Function1 onLongPress;
   public final a_2 placeholder;
   public final Function1 onSearch;
   public final o_2 leading;
   public final a_2 action;
   public final Function1 onItemClick;
   public final a_2 icon;
   public final a_2 badge;
   public final Function1 onDrag;
   public final Function1 onDrop;
   public final o_2 overlay;
   /**
    * The int fields are passed through with no check in this class.
    */
   public final int index;
   public final int maxLines;
   public final int minLines;
   public final int flags;

   /**
    * Keep this parameter list, the field list and the call in invoke in one order; many slots
    * share a_2, o_2, Function1 or int, and a swap would compile without error.
    */
   public ScreenContentLambda(Modifier modifier, Style style, ActionsUiState state, ProductFiltersState scope, ProductListState config, List items, a_2 onClick, Function1 onValueChange, o_2 content, ProductListUiState colors, SearchOfflineNoteState shape, o_2 header, Function1 onDismiss, r_2 footer, Function1 onSelect, Function1 onCancel, a_2 trailing, Function1 onRefresh, Function1 onLongPress, a_2 placeholder, Function1 onSearch, o_2 leading, a_2 action, Function1 onItemClick, a_2 icon, a_2 badge, Function1 onDrag, Function1 onDrop, o_2 overlay, int index, int maxLines, int minLines, int flags) {
      this.modifier = modifier;
      this.style = style;
      this.state = state;
      this.scope = scope;
      this.config = config;
      this.items = items;
      this.onClick = onClick;
      this.onValueChange = onValueChange;
      this.content = content;
      this.colors = colors;
      this.shape = shape;
      this.header = header;
      this.onDismiss = onDismiss;
      this.footer = footer;
      this.onSelect = onSelect;
      this.onCancel = onCancel;
      this.trailing = trailing;
      this.onRefresh = onRefresh;
      this.onLongPress = onLongPress;
      this.placeholder = placeholder;
      this.onSearch = onSearch;
      this.leading = leading;
      this.action = action;
      this.onItemClick = onItemClick;
      this.icon = icon;
      this.badge = badge;
      this.onDrag = onDrag;
      this.onDrop = onDrop;
      this.overlay = overlay;
      this.index = index;
      this.maxLines = maxLines;
      this.minLines = minLines;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // A first argument that is not an l_2, or a second that is not an Integer, throws
      // ClassCastException before productListScreenEntry runs.
      return ProductListScreenKt.productListScreenEntry(this.modifier, this.style, this.state, this.scope, this.config, this.items, this.onClick, this.onValueChange, this.content, this.colors, this.shape, this.header, this.onDismiss, this.footer, this.onSelect, this.onCancel, this.trailing, this.onRefresh, this.onLongPress, this.placeholder, this.onSearch, this.leading, this.action, this.onItemClick, this.icon, this.badge, this.onDrag, this.onDrop, this.overlay, this.index, this.maxLines, this.minLines, this.flags, (l_2)composer, (Integer)changed);
   }
}
