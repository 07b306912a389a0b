/*
 * Wraps a call to ProductListScreenKt.productListLazyColumn as a one-argument function. The
 * constructor captures every other argument in final fields, and each invoke passes them unchanged
 * and in declaration order, with the received value cast to x_2 as the last argument. Because the
 * captured values never change, repeated invokes differ only in that receiver.
 */
package app.ui.plp;

import Jf.i_2;

import L0.A_2;
import L0.x_2;

import Yf.a_2;
import Yf.o_2;
import Yf.r_2;

import filters.ProductFiltersState;

import i1.q0;

import java.util.List;

import kotlin.jvm.functions.Function1;

import productlist.ActionsUiState;
import productlist.ProductListState;
import app.ui.plp.ProductListUiState;
import app.ui.plp.SearchOfflineNoteState;

import xh.I_2;

import style.Style;

public final class ItemLambda implements Function1 {
   public final ProductListState state;
   public final List items;
   public final Style style;
   public final List groups;
   public final Function1 onClick;
   public final r_2 header;
   public final o_2 content;
   public final Function1 onSelect;
   public final a_2 shape;
   public final Function1 onLongPress;
   public final ActionsUiState scope;
   public final ProductFiltersState config;
   public final Function1 onDismiss;
   public final o_2 footer;
   /**
    * leftPadding and rightPadding share the type q0, as do many a_2 and Function1 fields, so
    * swapping two of them in the constructor or in invoke compiles but passes the wrong value.
    */
   public final q0 leftPadding;
   public final q0 rightPadding;
   public final a_2 badge;
   public final SearchOfflineNoteState colors;
   public final Function1 onValueChange;
   public final a_2 icon;
   public final a_2 trailing;
   public final Function1 onRefresh;
   public final o_2 overlay;
   public final ProductListUiState spec;
   public final A_2 layout;
   public final I_2 extra;
   public final i_2 tail;

   /**
    * Lists are stored by reference, so items or groups changed by their owner after construction
    * are what productListLazyColumn receives. Nothing here checks for null, so a null captured
    * value is forwarded as is.
    */
   public ItemLambda(ProductListState state, List items, Style style, List groups, Function1 onClick, r_2 header, o_2 content, Function1 onSelect, a_2 shape, Function1 onLongPress, ActionsUiState scope, ProductFiltersState config, Function1 onDismiss, o_2 footer, q0 leftPadding, q0 rightPadding, a_2 badge, SearchOfflineNoteState colors, Function1 onValueChange, a_2 icon, a_2 trailing, Function1 onRefresh, o_2 overlay, ProductListUiState spec, A_2 layout, I_2 extra, i_2 tail) {
      this.state = state;
      this.items = items;
      this.style = style;
      this.groups = groups;
      this.onClick = onClick;
      this.header = header;
      this.content = content;
      this.onSelect = onSelect;
      this.shape = shape;
      this.onLongPress = onLongPress;
      this.scope = scope;
      this.config = config;
      this.onDismiss = onDismiss;
      this.footer = footer;
      this.leftPadding = leftPadding;
      this.rightPadding = rightPadding;
      this.badge = badge;
      this.colors = colors;
      this.onValueChange = onValueChange;
      this.icon = icon;
      this.trailing = trailing;
      this.onRefresh = onRefresh;
      this.overlay = overlay;
      this.spec = spec;
      this.layout = layout;
      this.extra = extra;
      this.tail = tail;
   }

   /**
    * A receiver that is not an x_2 fails with ClassCastException before the call; null passes the
    * cast and is forwarded as is.
    */
   @Override
   public final Object invoke(Object receiver) {
      return ProductListScreenKt.productListLazyColumn(this.state, this.items, this.style, this.groups, this.onClick, this.header, this.content, this.onSelect, this.shape, this.onLongPress, this.scope, this.config, this.onDismiss, this.footer, this.leftPadding, this.rightPadding, this.badge, this.colors, this.onValueChange, this.icon, this.trailing, this.onRefresh, this.overlay, this.spec, this.layout, this.extra, this.tail, (x_2)receiver);
   }
}
