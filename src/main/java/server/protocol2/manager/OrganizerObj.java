/*
 * Mutable organizer record that extends AuthorityObj with an acquiring agent, a list of agents and
 * a list of actions. The constructor sends the shared fields to the superclass and stores these
 * three as given.
 */
package server.protocol2.manager;

import java.util.List;

import server.protocol2.common.SubsActionObj;

public class OrganizerObj extends AuthorityObj
{
    private static final long serialVersionUID = 1L;

    /**
     * A single AgentOrg that may be null, since nothing here checks it.
     */
    private AgentOrg acqAgent;
    private List<AgentOrg> agentList;
    private List<SubsActionObj> actionList;

    public OrganizerObj(long id, Entity entity, String name, String email, String phone, AgentOrg acqAgent,
                        List<AgentOrg> agentList, List<SubsActionObj> actionList)
    {
        super(id, entity, name, email, phone);
        this.acqAgent = acqAgent;
        this.agentList = agentList;
        this.actionList = actionList;
    }

    public AgentOrg getAcqAgent()
    {
        return acqAgent;
    }

    public void setAcqAgent(AgentOrg acqAgent)
    {
        this.acqAgent = acqAgent;
    }

    public List<AgentOrg> getAgentList()
    {
        return agentList;
    }

    public void setAgentList(List<AgentOrg> agentList)
    {
        this.agentList = agentList;
    }

    public List<SubsActionObj> getActionList()
    {
        return actionList;
    }

    public void setActionList(List<SubsActionObj> actionList)
    {
        this.actionList = actionList;
    }
}
