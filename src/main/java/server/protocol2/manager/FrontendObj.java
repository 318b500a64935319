/*
 * Mutable frontend record built from just an id and a FrontendType; every other field starts at
 * its default and is filled in through setters. The collections start out empty, so a new instance
 * returns no null from getAllowedOrganizerSet or getSubsActionList until a setter passes null. The
 * getters hand out the stored set and list themselves, so edits made through them change this
 * object.
 */
package server.protocol2.manager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.protocol2.ReplicaObj;
import server.protocol2.common.FrontendType;
import server.protocol2.common.SubsActionObj;

/**
 * A frontend (a site or a widget) of an agent. allowedOrganizerSet holds the organizers whose
 * actions this frontend may sell.
 */
public class FrontendObj extends ReplicaObj<FrontendObj>
{
    private static final long serialVersionUID = 1L;

    private long id;
    private FrontendType type;
    private String name;
    private String url;
    private String token;
    private boolean disabled;
    private FiscalDataObj fiscalData;
    /**
     * A HashSet, so each organizer id appears once and the iteration order is not fixed.
     */
    private Set<Long> allowedOrganizerSet = new HashSet<>();
    private List<SubsActionObj> subsActionList = new ArrayList<>();
    private boolean onlySubscriptions;
    /**
     * Boxed, so null means no value and stays distinct from every id.
     */
    private Long subsId;

    public FrontendObj(long id, FrontendType type)
    {
        this.id = id;
        this.type = type;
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

    public FrontendType getType()
    {
        return type;
    }

    /**
     * Comparing types here compares ids only, because of FrontendType.equals.
     */
    public void setType(FrontendType type)
    {
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public boolean isDisabled()
    {
        return disabled;
    }

    public void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
    }

    public FiscalDataObj getFiscalData()
    {
        return fiscalData;
    }

    public void setFiscalData(FiscalDataObj fiscalData)
    {
        this.fiscalData = fiscalData;
    }

    public Set<Long> getAllowedOrganizerSet()
    {
        return allowedOrganizerSet;
    }

    public void setAllowedOrganizerSet(Set<Long> allowedOrganizerSet)
    {
        this.allowedOrganizerSet = allowedOrganizerSet;
    }

    public List<SubsActionObj> getSubsActionList()
    {
        return subsActionList;
    }

    public void setSubsActionList(List<SubsActionObj> subsActionList)
    {
        this.subsActionList = subsActionList;
    }

    public boolean isOnlySubscriptions()
    {
        return onlySubscriptions;
    }

    public void setOnlySubscriptions(boolean onlySubscriptions)
    {
        this.onlySubscriptions = onlySubscriptions;
    }

    public Long getSubsId()
    {
        return subsId;
    }

    public void setSubsId(Long subsId)
    {
        this.subsId = subsId;
    }
}
