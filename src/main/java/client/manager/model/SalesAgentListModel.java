/*
 * Keeps sales agents in a SortedListModel ordered by descending id, and offers the base's copy and
 * add-missing operations under agent names.
 */
package client.manager.model;

import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import server.protocol2.manager.AgentOrg;

/**
 * Sales agents, newest (highest id) first.
 */
public class SalesAgentListModel extends SortedListModel<AgentOrg>
{
    /**
     * Example: agents with ids 3, 9 and 5 are shown in the order 9, 5, 3.
     */
    public static final Comparator<AgentOrg> REVERSE_AGENT_BY_ID = Comparator.comparingLong(AgentOrg::getId).reversed();

    public SalesAgentListModel()
    {
        super(REVERSE_AGENT_BY_ID);
    }

    @NotNull
    public List<AgentOrg> getSalesAgentList()
    {
        return getList();
    }

    public void addSalesAgentList(@NotNull List<AgentOrg> agentList)
    {
        addList(agentList);
    }
}
