package pdf.graphics;

import objects.PdfName;
import objects.PdfStream;

/**
 * XObject wrapper for an existing stream.
 */
public class FormOperand extends XObjectOperand
{
    /**
     * @param formStream An existing stream.
     */
    public FormOperand(PdfStream formStream)
    {
        // Writes Type XObject and Subtype POSTSCRIPT into the given stream itself.
        super(formStream, PdfName.POSTSCRIPT);
    }
}
