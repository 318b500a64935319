/*
 * Dialog for adding a frontend. It hands AddElementDialog a new FrontendPanel, that panel's load,
 * check and save methods, a blank FrontendObj as the starting value, the ADD_FRONTEND command and
 * the authority id. It also passes the four frontend combo boxes of the caller.
 */
package client.manager;

import client.component.OperationComboBox;
import client.manager.component.FrontendPanel;

import java.awt.Frame;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import server.protocol2.manager.FrontendObj;

/**
 * Adds a frontend (ADD_FRONTEND) and puts it into the four frontend combo boxes of the agent window.
 */
public class AddFrontendDialog extends AddElementDialog<FrontendObj, FrontendPanel>
{
    public AddFrontendDialog(@NotNull Frame owner, @NotNull OperationComboBox<FrontendObj> frontendComboBox,
                             @NotNull OperationComboBox<FrontendObj> fiscalFrontendComboBox,
                             @NotNull OperationComboBox<FrontendObj> subsFrontendComboBox,
                             @NotNull OperationComboBox<FrontendObj> widgetFrontendComboBox,
                             @Nullable Long authorityId)
    {
        // The starting FrontendObj has id 0 and a null second argument. The four combo boxes are
        // passed in the order frontend, fiscal, subs, widget.
        super(owner, "AddFrontendDialog.this.title", new FrontendPanel(), FrontendPanel::load, FrontendPanel::check,
              FrontendPanel::save, new FrontendObj(0L, null), "ADD_FRONTEND", authorityId, frontendComboBox,
              fiscalFrontendComboBox, subsFrontendComboBox, widgetFrontendComboBox);
    }
}
