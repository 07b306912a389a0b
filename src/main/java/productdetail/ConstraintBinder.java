/*
 * Captures three i1.q0 values, a SelverelUseCase and a string at construction. When invoked with a
 * ConstraintLayout, it passes all of them plus that layout to
 * SelverelEngineComposableKt.setupMakeupViews and returns the result. The argument is cast, so any
 * other type throws ClassCastException.
 */
package productdetail;

import app.meldalix.SelverelUseCase;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.functions.Function1;

public final class ConstraintBinder implements Function1 {
    public final i1.q0 engineState;
    public final i1.q0 layoutState;
    public final SelverelUseCase selverelUseCase;
    public final String text;
    public final i1.q0 resultState;

    public ConstraintBinder(i1.q0 engineState, i1.q0 layoutState, SelverelUseCase selverelUseCase, String text, i1.q0 resultState) {
        this.engineState = engineState;
        this.layoutState = layoutState;
        this.selverelUseCase = selverelUseCase;
        this.text = text;
        this.resultState = resultState;
    }

    @Override
    public final Object invoke(Object layout) {
        return SelverelEngineComposableKt.setupMakeupViews(this.engineState, this.layoutState, this.selverelUseCase, this.text, this.resultState, (ConstraintLayout) layout);
    }
}
