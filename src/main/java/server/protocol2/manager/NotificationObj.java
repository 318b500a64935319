/*
 * Mutable notification entry that pairs an int event type with an email address, under an id that
 * setId can reset. It subclasses ReplicaObj with its own type.
 */
package server.protocol2.manager;

import server.protocol2.ReplicaObj;

public class NotificationObj extends ReplicaObj<NotificationObj>
{
    private static final long serialVersionUID = 1L;

    private long id;
    /**
     * A bare int; nothing here checks its range.
     */
    private int eventType;
    private String email;

    public NotificationObj(long id, int eventType, String email)
    {
        this.id = id;
        this.eventType = eventType;
        this.email = email;
    }

    @Override
    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public int getEventType()
    {
        return eventType;
    }

    public void setEventType(int eventType)
    {
        this.eventType = eventType;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }
}
