/*
 * Holds a dash array of floats plus an integer phase. getBase turns them back into a two-entry
 * array: the dashes first, then the phase.
 */
package pdf.graphics;

import common.BaseProvider;

import java.util.Arrays;

import objects.PdfArray;
import objects.PdfBase;
import objects.PdfInteger;

/**
 * A line dash pattern.
 */
public final class DashPattern implements BaseProvider
{
    private final float[] dashArray;
    private final int phase;

    /**
     * The default line dash pattern.
     */
    public DashPattern()
    {
        // With an empty dash array and phase 0, getBase yields an array holding an empty array
        // followed by 0.
        dashArray = new float[0];
        phase = 0;
    }

    @Override
    public PdfBase getBase()
    {
        // A new PdfArray is built on every call, so two callers never share the returned object.
        PdfArray pattern = new PdfArray();

        PdfArray dashes = new PdfArray();
        dashes.setFloatArray(dashArray);
        pattern.add(dashes);

        pattern.add(PdfInteger.valueOf(phase));

        return pattern;
    }

    @Override
    public String toString()
    {
        return "PDLineDashPattern{" +
                "array=" + Arrays.toString(dashArray) +
                ", phase=" + phase +
                '}';
    }

    public DashPattern(PdfArray array, int phase)
    {
        this.dashArray = array.toFloatArray();
        this.phase = phase;
    }
}
