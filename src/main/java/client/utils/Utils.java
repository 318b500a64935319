package client.utils;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Size helpers for components.
 */
public class Utils
{
    private Utils()
    {
    }

    /**
     * Sets the preferred width, keeping the preferred height.
     */
    public static void setPreferredWidth(JComponent component, int width)
    {
        // This fixes the preferred size, so the height no longer follows later content changes.
        component.setPreferredSize(new Dimension(width, component.getPreferredSize().height));
    }

    /**
     * Sets the minimum width, keeping the minimum height.
     */
    public static void setMinimumWidth(JComponent component, int width)
    {
        component.setMinimumSize(new Dimension(width, component.getMinimumSize().height));
    }

    public static void setMaximumSizeFromPreferred(JComponent component)
    {
        // A copy, so later changes to the returned preferred size do not move the maximum. The
        // component then grows no larger than its preferred size.
        component.setMaximumSize(new Dimension(component.getPreferredSize()));
    }
}
