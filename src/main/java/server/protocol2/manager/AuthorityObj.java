/*
 * Abstract base for the contact fields that agents and organizers share. The protected constructor
 * means only subclasses build it. The ReplicaObj parameter is fixed to AuthorityObj, so AgentObj
 * and OrganizerObj share that one type argument. Every field except id has a setter.
 */
package server.protocol2.manager;

import server.protocol2.ReplicaObj;

public abstract class AuthorityObj extends ReplicaObj<AuthorityObj>
{
    private static final long serialVersionUID = 1L;

    /**
     * Whether the authority is a legal entity or an individual.
     */
    public enum Entity
    {
        LEGAL, INDIVIDUAL
    }

    private long id;
    private Entity entity;
    private String name;
    private String email;
    private String phone;

    protected AuthorityObj(long id, Entity entity, String name, String email, String phone)
    {
        this.id = id;
        this.entity = entity;
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    /**
     * id is private and has no setter here, so an authority keeps the id it was built with.
     */
    @Override
    public long getId()
    {
        return id;
    }

    public Entity getEntity()
    {
        return entity;
    }

    public void setEntity(Entity entity)
    {
        this.entity = entity;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    /**
     * The name, as the authority combo box of the windows shows it (they set no renderer for it).
     */
    @Override
    public String toString()
    {
        return name;
    }
}
