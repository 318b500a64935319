package client.manager.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.jdesktop.swingx.decorator.Filter;
import org.jetbrains.annotations.Nullable;

import server.protocol2.common.SubsActionObj;

/**
 * Filters a list of actions by city and, when asked to, leaves out the actions that are not actual or whose
 * organizer is outside a non-null allowed set. Each setter filters again.
 */
public class SubsActionFilter extends Filter
{
    // Set in init, which the super constructor calls, so it has no initializer.
    private List<Integer> toPrevious;

    private Long cityId;

    /**
     * When false, actuality and organizer are not checked, only the city.
     */
    private boolean filterActual;

    private Set<Long> allowedOrganizerSet;

    /**
     * Null: any city.
     */
    public void setCityId(@Nullable Long cityId)
    {
        this.cityId = cityId;
        refresh();
    }

    public void setFilterActual(boolean filterActual)
    {
        this.filterActual = filterActual;
        refresh();
    }

    public void setAllowedOrganizerSet(@Nullable Set<Long> allowedOrganizerSet)
    {
        this.allowedOrganizerSet = allowedOrganizerSet;
        refresh();
    }

    @Override
    protected void init()
    {
        toPrevious = new ArrayList<>();
    }

    @Override
    protected void reset()
    {
        toPrevious.clear();
        // fromPrevious is the base Filter's map from input rows to output rows. -1 marks input
        // rows that were left out.
        fromPrevious = new int[getInputSize()];
        Arrays.fill(fromPrevious, -1);
    }

    @Override
    protected void filter()
    {
        // Input rows are visited in order, so the output rows keep the input order.
        for (int i = 0; i < fromPrevious.length; i++)
        {
            // The filtered column holds the action objects themselves.
            if (accept((SubsActionObj)getInputValue(i, getColumnIndex())))
            {
                // For example, input rows 0, 1 and 2 with row 1 rejected give toPrevious [0, 2]
                // and fromPrevious [0, -1, 1].
                fromPrevious[i] = toPrevious.size();
                toPrevious.add(i);
            }
        }
    }

    @Override
    public int getSize()
    {
        return toPrevious.size();
    }

    @Override
    protected int mapTowardModel(int row)
    {
        // Maps an output row to its input row. The row must be below getSize.
        return toPrevious.get(row);
    }

    private boolean accept(SubsActionObj action)
    {
        // An action can belong to several cities. It passes when any of them is the chosen one.
        if (cityId != null && !action.getCityIdSet().contains(cityId))
        {
            return false;
        }

        return !filterActual || (action.isActual() && (allowedOrganizerSet == null
                                                       || allowedOrganizerSet.contains(action.getOrganizerId())));
    }
}
