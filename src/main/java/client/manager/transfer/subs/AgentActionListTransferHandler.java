package client.manager.transfer.subs;

import client.manager.transfer.ListExportTransferHandler;

/**
 * Drags the selected actions of the agent's action list out.
 */
public class AgentActionListTransferHandler extends ListExportTransferHandler
{
}
