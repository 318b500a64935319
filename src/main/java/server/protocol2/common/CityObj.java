/*
 * Immutable city made of an id and a display name; getId overrides the IdObj accessor.
 */
package server.protocol2.common;

import server.protocol2.IdObj;

public class CityObj extends IdObj
{
    private static final long serialVersionUID = 1L;

    private final long id;
    private final String name;

    /**
     * There is no null check, so a null name makes toString return null too.
     */
    public CityObj(long id, String name)
    {
        this.id = id;
        this.name = name;
    }

    @Override
    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    /**
     * The name, as the widget's choices show it.
     */
    @Override
    public String toString()
    {
        return name;
    }
}
