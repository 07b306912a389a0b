/*
 * Binds every argument of ProductListScreenKt.searchResultsItems except the last, then supplies
 * that one from invoke's single argument cast to x_2; the captured values are forwarded in their
 * declared order on every call.
 */
package app.ui.plp;

import L0.x_2;

import Yf.a_2;

import java.util.Set;

import kotlin.jvm.functions.Function1;

import app.ui.plp.SearchOfflineNoteState;

public final class SelectionPredicateLambda implements Function1 {
   public final Set keys;
   public final boolean enabled;
   public final boolean visible;
   public final SearchOfflineNoteState state;
   public final Function1 onSelect;
   public final a_2 title;
   public final a_2 subtitle;
   public final Function1 onClick;
   public final a_2 icon;
   public final a_2 badge;

   public SelectionPredicateLambda(Set keys, boolean enabled, boolean visible, SearchOfflineNoteState state, Function1 onSelect, a_2 title, a_2 subtitle, Function1 onClick, a_2 icon, a_2 badge) {
      // keys is stored by reference while enabled and visible are copied, so later edits to the
      // set are seen but later changes to the caller's booleans are not.
      this.keys = keys;
      this.enabled = enabled;
      this.visible = visible;
      this.state = state;
      this.onSelect = onSelect;
      this.title = title;
      this.subtitle = subtitle;
      this.onClick = onClick;
      this.icon = icon;
      this.badge = badge;
   }

   @Override
   public final Object invoke(Object receiver) {
      return ProductListScreenKt.searchResultsItems(this.keys, this.enabled, this.visible, this.state, this.onSelect, this.title, this.subtitle, this.onClick, this.icon, this.badge, (x_2)receiver);
   }
}
