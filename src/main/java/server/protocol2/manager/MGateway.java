/*
 * Mutable record of one gateway: an int system id, a name, a parameter list, a failure text and a
 * disabled flag. Every field, id included, has a setter. The parameter list is kept by reference,
 * so changes made through getParamList reach this object.
 */
package server.protocol2.manager;

import java.util.List;

import server.protocol2.ReplicaObj;

/**
 * A connection of an organizer to an outside ticket system.
 */
public class MGateway extends ReplicaObj<MGateway>
{
    private static final long serialVersionUID = 1L;

    private long id;
    private int systemId;
    private String name;
    /**
     * Values kept in list order; their count is not checked against anything here.
     */
    private List<String> paramList;
    private String failure;
    /**
     * Changed only by the constructor and setDisabled.
     */
    private boolean disabled;

    public MGateway(long id, int systemId, String name, List<String> paramList, String failure,
                    boolean disabled)
    {
        this.id = id;
        this.systemId = systemId;
        this.name = name;
        this.paramList = paramList;
        this.failure = failure;
        this.disabled = disabled;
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

    public int getSystemId()
    {
        return systemId;
    }

    public void setSystemId(int systemId)
    {
        this.systemId = systemId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<String> getParamList()
    {
        return paramList;
    }

    public void setParamList(List<String> paramList)
    {
        this.paramList = paramList;
    }

    public String getFailure()
    {
        return failure;
    }

    public void setFailure(String failure)
    {
        this.failure = failure;
    }

    public boolean isDisabled()
    {
        return disabled;
    }

    public void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
    }
}
