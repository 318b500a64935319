/*
 * Immutable venue: an id returned through the IdObj getId override, a name, and cityId, the id of
 * its city.
 */
package server.protocol2.common;

import server.protocol2.IdObj;

public class VenueObj extends IdObj
{
    private static final long serialVersionUID = 1L;

    private final long id;
    private final String name;
    /**
     * A primitive long, so a venue always has some city id, and zero is stored like any other
     * value.
     */
    private final long cityId;

    public VenueObj(long id, String name, long cityId)
    {
        this.id = id;
        this.name = name;
        this.cityId = cityId;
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

    public long getCityId()
    {
        return cityId;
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
