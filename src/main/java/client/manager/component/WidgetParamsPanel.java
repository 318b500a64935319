package client.manager.component;

import client.manager.Env;

import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;

import org.jetbrains.annotations.Nullable;

import server.protocol2.IdObj;
import server.protocol2.common.CityObj;
import server.protocol2.common.SubsActionObj;
import server.protocol2.common.VenueObj;
import server.protocol2.manager.FrontendObj;

/**
 * The widget parameters: city, venue and action choices, each with an "any" entry first; the venues narrow to
 * the chosen city and the actions to the chosen city and venue. Every change hands the frontend's token and the
 * chosen ids (null: any) to the links panel.
 */
public class WidgetParamsPanel extends FormPanel
{
    private final JComboBox<Object> cityComboBox = addRow("WidgetParamsPanel.cityLabel.text", new JComboBox<>());
    private final JComboBox<Object> venueComboBox = addRow("WidgetParamsPanel.venueLabel.text", new JComboBox<>());
    private final JComboBox<Object> actionComboBox = addRow("WidgetParamsPanel.actionLabel.text", new JComboBox<>());

    /**
     * Never null: the setter swaps null for an empty list.
     */
    private List<CityObj> cityList = Collections.emptyList();
    private List<VenueObj> venueList = Collections.emptyList();
    private List<SubsActionObj> actionList = Collections.emptyList();

    /** The venues and actions in their combo boxes, after the "any" entry. */
    private final List<VenueObj> shownVenueList = new ArrayList<>();
    private final List<SubsActionObj> shownActionList = new ArrayList<>();

    private WidgetLinksPanel listener;
    private FrontendObj frontend;
    /**
     * True while the code itself refills the combo boxes, whose selection changes would otherwise
     * run changed again.
     */
    private boolean filling;

    public WidgetParamsPanel()
    {
        final JComboBox<?>[] comboBoxes = {cityComboBox, venueComboBox, actionComboBox};

        for (int i = 0; i < comboBoxes.length; i++)
        {
            // A final copy of the loop index for the listener; 0 city, 1 venue, 2 action.
            final int level = i;

            comboBoxes[i].addItemListener(e -> {
                // Only the SELECTED event is handled, so a change of choice runs changed once and
                // not also for the deselected item.
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    changed(level);
                }
            });
        }

        // Starts disabled; the listener is not set yet, so nothing is notified.
        setFrontend(null);
    }

    public void setListener(@Nullable WidgetLinksPanel listener)
    {
        this.listener = listener;
    }

    /**
     * The frontend whose widget is shown (null: none; the choices are disabled then).
     */
    public void setFrontend(@Nullable FrontendObj frontend)
    {
        this.frontend = frontend;
        setEnabled(frontend != null, cityComboBox, venueComboBox, actionComboBox);
        notifyListener();
    }

    /**
     * The cities, venues and actions to choose from (nulls: none); the choices go back to "any".
     */
    public void setCityVenueActionList(@Nullable List<CityObj> cityList, @Nullable List<VenueObj> venueList,
                                       @Nullable List<SubsActionObj> actionList)
    {
        this.cityList = (cityList == null) ? Collections.emptyList() : cityList;
        this.venueList = (venueList == null) ? Collections.emptyList() : venueList;
        this.actionList = (actionList == null) ? Collections.emptyList() : actionList;
        reset();
    }

    /**
     * Sets every choice back to "any".
     */
    public void reset()
    {
        filling = true;
        // The flag stops fill from starting the cascade early; changed(0) then refills venues and
        // actions once.
        fill(cityComboBox, items(cityList), 0);
        filling = false;
        changed(0);
    }

    /**
     * Refills the choices below the changed level (0 city, 1 venue, 2 action) and tells the listener.
     */
    private void changed(int level)
    {
        if (filling)
        {
            return;
        }

        filling = true;

        final Long cityId = chosenId(cityComboBox, cityList);

        if (level == 0)
        {
            shownVenueList.clear();

            for (VenueObj venue: venueList)
            {
                // Venues with no city match only while the city is "any".
                if (cityId == null || venue.getCityId() == cityId)
                {
                    shownVenueList.add(venue);
                }
            }

            fill(venueComboBox, items(shownVenueList), 0);
        }

        // Level 0 and 1 both refill the actions; level 2 only tells the listener.
        if (level < 2)
        {
            final Long venueId = chosenId(venueComboBox, shownVenueList);

            shownActionList.clear();

            for (SubsActionObj action: actionList)
            {
                // An action stays when it takes place in the chosen city and at the chosen venue;
                // "any" lets every action through.
                if ((cityId == null || action.getCityIdSet().contains(cityId))
                    && (venueId == null || action.getVenueIdSet().contains(venueId)))
                {
                    shownActionList.add(action);
                }
            }

            fill(actionComboBox, items(shownActionList), 0);
        }

        // Cleared before notifying, so the listener sees the final choices.
        filling = false;
        notifyListener();
    }

    private void notifyListener()
    {
        if (listener != null)
        {
            listener.update((frontend == null) ? null : frontend.getToken(), chosenId(cityComboBox, cityList),
                            chosenId(venueComboBox, shownVenueList), chosenId(actionComboBox, shownActionList));
        }
    }

    /**
     * The id of the chosen element of the list, null for "any".
     */
    @Nullable
    private static Long chosenId(JComboBox<Object> comboBox, List<? extends IdObj> list)
    {
        // Item 0 is "any", so item 3 is list element 2; no choice (-1) gives -2, which maps to
        // null as well.
        final int index = comboBox.getSelectedIndex() - 1;
        return (index < 0 || index >= list.size()) ? null : list.get(index).getId();
    }

    /**
     * "any" followed by the elements (shown by their names; two elements of the same name stay apart).
     */
    private static List<Object> items(List<?> list)
    {
        final List<Object> result = new ArrayList<>();

        result.add(Env.bundle.getString("WidgetParamsPanel.any.text"));
        result.addAll(list);

        return result;
    }
}
