package client.component;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * An empty component of a fixed width, a gap in a horizontal box layout.
 */
public class HorizontalStrut extends JComponent
{
    /**
     * Only the width is fixed; the height follows the layout.
     */
    public void setWidth(int width)
    {
        setMinimumSize(new Dimension(width, 0));
        setPreferredSize(new Dimension(width, 0));
        // The height may stretch to any size, so the strut never limits the row's height.
        setMaximumSize(new Dimension(width, Short.MAX_VALUE));
    }
}
