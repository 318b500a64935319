package client.manager;

import client.component.OperationComboBox;
import client.manager.component.AuthUserPanel;

import java.awt.Frame;

import org.jetbrains.annotations.NotNull;

import server.protocol2.Request;
import server.protocol2.manager.AuthUserObj;

/**
 * Adds a login user of the logged-in authority (ADD_AUTH_USER with the user alone).
 */
public class AddAuthUserDialog extends AddElementDialog<AuthUserObj, AuthUserPanel>
{
    public AddAuthUserDialog(@NotNull Frame owner, @NotNull OperationComboBox<AuthUserObj> userComboBox)
    {
        // The save of a new user (id 0) asks nothing, so its result is always true.
        super(owner, "AddAuthUserDialog.this.title", new AuthUserPanel(), AuthUserPanel::load, AuthUserPanel::check,
              (panel, user) -> panel.save(user, panel), new AuthUserObj(0L, "", "", null), "ADD_AUTH_USER", null,
              userComboBox);
    }

    @NotNull
    @Override
    protected Request createRequest(@NotNull AuthUserObj user)
    {
        // The request holds only the user, without the authority id that the default request adds.
        return Request.data(user);
    }
}
