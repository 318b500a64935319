package client.component;

import client.component.changes.ChComponentsDispatcher;
import client.component.changes.ChListener;
import client.component.listener.OperationListener;
import client.component.suggestion.SuggestionComboBox;
import client.manager.Env;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The element chooser that drives a tab: choosing an element loads it through the operation listener,
 * and unsaved edits of the listened components are saved, dropped or kept after a question first.
 */
public class OperationComboBox<E> extends SuggestionComboBox<E> implements ChListener
{
    /**
     * Holds the baseline of the listened components; isEdited and the enabled save buttons depend
     * on it.
     */
    private final ChComponentsDispatcher dispatcher = new ChComponentsDispatcher();
    /**
     * All elements as given, before filters and sorter; the shown items are always derived from
     * this list.
     */
    private final List<E> elementList = new ArrayList<>();
    private final List<Predicate<E>> filterList = new ArrayList<>();

    private Comparator<? super E> sorter;
    private OperationListener<? super E> listener;
    private Component changeConfirmComponent;
    private String changeConfirmText = Env.bundle.getString("OperationComboBox.changeConfirm.text");

    /** True while the shown items are changed by this class, not by the user. */
    private boolean updating;

    /** True while the question before hiding the edited selection is pending; refresh waits for it. */
    private boolean asking;

    /**
     * The listener must be set before elements are given or a load happens, since loading calls
     * it. With clearNow the form is cleared at once and its empty values become the baseline.
     */
    public void setOperationListener(OperationListener<? super E> listener, boolean clearNow)
    {
        this.listener = listener;

        if (clearNow)
        {
            load(null);
        }
    }

    public void setChangeConfirmComponent(Component changeConfirmComponent)
    {
        this.changeConfirmComponent = changeConfirmComponent;
    }

    public void setChangeConfirmText(String changeConfirmText)
    {
        this.changeConfirmText = changeConfirmText;
    }

    /**
     * Keeps the selected element when an equal one is in the list (selecting that one without loading
     * it), else selects and loads the first shown element, or clears.
     */
    public void setElements(@NotNull List<E> elements)
    {
        elementList.clear();
        elementList.addAll(elements);
        refresh();
    }

    @NotNull
    public List<E> getElements()
    {
        // A copy, so changing the returned list does not change the box.
        return new ArrayList<>(elementList);
    }

    @Nullable
    public E getElement(E element)
    {
        // Found by equals, so this returns the stored instance equal to the argument, or null when
        // none is.
        final int index = elementList.indexOf(element);
        return (index >= 0) ? elementList.get(index) : null;
    }

    @Nullable
    public E getSelectedElement()
    {
        return getSelectedItem();
    }

    /**
     * Adds the element and keeps the selection (a box without one selects and loads its first shown element);
     * setSelectedItem then selects and loads it.
     */
    public void addElement(@NotNull E element)
    {
        elementList.add(element);
        refresh();
    }

    public void removeElement(@NotNull E element)
    {
        elementList.remove(element);
        refresh();
    }

    public void addFilter(Predicate<E> filter)
    {
        filterList.add(filter);
        refresh();
    }

    public void removeFilter(Predicate<E> filter)
    {
        filterList.remove(filter);
        refresh();
    }

    /**
     * Sorts the shown elements; null shows them in the order given to setElements.
     */
    public void setSorter(@Nullable Comparator<? super E> sorter)
    {
        this.sorter = sorter;
        refresh();
    }

    /**
     * Loads the selected element again, dropping the edits; clears when nothing is selected.
     */
    public void reload()
    {
        load(getSelectedItem());
    }

    /**
     * Checks and saves the selected element; on success the current values become the baseline.
     */
    public boolean saveChanges()
    {
        final E element = getSelectedItem();

        // Check runs before save. A false from either keeps the old baseline, so the box stays
        // edited.
        if (element == null || !listener.check() || !listener.save(element))
        {
            return false;
        }

        // The saved values become the baseline, so isEdited turns false and the components enabled
        // on changes are disabled.
        dispatcher.setValue();
        repaint();
        return true;
    }

    /**
     * When edited, asks whether to save (returns the save's result), drop the edits (returns true) or
     * cancel (returns false).
     */
    public boolean canExit()
    {
        if (!isEdited())
        {
            return true;
        }

        // Closing the dialog without a choice gives neither YES nor NO, so it counts as cancel and
        // returns false.
        final int res = JOptionPane.showConfirmDialog(changeConfirmComponent, changeConfirmText,
                                                      Env.bundle.getString("Common.dialog.questionTitle"),
                                                      JOptionPane.YES_NO_CANCEL_OPTION,
                                                      JOptionPane.QUESTION_MESSAGE);

        if (res == JOptionPane.YES_OPTION)
        {
            return saveChanges();
        }

        if (res == JOptionPane.NO_OPTION)
        {
            // Reloading drops the edits and resets the baseline to the loaded values.
            reload();
            return true;
        }

        return false;
    }

    /**
     * A choice of another element (by the user or by the add dialogs) loads it, after canExit allows
     * leaving the edited current one.
     */
    @Override
    public void setSelectedItem(Object item)
    {
        // Selections made by this class pass straight to the model, with no question and no load.
        if (updating)
        {
            super.setSelectedItem(item);
            return;
        }

        // Choosing the selected item again does nothing, so it never reloads and drops the edits.
        // Items that are not shown are ignored.
        if (item == getSelectedItem() || ((DefaultComboBoxModel<E>)getModel()).getIndexOf(item) < 0)
        {
            return;
        }

        // The popup is closed before the question dialog can appear over it.
        setPopupVisible(false);

        if (canExit())
        {
            // Selected first, so that reload loads the newly chosen element.
            select(item);
            reload();
        }
    }

    public boolean isEdited()
    {
        return dispatcher.isEdited();
    }

    public void enableComponentChanges(Component component)
    {
        dispatcher.enableComponentChanges(component);
    }

    @Override
    public void listenChanges(JTextComponent component)
    {
        dispatcher.listenChanges(component);
    }

    @Override
    public void listenChanges(AbstractButton button)
    {
        dispatcher.listenChanges(button);
    }

    @Override
    public void listenChanges(JComboBox<?> comboBox)
    {
        dispatcher.listenChanges(comboBox);
    }

    @Override
    public <T> void listenChangesIgnoringOrder(ListModel<T> model, Comparator<? super T> comparator)
    {
        dispatcher.listenChangesIgnoringOrder(model, comparator);
    }

    /**
     * Shows the elements passing every filter, sorted. When that hides the edited selection, canExit's
     * question is asked first, after the current event (a check box click that changes the filters would
     * otherwise be toggled back when the question takes the focus); the box then shows them, and the edited
     * selection too when it is kept (cancel, or a failed save).
     */
    private void refresh()
    {
        // Calls made while the question is pending are skipped. The pending showElements reads the
        // lists when it runs, so those changes are still shown.
        if (asking)
        {
            return;
        }

        if (isEdited() && !getShownList().contains(getSelectedItem()))
        {
            // Set before posting, so every refresh until the question is answered is skipped.
            asking = true;
            SwingUtilities.invokeLater(() -> {
                // The answer is not needed here: showElements keeps the selection for as long as
                // it is still edited.
                canExit();
                asking = false;
                showElements();
            });
        }
        else
        {
            showElements();
        }
    }

    /**
     * Keeps the selection when an equal element is shown or it is edited, else selects and loads the first one,
     * or clears.
     */
    private void showElements()
    {
        final List<E> shownList = getShownList();

        // The edited selection hidden by the filters is shown at the top, so it stays selected
        // with its edits.
        if (isEdited() && !shownList.contains(getSelectedItem()))
        {
            shownList.add(0, getSelectedItem());
        }

        // Taken before the items are removed, since removing them clears the selection.
        final int index = shownList.indexOf(getSelectedItem());

        // While the items are rebuilt, any selection change goes to the model without the question
        // or a load.
        updating = true;

        try
        {
            removeAllItems();
            shownList.forEach(this::addItem);
        }
        finally
        {
            updating = false;
        }

        // An equal element in the new list is selected without loading, so the form and its edits
        // stay.
        if (index >= 0)
        {
            select(shownList.get(index));
        }
        else
        {
            // With no match, the first shown element is loaded, or the form is cleared when
            // nothing is shown.
            select(shownList.isEmpty() ? null : shownList.get(0));
            reload();
        }
    }

    private List<E> getShownList()
    {
        final List<E> shownList = new ArrayList<>();

        for (E element: elementList)
        {
            // With no filters, allMatch is true and every element is shown.
            if (filterList.stream().allMatch(filter -> filter.test(element)))
            {
                shownList.add(element);
            }
        }

        if (sorter != null)
        {
            // List.sort is stable, so elements the sorter treats as equal keep their setElements
            // order.
            shownList.sort(sorter);
        }

        return shownList;
    }

    private void select(Object item)
    {
        // Selects without the question and without a load.
        updating = true;

        try
        {
            super.setSelectedItem(item);
        }
        finally
        {
            updating = false;
        }
    }

    /**
     * Loads the element (clears when null) and takes the current values as the baseline.
     */
    private void load(@Nullable E element)
    {
        if (element == null)
        {
            listener.clear();
        }
        else
        {
            listener.load(element);
        }

        // Taken after the load, so the loaded values do not count as edits.
        dispatcher.setValue();
    }
}
