package server.protocol2;

import java.io.Serializable;

/**
 * A protocol object with an id. Two objects of the same class are equal when their ids are equal,
 * so a combo box finds an element by an equal copy that came over the network.
 */
public abstract class IdObj implements Serializable
{
    private static final long serialVersionUID = 1L;

    public abstract long getId();

    @Override
    public boolean equals(Object o)
    {
        // The same class is required, so objects of two different classes that both have id 5 are
        // not equal.
        return o != null && o.getClass() == getClass() && ((IdObj)o).getId() == getId();
    }

    @Override
    public int hashCode()
    {
        // Built from the id alone, to match equals.
        return Long.hashCode(getId());
    }
}
