package client.manager.transfer.sales;

import client.manager.model.SalesAgentListModel;
import client.manager.transfer.ListImportTransferHandler;

import org.jetbrains.annotations.NotNull;

import server.protocol2.manager.AgentOrg;

/**
 * Adds the agents dropped on the organizer's sales agent list to its model while the list is enabled.
 */
public class OrgSalesAgentListTransferHandler extends ListImportTransferHandler<AgentOrg>
{
    public OrgSalesAgentListTransferHandler(@NotNull SalesAgentListModel model)
    {
        // addSalesAgentList skips agents already in the model, so dropping the same agents twice
        // adds nothing.
        super(AgentOrg.class, model::addSalesAgentList);
    }
}
