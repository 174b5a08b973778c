/*
 * Stores an ordered list of byte items and converts it to and from byte arrays. toBytes writes
 * four fixed bytes, then each value; fromBytes reuses the items when the lengths match and
 * rebuilds the list otherwise.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class ByteList
{
    private Vector   items = new Vector();
    private Enumeration cursor;

    public final byte[] toBytes()
    {
        // Three items give a seven-byte array, with the values at indexes 4 to 6.
        final byte[] array = new byte[items.size() + 4];
        array[0] = (byte) 80;
        array[1] = (byte) 76;
        array[2] = (byte) 84;
        array[3] = (byte) 69;

        cursor = items.elements();
        for (int i = 0; i < items.size(); ++i) {
            array[i + 4] = ((ByteItem) cursor.nextElement()).value;
        }

        cursor = null;
        return array;
    }

    public final void fromBytes(final byte[] bytes)
    {
        // Equal lengths overwrite the items in place; otherwise every item is replaced.
        if (items.size() != bytes.length)
        {
            items.removeAllElements();

            System.gc();

            for (int i = 0; i < bytes.length; ++i) {
                items.addElement(new ByteItem(this, bytes[i]));
            }
        } else {
            for (int i = 0; i < bytes.length; ++i) {
                ((ByteItem) items.elementAt(i)).value = bytes[i];
            }
        }
    }

    public final void drain()
    {
        // Walks every element without using any of them.
        cursor = items.elements();
        while (cursor.hasMoreElements())
        {
            cursor.nextElement();
        }
    }
}
