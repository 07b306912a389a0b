/*
 * Holds the first thirteen arguments of ProductDetailScreenKt.ProductSlider and calls it on each
 * two-argument o_2 invoke. It adds the first argument cast to i1.l_2 and the second cast to
 * Integer, and returns the result. The fields are final, so only those two arguments vary between
 * calls.
 */
package productdetail;

import Yf.a_2;
import Yf.o_2;

import a2.V_2;

import i1.l_2;

import java.util.List;

public final class SliderParams implements o_2 {
    public final double value;
    /**
     * rangeStart and rangeEnd are both int. Nothing here checks that one is below the other, and
     * swapping them would still compile.
     */
    public final int rangeStart;
    public final int rangeEnd;
    public final List simulationResult;
    public final float weight;
    public final V_2 textStyle;
    /**
     * The boxed Float bounds may be null and are forwarded without unboxing.
     */
    public final Float lowerBound;
    public final Float upperBound;
    /**
     * Three consecutive a_2 values whose relative order the compiler cannot check.
     */
    public final a_2 floatReorderStore;
    public final a_2 floatValueDisplay;
    public final a_2 floatDisplayMonthsDifference;
    public final int changed;
    public final int changed1;

    public SliderParams(double value, int rangeStart, int rangeEnd, List simulationResult, float weight, V_2 textStyle, Float lowerBound, Float upperBound, a_2 floatReorderStore, a_2 floatValueDisplay, a_2 floatDisplayMonthsDifference, int changed, int changed1) {
        this.value = value;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.simulationResult = simulationResult;
        this.weight = weight;
        this.textStyle = textStyle;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.floatReorderStore = floatReorderStore;
        this.floatValueDisplay = floatValueDisplay;
        this.floatDisplayMonthsDifference = floatDisplayMonthsDifference;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        return ProductDetailScreenKt.ProductSlider(this.value, this.rangeStart, this.rangeEnd, this.simulationResult, this.weight, this.textStyle, this.lowerBound, this.upperBound, this.floatReorderStore, this.floatValueDisplay, this.floatDisplayMonthsDifference, this.changed, this.changed1, (l_2) composer, (Integer) changedFlags);
    }
}
