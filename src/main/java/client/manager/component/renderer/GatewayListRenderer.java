package client.manager.component.renderer;

import org.jetbrains.annotations.NotNull;

import server.protocol2.manager.MGateway;

/**
 * Shows a gateway by its name; disabled gateways are greyed.
 */
public class GatewayListRenderer extends ElementListRenderer<MGateway>
{
    @Override
    public String toString(MGateway gateway)
    {
        return gateway.getName();
    }

    /**
     * Disabled gateways stay in the list and can be selected. They are only drawn with the
     * disabled foreground.
     */
    @Override
    protected boolean isGreyed(@NotNull MGateway gateway)
    {
        return gateway.isDisabled();
    }
}
