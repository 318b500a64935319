/*
 * Unit tests of the client's action filter and list models, using small hand-built data. ids reads
 * any ListModel back as the ids of its elements, so each assertion checks both content and order.
 * The filter is attached to a JXList through a FilterPipeline, and the filtered view comes from
 * list.getModel(), while the underlying model keeps every element.
 */
package client.manager.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.ListModel;

import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.junit.jupiter.api.Test;

import server.protocol2.IdObj;
import server.protocol2.common.SubsActionObj;
import server.protocol2.manager.AgentOrg;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** SubsActionFilter through a filtered JXList, SubsActionListModel and SalesAgentListModel. */
class ModelsTest
{
    /**
     * Each action gets exactly one city id and no venue ids. The city set is a mutable HashSet,
     * not a singleton.
     */
    private static SubsActionObj action(long id, String name, long orgId, String orgName, long cityId, boolean actual)
    {
        return new SubsActionObj(id, name, orgId, orgName, new HashSet<>(Collections.singletonList(cityId)),
                                 Collections.emptySet(), actual);
    }

    private static List<Long> ids(ListModel<?> model)
    {
        final List<Long> list = new ArrayList<>();
        for (int i = 0; i < model.getSize(); i++)
        {
            list.add(((IdObj)model.getElementAt(i)).getId());
        }
        return list;
    }

    @Test
    void subsActionFilter()
    {
        final SubsActionListModel model = new SubsActionListModel();
        final SubsActionFilter filter = new SubsActionFilter();
        final JXList list = new JXList(model);
        list.setFilterEnabled(true);
        list.setFilters(new FilterPipeline(filter));
        model.setData(Arrays.asList(action(1, "a1", 10, "o", 1, true), action(2, "a2", 10, "o", 2, true),
                                    action(3, "a3", 20, "p", 1, true), action(4, "a4", 10, "o", 1, false)));
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), ids(list.getModel()));
        // With city 1 selected, action 2 (city 2) drops out. Action 4 stays although it is not
        // actual.
        filter.setCityId(1L);
        assertEquals(Arrays.asList(1L, 3L, 4L), ids(list.getModel()));
        // The actual filter removes action 4, whose flag is false.
        filter.setFilterActual(true);
        assertEquals(Arrays.asList(1L, 3L), ids(list.getModel()));
        // Allowing only organizer 10 removes action 3 of organizer 20.
        filter.setAllowedOrganizerSet(Collections.singleton(10L));
        assertEquals(Collections.singletonList(1L), ids(list.getModel()));
        filter.setFilterActual(false);
        filter.setCityId(null);
        // All four come back although the organizer set {10} is still set, so with the city and
        // actual filters off it no longer excludes action 3.
        assertEquals(4, list.getElementCount());
    }

    @Test
    void subsActionListModel()
    {
        final SubsActionListModel model = new SubsActionListModel();
        model.setData(Arrays.asList(action(2, "b", 10, "Zed", 1, true), action(1, "a", 20, "Alpha", 1, true)));
        // Id 1 is sent a second time and the model ends up with three elements, so the duplicate
        // is not added again.
        model.addActionList(Arrays.asList(action(1, "a", 20, "Alpha", 1, true), action(3, "c", 20, "Alpha", 1, true)));
        assertEquals(Arrays.asList(1L, 2L, 3L), ids(model));
        model.setGroupByOrganizer(true);
        // Grouping orders by organizer name, not id: "Alpha" (id 20) with actions 1 and 3 comes
        // before "Zed" (id 10) with action 2.
        assertEquals(Arrays.asList(1L, 3L, 2L), ids(model));
        model.setGroupByOrganizer(false);
        assertEquals(Arrays.asList(1L, 2L, 3L), ids(model));
        // remove takes indices in any order: indices 2 and 0 of 1, 2, 3 remove ids 3 and 1.
        model.remove(new int[]{2, 0});
        assertEquals(Collections.singletonList(2L), ids(model));
    }

    @Test
    void salesAgentListModel()
    {
        final SalesAgentListModel model = new SalesAgentListModel();
        model.setData(Arrays.asList(agent(1), agent(3), agent(2)));
        // The agents come back as 3, 2, 1, not in the order given.
        assertEquals(Arrays.asList(3L, 2L, 1L), ids(model));
        model.addSalesAgentList(Arrays.asList(agent(2), agent(5)));
        // Agent 2 is already present and is not added twice. Agent 5 goes to the front.
        assertEquals(Arrays.asList(5L, 3L, 2L, 1L), ids(model));
        // Indices 3 and 0 of 5, 3, 2, 1 remove ids 1 and 5.
        model.remove(new int[]{3, 0});
        assertEquals(Arrays.asList(3L, 2L), ids(model));
    }

    private static AgentOrg agent(long id)
    {
        return new AgentOrg(id, null, "n" + id);
    }
}
