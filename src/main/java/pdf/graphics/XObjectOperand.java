/*
 * Wraps a stream as an XObject and picks the concrete wrapper for a stream read from a document.
 * create dispatches on the stream's Subtype name. Image streams become ImageXObject, and form
 * streams become a TransparencyGroup or FormXObject depending on their group dictionary. The
 * PostScript subtype becomes FormOperand. The protected constructors write the Type and Subtype
 * entries onto the stream, so each subclass sets both entries on the stream it wraps.
 */
package pdf.graphics;

import common.BaseProvider;
import common.StreamHolder;

import form.FormXObject;
import form.TransparencyGroup;

import image.ImageXObject;

import java.io.IOException;

import objects.PdfBase;
import objects.PdfDictionary;
import objects.PdfName;
import objects.PdfStream;

import resources.ResourceCache;
import resources.Resources;

/**
 * Wrapper for an XObject stream.
 */
public class XObjectOperand implements BaseProvider
{
    private final StreamHolder stream;

    /**
     * Sets up the required subtype and type entries.
     */
    protected XObjectOperand(PdfStream formStream, PdfName xobjectSpecificSubType)
    {
        stream = new StreamHolder(formStream);
        // These calls change the passed stream object itself, the same one just stored in the
        // holder.
        formStream.setName(PdfName.TYPE, PdfName.XOBJECT.getName());
        formStream.setName(PdfName.SUBTYPE, xobjectSpecificSubType.getName());
    }

    /**
     * Factory of xobjects, chosen by the subtype of the stream.
     */
    public static XObjectOperand create(PdfBase base, Resources resources) throws IOException
    {
        // A null object yields null rather than an exception, so callers must check the result.
        if (base == null)
        {
            return null;
        }

        if (!(base instanceof PdfStream))
        {
            throw new IOException("Unexpected object type: " + base.getClass().getName());
        }

        PdfStream xobject = (PdfStream) base;
        String subType = xobject.getNameAsString(PdfName.SUBTYPE);
        if (PdfName.IMAGE.getName().equals(subType))
        {
            return new ImageXObject(new StreamHolder(xobject), resources);

        }
        else if (PdfName.FORM.getName().equals(subType))
        {
            // The cache stays null when no Resources are supplied, and the form wrappers then
            // receive null.
            ResourceCache res = null;
            if (resources != null)
            {
                res = resources.getResourceCache();
            }

            // a group dictionary whose S entry is the transparency name yields a transparency group
            PdfDictionary cs = xobject.getDictionary(PdfName.GROUP);
            if (cs != null && PdfName.TRANSPARENCY.equals(cs.getName(PdfName.S)))
            {
                return new TransparencyGroup(xobject, res);
            }

            return new FormXObject(xobject, res);
        }
        else if (PdfName.POSTSCRIPT.getName().equals(subType))
        {
            return new FormOperand(xobject);
        }
        else
        {
            // A Subtype value that matches none of the three names is reported with IOException
            // instead of falling back to a generic wrapper.
            throw new IOException("Invalid XObject Subtype: " + subType);
        }
    }

    @Override
    public final PdfStream getBase()
    {
        return stream.getStream();
    }

    /**
     * Sets up the required subtype and type entries.
     */
    protected XObjectOperand(StreamHolder xobject, PdfName xobjectSpecificSubType)
    {
        // Unlike the other constructor, the holder is stored as given and its stream is updated in
        // place.
        stream = xobject;
        xobject.getStream().setName(PdfName.TYPE, PdfName.XOBJECT.getName());
        xobject.getStream().setName(PdfName.SUBTYPE, xobjectSpecificSubType.getName());
    }
}
