package client.component.listener;

import org.jetbrains.annotations.NotNull;

/**
 * The operations an OperationComboBox performs on the element it shows.
 */
public interface OperationListener<E>
{
    void clear();

    /**
     * Called before save; a false stops the save.
     */
    boolean check();

    void load(@NotNull E element);

    boolean save(@NotNull E element);
}
