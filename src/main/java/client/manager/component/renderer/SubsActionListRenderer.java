package client.manager.component.renderer;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import server.protocol2.common.SubsActionObj;

/**
 * Shows an action by its name, with its organizer's name in front ("Organizer: Action") when asked to. Actions
 * that are not actual, or whose organizer is outside a non-null allowed set, are greyed.
 */
public class SubsActionListRenderer extends ElementListRenderer<SubsActionObj>
{
    /**
     * False by default, so only the action name is shown.
     */
    private boolean showOrganizer;

    /**
     * Null means no organizer restriction, so no action is greyed for its organizer.
     */
    private Set<Long> allowedOrganizerSet;

    public void setShowOrganizer(boolean showOrganizer)
    {
        this.showOrganizer = showOrganizer;
    }

    public void setAllowedOrganizerSet(@Nullable Set<Long> allowedOrganizerSet)
    {
        this.allowedOrganizerSet = allowedOrganizerSet;
    }

    /**
     * Nothing is repainted here. Call the model's notifyContentsChanged after changing these
     * settings.
     */
    @Override
    public String toString(SubsActionObj action)
    {
        // For example, organizer "Org" and action "Show" give "Org: Show".
        return showOrganizer ? action.getOrganizerName() + ": " + action.getName() : action.getName();
    }

    @Override
    protected boolean isGreyed(@NotNull SubsActionObj action)
    {
        // This is the test SubsActionFilter applies when it filters by actuality. With that filter
        // off, the actions it would leave out are shown greyed instead.
        return !action.isActual()
               || (allowedOrganizerSet != null && !allowedOrganizerSet.contains(action.getOrganizerId()));
    }
}
