package client.manager.transfer.sales;

import client.manager.transfer.ListExportTransferHandler;

/**
 * Drags the selected agents of the list of all agents out.
 */
public class AllSalesAgentListTransferHandler extends ListExportTransferHandler
{
}
