/*
 * Dialog for adding a gateway. It wires a new GatewayPanel's load, check and save methods, a blank
 * MGateway and the ADD_GATEWAY command into AddElementDialog, together with the authority id and a
 * single gateway combo box.
 */
package client.manager;

import client.component.OperationComboBox;
import client.manager.component.GatewayPanel;

import java.awt.Frame;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import server.protocol2.manager.MGateway;

/**
 * Adds a gateway (ADD_GATEWAY).
 */
public class AddGatewayDialog extends AddElementDialog<MGateway, GatewayPanel>
{
    public AddGatewayDialog(@NotNull Frame owner, @NotNull OperationComboBox<MGateway> gatewayComboBox,
                            @Nullable Long authorityId)
    {
        // The starting MGateway is id 0, -1, an empty string, a new empty list, null and false, in
        // constructor order.
        super(owner, "AddGatewayDialog.this.title", new GatewayPanel(), GatewayPanel::load, GatewayPanel::check,
              GatewayPanel::save, new MGateway(0L, -1, "", new ArrayList<>(), null, false), "ADD_GATEWAY",
              authorityId, gatewayComboBox);
    }
}
