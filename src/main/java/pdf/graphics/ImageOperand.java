package pdf.graphics;

import common.BaseProvider;

import content.ContentElement;
import content.ContentElementFactory;

import java.io.IOException;

import objects.PdfArray;
import objects.PdfBase;
import objects.PdfDictionary;
import objects.PdfNumber;

/**
 * Wraps an array that holds a dictionary at index 0 and a number at index 1.
 */
public class ImageOperand implements BaseProvider
{
    /**
     * The array is held by reference, not copied, so later changes to it show in getBase and in
     * both getters.
     */
    private PdfArray array;

    public ImageOperand(PdfArray parameters)
    {
        array = parameters;
    }

    @Override
    public PdfBase getBase()
    {
        return array;
    }

    /**
     * Creates the element for the first entry of the array, or null if that entry is no dictionary.
     */
    public ContentElement getFirstImage() throws IOException
    {
        // Any entry at index 0 that is not a dictionary, null included, gives null rather than an
        // exception.
        PdfBase first = array.getObject(0);
        return first instanceof PdfDictionary ? ContentElementFactory.create((PdfDictionary)first) : null;
    }

    /**
     * The number at index 1 of the array.
     */
    public float getLineWidth()
    {
        // Throws ClassCastException if index 1 holds something other than a number.
        return ((PdfNumber)array.get(1)).floatValue();
    }
}
