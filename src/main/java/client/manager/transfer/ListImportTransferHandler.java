/*
 * Lets a component act as a drop target for lists dragged out by ListExportTransferHandler.
 * canImport accepts only while the component is enabled and the shared flavor is offered.
 * importData reads the list, keeps only values of elementClass and passes them to adder in one
 * call. A drop that yields no usable value is refused.
 */
package client.manager.transfer;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.TransferHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Accepts the values dragged out by a ListExportTransferHandler while the target component is enabled, and hands
 * those of the element class to the add function.
 */
public class ListImportTransferHandler<E> extends TransferHandler
{
    /**
     * Used to filter and cast the dropped values at runtime, since the generic type E is erased.
     */
    private final Class<E> elementClass;

    private final Consumer<List<E>> adder;

    public ListImportTransferHandler(@NotNull Class<E> elementClass, @NotNull Consumer<List<E>> adder)
    {
        this.elementClass = elementClass;
        this.adder = adder;
    }

    @Override
    public boolean canImport(TransferSupport support)
    {
        return support.getComponent().isEnabled()
               && support.isDataFlavorSupported(ListExportTransferHandler.listFlavor);
    }

    @Override
    public boolean importData(TransferSupport support)
    {
        // Checked again because importData can also be reached by a paste, not only by a drop that
        // canImport already approved.
        if (!canImport(support))
        {
            return false;
        }

        final List<E> elementList = new ArrayList<>();

        try
        {
            for (Object value: (List<?>)support.getTransferable().getTransferData(ListExportTransferHandler.listFlavor))
            {
                // Values of other classes are skipped; a list of two agents and one action gives
                // two elements to an AgentOrg handler.
                if (elementClass.isInstance(value))
                {
                    elementList.add(elementClass.cast(value));
                }
            }
        }
        catch (UnsupportedFlavorException | IOException e)
        {
            return false;
        }

        // With no matching value the adder is not called and the import is reported as failed.
        if (elementList.isEmpty())
        {
            return false;
        }

        adder.accept(elementList);
        return true;
    }
}
