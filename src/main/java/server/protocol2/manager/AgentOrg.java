package server.protocol2.manager;

import server.protocol2.IdObj;

/**
 * An agent as an organizer sees it. acquiring is the name of the agent's current acquiring, null
 * when it has none.
 */
public class AgentOrg extends IdObj
{
    private static final long serialVersionUID = 1L;

    private final long id;
    /**
     * Set only through the constructor.
     */
    private final AuthorityObj.Entity entity;
    private final String name;
    /**
     * Not final and not set by the constructor, so it stays null until setAcquiring is called.
     */
    private String acquiring;

    public AgentOrg(long id, AuthorityObj.Entity entity, String name)
    {
        this.id = id;
        this.entity = entity;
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

    public String getAcquiring()
    {
        return acquiring;
    }

    public void setAcquiring(String acquiring)
    {
        this.acquiring = acquiring;
    }
}
