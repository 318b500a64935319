package client.manager.model;

import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import server.protocol2.common.SubsActionObj;

/**
 * The actions of an agent or a frontend, sorted by action name, or by organizer name and then action name when
 * grouped by organizer.
 */
public class SubsActionListModel extends SortedListModel<SubsActionObj>
{
    /**
     * Names compare case-insensitively, then by id, so actions with equal names keep a fixed order
     * and the sort never takes two of them as equal.
     */
    private static final Comparator<SubsActionObj> byName
        = Comparator.comparing(SubsActionObj::getName, String.CASE_INSENSITIVE_ORDER)
                    .thenComparingLong(SubsActionObj::getId);

    /**
     * The organizer id after the organizer name keeps apart two organizers with the same name.
     * Their actions then go by name.
     */
    private static final Comparator<SubsActionObj> byOrganizer
        = Comparator.comparing(SubsActionObj::getOrganizerName, String.CASE_INSENSITIVE_ORDER)
                    .thenComparingLong(SubsActionObj::getOrganizerId).thenComparing(byName);

    public SubsActionListModel()
    {
        super(byName);
    }

    @NotNull
    public List<SubsActionObj> getSubsActionList()
    {
        return getList();
    }

    public void addActionList(@NotNull List<SubsActionObj> actionList)
    {
        addList(actionList);
    }

    public void setGroupByOrganizer(boolean groupByOrganizer)
    {
        // Reorders every row and fires the change again, so the lists drop their selections.
        setComparator(groupByOrganizer ? byOrganizer : byName);
    }
}
