package client.manager.component.renderer;

import server.protocol2.manager.AgentOrg;

/**
 * Shows an acquiring agent by its name, followed by the name of its acquiring in brackets when asked to and the
 * agent has one.
 */
public class AcqAgentListRenderer extends ElementListRenderer<AgentOrg>
{
    private final boolean showAcquiring;

    public AcqAgentListRenderer(boolean showAcquiring)
    {
        this.showAcquiring = showAcquiring;
    }

    @Override
    public String toString(AgentOrg agent)
    {
        // E.g. "Agent (Acquiring)" with showAcquiring set; a null acquiring gives just the name.
        return (showAcquiring && agent.getAcquiring() != null)
               ? agent.getName() + " (" + agent.getAcquiring() + ")" : agent.getName();
    }
}
