package client.component.suggestion;

import java.util.Locale;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box in which typing selects the next item whose text starts with the typed letters.
 */
public class SuggestionComboBox<E> extends JComboBox<E>
{
    /** Letters typed within this time, in milliseconds, make one prefix. */
    private static final long typeDelay = 1000L;

    private ElementToStringConverter<? super E> converter;
    private boolean excludeFirstItem;

    public SuggestionComboBox()
    {
        setKeySelectionManager(new PrefixKeySelectionManager());
    }

    @Override
    @SuppressWarnings("unchecked")
    public E getSelectedItem()
    {
        return (E)super.getSelectedItem();
    }

    public void setElementToStringConverter(ElementToStringConverter<? super E> converter)
    {
        this.converter = converter;
    }

    /**
     * With true, typing never selects the first item (a "none" entry).
     */
    public void setExcludeFirstItem(boolean excludeFirstItem)
    {
        this.excludeFirstItem = excludeFirstItem;
    }

    private class PrefixKeySelectionManager implements KeySelectionManager
    {
        private String prefix = "";
        private long lastTime;

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public int selectionForKey(char key, ComboBoxModel model)
        {
            final long time = System.currentTimeMillis();

            // Typing "a" and then "b" within 1000 ms gives the prefix "ab". After a longer pause,
            // "b" alone.
            prefix = ((time - lastTime < typeDelay) ? prefix : "") + key;
            // Both the prefix and the item texts are lower-cased, so matching ignores case.
            prefix = prefix.toLowerCase(Locale.ROOT);
            lastTime = time;

            final int size = model.getSize();
            final int first = excludeFirstItem ? 1 : 0;
            int selected = -1;

            for (int i = 0; i < size; i++)
            {
                // Items are compared by identity; selected stays -1 when nothing is selected.
                if (model.getElementAt(i) == model.getSelectedItem())
                {
                    selected = i;
                }
            }

            // A single letter moves on to the next match; a longer prefix may keep the current item.
            final int start = selected + ((prefix.length() > 1) ? 0 : 1);

            for (int i = 0; i < size; i++)
            {
                // The search wraps around the list. With 5 items, item 3 selected and one letter
                // typed, it checks 4, 0, 1, 2, 3.
                final int index = (Math.max(start, 0) + i) % size;
                final E element = (E)model.getElementAt(index);
                final String text = (converter != null) ? converter.toString(element) : String.valueOf(element);

                // When the first item is excluded, index 0 is skipped even when it matches.
                if (index >= first && text != null && text.toLowerCase(Locale.ROOT).startsWith(prefix))
                {
                    return index;
                }
            }

            // -1 means no match, and the selection is left as it is.
            return -1;
        }
    }
}
