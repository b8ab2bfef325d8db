package unnamed;

/**
 * A mutable box around one EcPoint; the public field lets holders replace it in place.
 */
public final class ValueHolder
{
    public EcPoint value;

    public ValueHolder(EcPoint held)
    {
        value = held;
    }
}
