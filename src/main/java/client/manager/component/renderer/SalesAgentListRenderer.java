package client.manager.component.renderer;

import server.protocol2.manager.AgentOrg;

/**
 * Shows a sales agent by its name.
 */
public class SalesAgentListRenderer extends ElementListRenderer<AgentOrg>
{
    /**
     * The same text serves every ElementToStringConverter user, such as clipboard copy.
     */
    @Override
    public String toString(AgentOrg agent)
    {
        return agent.getName();
    }
}
