/*
 * Freezes the full argument list of ProductListScreenKt.productListScreenBridge so the call can be
 * made later through a two-argument invoke. The constructor copies every parameter into a public
 * final field, and invoke forwards them all in declaration order, then appends its first argument
 * cast to l_2 and its second cast to Integer. No field is reassigned, so every invoke of one
 * instance passes the same captured values, and only the two invoke arguments vary between calls.
 */
package app.ui.plp;

import Ah.g_2;

import Yf.a_2;
import Yf.o_2;
import Yf.r_2;

import androidx.compose.ui.Modifier;

import filters.ProductFiltersState;

import i1.l_2;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

import productlist.ActionsUiState;
import productlist.ProductListState;
import app.ui.plp.ProductListUiState;
import app.ui.plp.SearchOfflineNoteState;

import store.StoreMarker;

public final class ListContentLambda implements o_2 {
   public final Modifier modifier;
   /**
    * Field names follow the parameter names rather than the types: colors holds a
    * ProductListUiState, style a ProductListState and state an ActionsUiState, so match fields by
    * type and position when editing.
    */
   public final ProductListUiState colors;
   public final ProductListState style;
   public final ActionsUiState state;
   public final StoreMarker.Entry layout;
   public final g_2 spec;
   public final Set keys;
   public final SearchOfflineNoteState shape;
   public final List items;
   /**
    * enabled and visible are copied at construction; a later change to the caller's variable is
    * not seen, so a new instance is needed to pass a new value.
    */
   public final boolean enabled;
   public final boolean visible;
   public final a_2 onClick;
   public final Function1 onValueChange;
   public final o_2 content;
   public final a_2 header;
   public final o_2 footer;
   public final Function1 onSelect;
   public final r_2 scope;
   public final Function1 onLongPress;
   public final ProductFiltersState scope2;
   public final a_2 trailing;
   public final Function1 onRefresh;
   public final Function1 onSearch;
   public final Function1 onDismiss;
   public final a_2 leading;
   public final a_2 icon;
   public final a_2 badge;
   public final a_2 action;
   public final a_2 overlay;
   public final Function1 onDrag;
   public final Function1 onDrop;
   public final Function1 onItemClick;
   public final o_2 empty;
   public final a_2 placeholder;
   public final Function1 onCancel;
   public final a_2 extra;
   public final Function1 onScroll;
   public final Function1 onFocus;
   public final o_2 tail;
   /**
    * The trailing int values are stored and forwarded without any check here, so any range rule is
    * up to productListScreenBridge.
    */
   public final int index;
   public final int count;
   public final int rows;
   public final int minLines;
   public final int columns;
   public final int flags;

   /**
    * Order matters: many parameters share a type such as a_2, Function1, o_2 or int, so reordering
    * any of them in the constructor, the fields or the call in invoke still compiles but shifts
    * values onto the wrong parameters.
    */
   public ListContentLambda(Modifier modifier, ProductListUiState colors, ProductListState style, ActionsUiState state, StoreMarker.Entry layout, g_2 spec, Set keys, SearchOfflineNoteState shape, List items, boolean enabled, boolean visible, a_2 onClick, Function1 onValueChange, o_2 content, a_2 header, o_2 footer, Function1 onSelect, r_2 scope, Function1 onLongPress, ProductFiltersState scope2, a_2 trailing, Function1 onRefresh, Function1 onSearch, Function1 onDismiss, a_2 leading, a_2 icon, a_2 badge, a_2 action, a_2 overlay, Function1 onDrag, Function1 onDrop, Function1 onItemClick, o_2 empty, a_2 placeholder, Function1 onCancel, a_2 extra, Function1 onScroll, Function1 onFocus, o_2 tail, int index, int count, int rows, int minLines, int columns, int flags) {
      this.modifier = modifier;
      this.colors = colors;
      this.style = style;
      this.state = state;
      this.layout = layout;
      this.spec = spec;
      this.keys = keys;
      this.shape = shape;
      this.items = items;
      this.enabled = enabled;
      this.visible = visible;
      this.onClick = onClick;
      this.onValueChange = onValueChange;
      this.content = content;
      this.header = header;
      this.footer = footer;
      this.onSelect = onSelect;
      this.scope = scope;
      this.onLongPress = onLongPress;
      this.scope2 = scope2;
      this.trailing = trailing;
      this.onRefresh = onRefresh;
      this.onSearch = onSearch;
      this.onDismiss = onDismiss;
      this.leading = leading;
      this.icon = icon;
      this.badge = badge;
      this.action = action;
      this.overlay = overlay;
      this.onDrag = onDrag;
      this.onDrop = onDrop;
      this.onItemClick = onItemClick;
      this.empty = empty;
      this.placeholder = placeholder;
      this.onCancel = onCancel;
      this.extra = extra;
      this.onScroll = onScroll;
      this.onFocus = onFocus;
      this.tail = tail;
      this.index = index;
      this.count = count;
      this.rows = rows;
      this.minLines = minLines;
      this.columns = columns;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // A second argument that is not an Integer throws ClassCastException before the call; a null
      // one passes the cast and is forwarded unchanged.
      return ProductListScreenKt.productListScreenBridge(this.modifier, this.colors, this.style, this.state, this.layout, this.spec, this.keys, this.shape, this.items, this.enabled, this.visible, this.onClick, this.onValueChange, this.content, this.header, this.footer, this.onSelect, this.scope, this.onLongPress, this.scope2, this.trailing, this.onRefresh, this.onSearch, this.onDismiss, this.leading, this.icon, this.badge, this.action, this.overlay, this.onDrag, this.onDrop, this.onItemClick, this.empty, this.placeholder, this.onCancel, this.extra, this.onScroll, this.onFocus, this.tail, this.index, this.count, this.rows, this.minLines, this.columns, this.flags, (l_2)composer, (Integer)changed);
   }
}
