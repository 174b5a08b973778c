/*
 * Wraps one mutable byte; the constructor ignores its owner argument.
 */
package unnamed;

final class ByteItem
{
    public byte value = 0;

    public ByteItem(final ByteList owner, final byte value)
    {
        this.value = value;
    }

}
