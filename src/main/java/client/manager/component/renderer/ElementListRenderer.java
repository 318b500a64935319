package client.manager.component.renderer;

import client.component.suggestion.ElementToStringConverter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;

/**
 * The common part of the list renderers: the text of a cell is the converter text of its element (empty for
 * null), and greyed elements get the disabled foreground.
 */
public abstract class ElementListRenderer<E> extends DefaultListCellRenderer implements ElementToStringConverter<E>
{
    @Override
    @SuppressWarnings("unchecked")
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus)
    {
        // The value goes in as null so the base renderer sets no text of its own. It still resets
        // the colors, so a grey foreground never carries over to the next cell.
        super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);

        if (value != null)
        {
            setText(toString((E)value));

            // Greying applies to selected rows too and takes the place of the selection
            // foreground.
            if (isGreyed((E)value))
            {
                // Plain grey is used when the look and feel defines no such color.
                final Color color = UIManager.getColor("Label.disabledForeground");
                setForeground((color != null) ? color : Color.GRAY);
            }
        }

        return this;
    }

    /**
     * An empty text would collapse the row, so it is measured as one space.
     */
    @Override
    public Dimension getPreferredSize()
    {
        if (getText() != null && !getText().isEmpty())
        {
            return super.getPreferredSize();
        }

        // The text is put back to empty afterwards, so the cell still shows nothing.
        setText(" ");
        final Dimension size = super.getPreferredSize();
        setText("");
        return size;
    }

    /**
     * True when the element is shown greyed (for example a disabled element).
     */
    protected boolean isGreyed(@NotNull E element)
    {
        // By default nothing is greyed.
        return false;
    }
}
