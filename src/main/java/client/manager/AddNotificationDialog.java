/*
 * Dialog for adding a notification. It wires a new NotificationPanel's load, check and save
 * methods, a blank NotificationObj and the ADD_NOTIFICATION command into AddElementDialog, along
 * with the authority id and one notification combo box.
 */
package client.manager;

import client.component.OperationComboBox;
import client.manager.component.NotificationPanel;

import java.awt.Frame;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import server.protocol2.manager.NotificationObj;

/**
 * Adds a notification (ADD_NOTIFICATION).
 */
public class AddNotificationDialog extends AddElementDialog<NotificationObj, NotificationPanel>
{
    public AddNotificationDialog(@NotNull Frame owner, @NotNull OperationComboBox<NotificationObj> notificationComboBox,
                                 @Nullable Long authorityId)
    {
        // The starting NotificationObj is built as id 0, -1 and an empty string.
        super(owner, "AddNotificationDialog.this.title", new NotificationPanel(), NotificationPanel::load,
              NotificationPanel::check, NotificationPanel::save, new NotificationObj(0L, -1, ""), "ADD_NOTIFICATION",
              authorityId, notificationComboBox);
    }
}
