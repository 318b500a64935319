package client.manager.component.renderer;

import org.jetbrains.annotations.NotNull;

import server.protocol2.manager.MAcquiring;

/**
 * Shows an acquiring by its name; disabled acquirings are greyed.
 */
public class AcquiringListRenderer extends ElementListRenderer<MAcquiring>
{
    @Override
    public String toString(MAcquiring acquiring)
    {
        return acquiring.getName();
    }

    @Override
    protected boolean isGreyed(@NotNull MAcquiring acquiring)
    {
        return acquiring.isDisabled();
    }
}
