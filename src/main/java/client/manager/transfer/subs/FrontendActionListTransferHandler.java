package client.manager.transfer.subs;

import client.manager.model.SubsActionListModel;
import client.manager.transfer.ListImportTransferHandler;

import org.jetbrains.annotations.NotNull;

import server.protocol2.common.SubsActionObj;

/**
 * Adds the actions dropped on the frontend's action list to its model while the list is enabled.
 */
public class FrontendActionListTransferHandler extends ListImportTransferHandler<SubsActionObj>
{
    public FrontendActionListTransferHandler(@NotNull SubsActionListModel model)
    {
        // addActionList skips actions already in the model, so dropping the same actions twice
        // adds nothing.
        super(SubsActionObj.class, model::addActionList);
    }
}
