/*
 * Immutable, serializable frontend kind with an int id and a name.
 */
package server.protocol2.common;

import java.io.Serializable;

public class FrontendType implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final int id;
    private final String name;

    public FrontendType(int id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Equality looks only at id, so two instances with the same id and different names are equal.
     * hashCode returns that id to stay consistent with this.
     */
    @Override
    public boolean equals(Object o)
    {
        return o instanceof FrontendType && ((FrontendType)o).id == id;
    }

    @Override
    public int hashCode()
    {
        return id;
    }
}
