/*
 * Lets a list act as a drag source. When a drag starts, the selected values are copied into an
 * ArrayList and wrapped in a Transferable that offers only listFlavor. Only COPY is offered, so
 * the source list keeps its elements. ListImportTransferHandler reads the same flavor back on the
 * target side.
 */
package client.manager.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Drags the selected values of a list out as a copy: an ArrayList under a JVM-local flavor.
 */
public class ListExportTransferHandler extends TransferHandler
{
    /**
     * Shared with ListImportTransferHandler, which checks for and reads this exact flavor; the
     * JVM-local MIME type passes the list object itself within the running program.
     */
    public static final DataFlavor listFlavor = createListFlavor();

    @Override
    public int getSourceActions(JComponent c)
    {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c)
    {
        // The selection is copied at drag start, so later selection changes don't alter what is
        // dropped.
        final List<?> valueList = new ArrayList<>(((JList<?>)c).getSelectedValuesList());

        // Null means no transfer, so a drag with nothing selected does not start.
        return valueList.isEmpty() ? null : new Transferable()
        {
            @Override
            public DataFlavor[] getTransferDataFlavors()
            {
                return new DataFlavor[] {listFlavor};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor)
            {
                return listFlavor.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
            {
                if (!isDataFlavorSupported(flavor))
                {
                    throw new UnsupportedFlavorException(flavor);
                }

                return valueList;
            }
        };
    }

    private static DataFlavor createListFlavor()
    {
        try
        {
            // The class parameter names a core class, so the checked exception is turned into an
            // unchecked one.
            return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.List");
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
