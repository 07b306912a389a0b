/*
 * Holds one set of arguments for ProductListScreenKt.searchScreen and replays them: the
 * constructor stores each value in a final field, and invoke passes them all back in the same
 * order, followed by its own two arguments cast to l_2 and Integer.
 */
package app.ui.plp;

import androidx.compose.ui.Modifier;

import i1.l_2;

import java.util.Set;

import kotlin.jvm.functions.Function1;

import app.ui.plp.SearchOfflineNoteState;

import Yf.a_2;
import Yf.o_2;

public final class FooterLambda implements o_2 {
   public final Modifier modifier;
   public final boolean enabled;
   /**
    * The Set reference is stored as given, so changes made to that set after construction are seen
    * by the next invoke.
    */
   public final Set keys;
   public final SearchOfflineNoteState state;
   public final a_2 placeholder;
   public final Function1 onClick;
   public final boolean visible;
   public final a_2 leading;
   public final a_2 trailing;
   public final Function1 onRefresh;
   public final a_2 action;
   public final int index;
   public final int maxLines;
   public final int minLines;

   /**
    * Parameter, field and call order must stay aligned; several slots share a type (a_2,
    * Function1, int), so a swap still compiles but passes the wrong value.
    */
   public FooterLambda(Modifier modifier, boolean enabled, Set keys, SearchOfflineNoteState state, a_2 placeholder, Function1 onClick, boolean visible, a_2 leading, a_2 trailing, Function1 onRefresh, a_2 action, int index, int maxLines, int minLines) {
      this.modifier = modifier;
      this.enabled = enabled;
      this.keys = keys;
      this.state = state;
      this.placeholder = placeholder;
      this.onClick = onClick;
      this.visible = visible;
      this.leading = leading;
      this.trailing = trailing;
      this.onRefresh = onRefresh;
      this.action = action;
      this.index = index;
      this.maxLines = maxLines;
      this.minLines = minLines;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      return ProductListScreenKt.searchScreen(this.modifier, this.enabled, this.keys, this.state, this.placeholder, this.onClick, this.visible, this.leading, this.trailing, this.onRefresh, this.action, this.index, this.maxLines, this.minLines, (l_2)composer, (Integer)changed);
   }
}
