package client.manager.component.renderer;

import org.jetbrains.annotations.NotNull;

import server.protocol2.manager.FrontendObj;

/**
 * Shows a frontend by its name; disabled frontends are greyed.
 */
public class FrontendListRenderer extends ElementListRenderer<FrontendObj>
{
    @Override
    public String toString(FrontendObj frontend)
    {
        return frontend.getName();
    }

    /**
     * Disabled frontends stay in the list and can be selected. They are only drawn with the
     * disabled foreground.
     */
    @Override
    protected boolean isGreyed(@NotNull FrontendObj frontend)
    {
        return frontend.isDisabled();
    }
}
