package unnamed;

/**
 * A mutable box around one Value; the public field lets holders replace it in place.
 */
public final class ValueHolder
{
    public Value value;

    public ValueHolder(Value held)
    {
        value = held;
    }
}
