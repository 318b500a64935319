/*
 * Immutable, serializable fiscal settings: an inn string and three int indices, all fixed by the
 * constructor.
 */
package server.protocol2.manager;

import java.io.Serializable;

/**
 * Fiscal data. taxSystem, vat and paymentAgent index Env.taxSystemValueList, Env.vatValueList and
 * Env.paymentAgentValueList.
 */
public class FiscalDataObj implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String inn;
    /**
     * No bounds check happens here, so an index outside its list is stored as given.
     */
    private final int taxSystem;
    private final int vat;
    private final int paymentAgent;

    public FiscalDataObj(String inn, int taxSystem, int vat, int paymentAgent)
    {
        this.inn = inn;
        this.taxSystem = taxSystem;
        this.vat = vat;
        this.paymentAgent = paymentAgent;
    }

    public String getInn()
    {
        return inn;
    }

    public int getTaxSystem()
    {
        return taxSystem;
    }

    public int getVat()
    {
        return vat;
    }

    public int getPaymentAgent()
    {
        return paymentAgent;
    }
}
