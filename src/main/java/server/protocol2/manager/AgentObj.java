/*
 * Mutable agent record that adds charge, acquiring, fiscal and action data to the fields
 * AuthorityObj keeps. The constructor passes id, entity, name, email and phone to the superclass.
 * It stores the rest as given, including the list reference.
 */
package server.protocol2.manager;

import java.math.BigDecimal;
import java.util.List;

import server.protocol2.common.SubsActionObj;

public class AgentObj extends AuthorityObj
{
    private static final long serialVersionUID = 1L;

    /**
     * BigDecimal keeps the percent exact; this class does no rounding or range check on it.
     */
    private BigDecimal chargePercent;
    /**
     * A boxed Long, so null is a possible value here, unlike the primitive ids.
     */
    private Long acquiringId;
    private FiscalDataObj fiscalData;
    private List<SubsActionObj> subsActionList;

    public AgentObj(long id, Entity entity, String name, String email, String phone, BigDecimal chargePercent,
                    Long acquiringId, FiscalDataObj fiscalData, List<SubsActionObj> subsActionList)
    {
        super(id, entity, name, email, phone);
        this.chargePercent = chargePercent;
        this.acquiringId = acquiringId;
        this.fiscalData = fiscalData;
        this.subsActionList = subsActionList;
    }

    public BigDecimal getChargePercent()
    {
        return chargePercent;
    }

    public void setChargePercent(BigDecimal chargePercent)
    {
        this.chargePercent = chargePercent;
    }

    public Long getAcquiringId()
    {
        return acquiringId;
    }

    public void setAcquiringId(Long acquiringId)
    {
        this.acquiringId = acquiringId;
    }

    public FiscalDataObj getFiscalData()
    {
        return fiscalData;
    }

    public void setFiscalData(FiscalDataObj fiscalData)
    {
        this.fiscalData = fiscalData;
    }

    public List<SubsActionObj> getSubsActionList()
    {
        return subsActionList;
    }

    public void setSubsActionList(List<SubsActionObj> subsActionList)
    {
        this.subsActionList = subsActionList;
    }
}
