package client.component.listener;

import org.jetbrains.annotations.NotNull;

/**
 * An OperationListener for elements that are only shown, never edited.
 */
public abstract class ViewOnlyOperationAdapter<E> implements OperationListener<E>
{
    /**
     * Nothing here is edited, so the check and the save always succeed.
     */
    @Override
    public boolean check()
    {
        return true;
    }

    @Override
    public boolean save(@NotNull E element)
    {
        return true;
    }
}
