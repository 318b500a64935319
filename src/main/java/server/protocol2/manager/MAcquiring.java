/*
 * Mutable record of one acquiring. It holds numeric system and currency ids, a name and a
 * description, and an authority id. It also holds parameter and email lists, a url, a failure text
 * and a disabled flag. The constructor takes every field and stores the lists as given. Each
 * field, id included, has a setter, and the getters return the stored references. The class
 * subclasses ReplicaObj with MAcquiring as the parameter and overrides getId.
 */
package server.protocol2.manager;

import java.util.List;

import server.protocol2.ReplicaObj;

/**
 * A payment acquiring of an agent.
 */
public class MAcquiring extends ReplicaObj<MAcquiring>
{
    private static final long serialVersionUID = 1L;

    private long id;
    private int systemId;
    private int currencyId;
    private String name;
    private String description;
    /**
     * Stored as a plain long; nothing here checks that an authority with that id exists.
     */
    private long authorityId;
    /**
     * Plain strings kept in list order; nothing here ties their count to systemId or any other
     * field.
     */
    private List<String> paramList;
    private List<String> emailList;
    private String url;
    /**
     * Text kept as given; null is allowed, since nothing here checks it.
     */
    private String failure;
    /**
     * A flag only; no other getter or setter in this class consults it.
     */
    private boolean disabled;

    public MAcquiring(long id, int systemId, int currencyId, String name, String description, long authorityId,
                      List<String> paramList, List<String> emailList, String url, String failure,
                      boolean disabled)
    {
        this.id = id;
        this.systemId = systemId;
        this.currencyId = currencyId;
        this.name = name;
        this.description = description;
        this.authorityId = authorityId;
        this.paramList = paramList;
        this.emailList = emailList;
        this.url = url;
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

    public int getCurrencyId()
    {
        return currencyId;
    }

    public void setCurrencyId(int currencyId)
    {
        this.currencyId = currencyId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public List<String> getParamList()
    {
        return paramList;
    }

    public void setParamList(List<String> paramList)
    {
        this.paramList = paramList;
    }

    public List<String> getEmailList()
    {
        return emailList;
    }

    public void setEmailList(List<String> emailList)
    {
        this.emailList = emailList;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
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
