/*
 * Stores the arguments of ProductListScreenKt.productListEntryWrapper and calls it when invoked
 * with two more values, the first cast to l_2 and the second to Integer, placed after the captured
 * fields in declaration order.
 */
package app.ui.plp;

import app.productlist.actions.ItemRowCount;

import androidx.compose.ui.Modifier;

import ui.criteo.CriteoBeacon;

import i1.l_2;

import kotlin.jvm.functions.Function1;

import app.offers.ProductUiState;

import Yf.a_2;
import Yf.o_2;

public final class ToolbarLambda implements o_2 {
   public final Modifier modifier;
   public final ProductUiState state;
   public final boolean enabled;
   public final boolean visible;
   public final ItemRowCount scope;
   public final CriteoBeacon config;
   public final a_2 onClick;
   public final Function1 onSelect;
   public final Function1 onCancel;
   public final a_2 title;
   public final o_2 content;
   public final a_2 leading;
   public final a_2 trailing;
   public final Function1 onRefresh;
   /**
    * index, maxLines and minLines are forwarded as given; nothing here checks their range or their
    * relation to one another.
    */
   public final int index;
   public final int maxLines;
   public final int minLines;

   /**
    * onClick, title, leading and trailing share the type a_2, and onSelect, onCancel and onRefresh
    * share Function1, so any reorder of these between constructor, fields and invoke compiles but
    * misroutes values.
    */
   public ToolbarLambda(Modifier modifier, ProductUiState state, boolean enabled, boolean visible, ItemRowCount scope, CriteoBeacon config, a_2 onClick, Function1 onSelect, Function1 onCancel, a_2 title, o_2 content, a_2 leading, a_2 trailing, Function1 onRefresh, int index, int maxLines, int minLines) {
      this.modifier = modifier;
      this.state = state;
      this.enabled = enabled;
      this.visible = visible;
      this.scope = scope;
      this.config = config;
      this.onClick = onClick;
      this.onSelect = onSelect;
      this.onCancel = onCancel;
      this.title = title;
      this.content = content;
      this.leading = leading;
      this.trailing = trailing;
      this.onRefresh = onRefresh;
      this.index = index;
      this.maxLines = maxLines;
      this.minLines = minLines;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // Casting happens before the call, so a wrong argument type throws ClassCastException and
      // productListEntryWrapper is never reached.
      return ProductListScreenKt.productListEntryWrapper(this.modifier, this.state, this.enabled, this.visible, this.scope, this.config, this.onClick, this.onSelect, this.onCancel, this.title, this.content, this.leading, this.trailing, this.onRefresh, this.index, this.maxLines, this.minLines, (l_2)composer, (Integer)changed);
   }
}
