package client.manager.component.renderer;

import server.protocol2.common.CityObj;

/**
 * Shows a city by its name.
 */
public class CityListRenderer extends ElementListRenderer<CityObj>
{
    /**
     * The same text serves every ElementToStringConverter user, such as clipboard copy.
     */
    @Override
    public String toString(CityObj city)
    {
        return city.getName();
    }
}
