/*
 * Each registered source becomes a Watch that pairs a value supplier with an equality test and
 * holds a baseline value; the dispatcher is edited while any watch's current value fails that test
 * against its baseline. The one Handler gets every document, item and list data event and
 * recomputes the edited state, which update pushes to the enabled components. Calling setValue
 * after a load or a save resets all baselines, so those components turn off again.
 */
package client.component.changes;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.ListModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.JTextComponent;

/**
 * Tracks the values of the registered components against a baseline and keeps the given components
 * enabled exactly while any value differs from it.
 */
public class ChComponentsDispatcher implements ChListener
{
    /**
     * Kept in registration order; isEdited stops at the first watch that differs.
     */
    private final List<Watch<?>> watchList = new ArrayList<>();
    private final List<Component> enabledList = new ArrayList<>();
    /**
     * One listener object serves every registered source, since each event leads to the same
     * update.
     */
    private final Handler handler = new Handler();

    @Override
    public void listenChanges(JTextComponent component)
    {
        component.getDocument().addDocumentListener(handler);
        // The text is read from the component on each check, not from the event, so any change
        // made through the document is seen.
        watch(component::getText, Objects::equals);
    }

    @Override
    public void listenChanges(AbstractButton button)
    {
        button.addItemListener(handler);
        watch(button::isSelected, Objects::equals);
    }

    @Override
    public void listenChanges(JComboBox<?> comboBox)
    {
        comboBox.addItemListener(handler);
        // Compared with Objects.equals, so an equal selected item that is another instance counts
        // as unedited.
        watch(comboBox::getSelectedItem, Objects::equals);
    }

    /**
     * The model is compared as a copy sorted by the comparator, element by element with the
     * comparator, so a changed order alone is no edit.
     */
    @Override
    public <T> void listenChangesIgnoringOrder(ListModel<T> model, Comparator<? super T> comparator)
    {
        model.addListDataListener(handler);
        watch(() -> {
            final List<T> list = new ArrayList<>();

            for (int i = 0; i < model.getSize(); i++)
            {
                list.add(model.getElementAt(i));
            }

            // Sorting the snapshot lines the baseline and current lists up element by element; for
            // example the models [b, a] and [a, b] both give [a, b].
            list.sort(comparator);
            return list;
        }, (a, b) -> {
            if (a.size() != b.size())
            {
                return false;
            }

            for (int i = 0; i < a.size(); i++)
            {
                // Sameness here comes from the comparator, not equals, so elements it ranks equal
                // count as unchanged.
                if (comparator.compare(a.get(i), b.get(i)) != 0)
                {
                    return false;
                }
            }

            return true;
        });
    }

    /**
     * Takes the current values of the listened components as the unedited baseline.
     */
    public void setValue()
    {
        for (Watch<?> watch: watchList)
        {
            watch.setValue();
        }

        // Runs after every baseline is reset, so the enabled components are switched off in the
        // same call.
        update();
    }

    public boolean isEdited()
    {
        for (Watch<?> watch: watchList)
        {
            if (watch.isEdited())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Keeps the component enabled exactly while the listened components are edited, starting now.
     */
    public void enableComponentChanges(Component component)
    {
        enabledList.add(component);
        component.setEnabled(isEdited());
    }

    private <T> void watch(Supplier<T> supplier, BiPredicate<T, T> same)
    {
        watchList.add(new Watch<>(supplier, same));
        update();
    }

    private void update()
    {
        final boolean edited = isEdited();

        for (Component component: enabledList)
        {
            component.setEnabled(edited);
        }
    }

    private static final class Watch<T>
    {
        private final Supplier<T> supplier;
        private final BiPredicate<T, T> same;
        private T value;

        private Watch(Supplier<T> supplier, BiPredicate<T, T> same)
        {
            this.supplier = supplier;
            this.same = same;
            // The baseline is taken at registration, so a component registered after its value is
            // set starts unedited.
            value = supplier.get();
        }

        private void setValue()
        {
            value = supplier.get();
        }

        private boolean isEdited()
        {
            // Reads the supplier anew on each call, so no event is needed for a check to see the
            // current value.
            return !same.test(value, supplier.get());
        }
    }

    private class Handler implements DocumentListener, ItemListener, ListDataListener
    {
        @Override
        public void insertUpdate(DocumentEvent e)
        {
            update();
        }

        @Override
        public void removeUpdate(DocumentEvent e)
        {
            update();
        }

        @Override
        public void changedUpdate(DocumentEvent e)
        {
            update();
        }

        @Override
        public void itemStateChanged(ItemEvent e)
        {
            // A combo box fires one event for the deselected item and one for the selected; each
            // just recomputes.
            update();
        }

        @Override
        public void intervalAdded(ListDataEvent e)
        {
            update();
        }

        @Override
        public void intervalRemoved(ListDataEvent e)
        {
            update();
        }

        @Override
        public void contentsChanged(ListDataEvent e)
        {
            update();
        }
    }
}
