/*
 * Mutable promo pack: a named discount percent with a list of codes and a set of action ids. Each
 * field has a setter, and the collections are kept by reference.
 */
package server.protocol2.manager;

import java.util.List;
import java.util.Set;

import server.protocol2.ReplicaObj;

public class PromoPackObj extends ReplicaObj<PromoPackObj>
{
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    /**
     * An int percent with no range check, so values below zero or above 100 are stored as given.
     */
    private int discountPercent;
    /**
     * A List keeps the codes in order and allows repeats.
     */
    private List<String> codeList;
    /**
     * A Set, so each action id counts only once.
     */
    private Set<Long> actionIdSet;

    public PromoPackObj(long id, String name, int discountPercent, List<String> codeList,
                        Set<Long> actionIdSet)
    {
        this.id = id;
        this.name = name;
        this.discountPercent = discountPercent;
        this.codeList = codeList;
        this.actionIdSet = actionIdSet;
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

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getDiscountPercent()
    {
        return discountPercent;
    }

    public void setDiscountPercent(int discountPercent)
    {
        this.discountPercent = discountPercent;
    }

    public List<String> getCodeList()
    {
        return codeList;
    }

    public void setCodeList(List<String> codeList)
    {
        this.codeList = codeList;
    }

    public Set<Long> getActionIdSet()
    {
        return actionIdSet;
    }

    public void setActionIdSet(Set<Long> actionIdSet)
    {
        this.actionIdSet = actionIdSet;
    }
}
