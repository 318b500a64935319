/*
 * Every field is final and set once by the constructor. The two id sets are stored as given, so
 * changes made through getCityIdSet or getVenueIdSet alter this object too. The organizer's name
 * travels beside the organizer's id, and getId overrides the IdObj accessor.
 */
package server.protocol2.common;

import java.util.Set;

import server.protocol2.IdObj;

/**
 * An action (event) that an agent may sell.
 */
public class SubsActionObj extends IdObj
{
    private static final long serialVersionUID = 1L;

    private final long id;
    private final String name;
    private final long organizerId;
    private final String organizerName;
    /**
     * Ids of cities; because it is a Set, each id counts only once.
     */
    private final Set<Long> cityIdSet;
    private final Set<Long> venueIdSet;
    /**
     * A plain flag read through isActual; nothing here derives it from the other fields.
     */
    private final boolean actual;

    public SubsActionObj(long id, String name, long organizerId, String organizerName, Set<Long> cityIdSet,
                         Set<Long> venueIdSet, boolean actual)
    {
        this.id = id;
        this.name = name;
        this.organizerId = organizerId;
        this.organizerName = organizerName;
        this.cityIdSet = cityIdSet;
        this.venueIdSet = venueIdSet;
        this.actual = actual;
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

    public long getOrganizerId()
    {
        return organizerId;
    }

    public String getOrganizerName()
    {
        return organizerName;
    }

    public Set<Long> getCityIdSet()
    {
        return cityIdSet;
    }

    public Set<Long> getVenueIdSet()
    {
        return venueIdSet;
    }

    public boolean isActual()
    {
        return actual;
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
