package client.manager.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A list model that keeps its elements sorted by a comparator. Every change of the contents is announced as the
 * removal of the old rows and the addition of the new ones, so the lists drop their selections.
 */
public abstract class SortedListModel<E> extends AbstractListModel<E>
{
    /**
     * Sorted by the comparator after every change, and getElementAt relies on that order.
     */
    private final List<E> list = new ArrayList<>();

    private Comparator<? super E> comparator;

    protected SortedListModel(@NotNull Comparator<? super E> comparator)
    {
        this.comparator = comparator;
    }

    @Override
    public int getSize()
    {
        return list.size();
    }

    @Override
    public E getElementAt(int index)
    {
        return list.get(index);
    }

    /**
     * Replaces the contents by the given elements (null: none).
     */
    public void setData(@Nullable List<? extends E> data)
    {
        final int oldSize = list.size();

        list.clear();

        if (data != null)
        {
            // The elements are copied, so later changes to the given list do not reach the model.
            list.addAll(data);
        }

        fireReplaced(oldSize);
    }

    /**
     * Removes the elements at the given model indices.
     */
    public void remove(@NotNull int[] modelIndices)
    {
        final int oldSize = list.size();
        // The array is cloned so that sorting leaves the caller's array alone.
        final int[] indices = modelIndices.clone();

        Arrays.sort(indices);

        // Removes the highest index first, so each removal leaves the lower indices valid. For
        // example, {3, 1} removes 3, then 1.
        for (int i = indices.length - 1; i >= 0; i--)
        {
            list.remove(indices[i]);
        }

        fireReplaced(oldSize);
    }

    public void clear()
    {
        setData(null);
    }

    /**
     * Tells the lists to repaint every row (after a change of the renderer's or filter's input).
     */
    public void notifyContentsChanged()
    {
        if (!list.isEmpty())
        {
            // An empty list has no row to repaint.
            fireContentsChanged(this, 0, list.size() - 1);
        }
    }

    /**
     * A copy of the elements in model order.
     */
    @NotNull
    protected List<E> getList()
    {
        return new ArrayList<>(list);
    }

    /**
     * Adds the elements that are not in the model yet.
     */
    protected void addList(@NotNull List<? extends E> data)
    {
        final int oldSize = list.size();

        for (E element: data)
        {
            // Each element is checked against the current contents, so elements already present
            // stay out.
            if (!list.contains(element))
            {
                list.add(element);
            }
        }

        // No event is fired when nothing was added, so the selections stay.
        if (list.size() != oldSize)
        {
            fireReplaced(oldSize);
        }
    }

    protected void setComparator(@NotNull Comparator<? super E> comparator)
    {
        this.comparator = comparator;
        // The size is unchanged, yet every row is reported as removed and added again in the new
        // order.
        fireReplaced(list.size());
    }

    private void fireReplaced(int oldSize)
    {
        // Sorting comes before the events, so listeners read the rows in their new order.
        list.sort(comparator);

        if (oldSize > 0)
        {
            // For example, an old size of 3 and a new size of 5 give removed 0..2, then added
            // 0..4.
            fireIntervalRemoved(this, 0, oldSize - 1);
        }

        if (!list.isEmpty())
        {
            fireIntervalAdded(this, 0, list.size() - 1);
        }
    }
}
