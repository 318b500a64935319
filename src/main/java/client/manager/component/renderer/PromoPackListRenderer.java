package client.manager.component.renderer;

import server.protocol2.manager.PromoPackObj;

/**
 * Shows a promo pack by its name.
 */
public class PromoPackListRenderer extends ElementListRenderer<PromoPackObj>
{
    /**
     * The same text serves every ElementToStringConverter user, such as clipboard copy.
     */
    @Override
    public String toString(PromoPackObj promoPack)
    {
        return promoPack.getName();
    }
}
