/*
 * Edits a NotificationObj: load fills the event type combo box from Env.eventTypeMap and fills the
 * e-mail field, save writes both back, check validates them, and saveResult reports the outcome in
 * a status line. The event type keys are copied into eventTypeList in the map's iteration order,
 * and the combo box names are listed in that same order. A selected index therefore converts back
 * to the event type number.
 */
package client.manager.component;

import client.component.changes.ChListener;
import client.manager.Env;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

import server.protocol2.manager.NotificationObj;

/**
 * The form of a notification: event type and e-mail, and a status line with the outcome of the last save.
 */
public class NotificationPanel extends FormPanel
{
    private final JComboBox<String> eventTypeComboBox = addRow("NotificationPanel.eventTypeLabel.text",
                                                               new JComboBox<>());
    private final JTextField emailTextField = addRow("NotificationPanel.emailLabel.text", new JTextField());
    /**
     * The status text is a single space rather than empty text, and load and clear reset it to
     * that too.
     */
    private final JLabel statusLabel = addRow(null, new JLabel(" "));

    /** The event types of the combo box items, in item order. */
    private final List<Integer> eventTypeList = new ArrayList<>();

    public void setChangeListener(@NotNull ChListener listener)
    {
        listen(listener, eventTypeComboBox, emailTextField);
    }

    public void load(@NotNull NotificationObj notification)
    {
        // Rebuilt on every load so that it matches the map as it is now and lines up with the
        // names filled below.
        eventTypeList.clear();
        eventTypeList.addAll(Env.eventTypeMap.keySet());

        final List<String> nameList = new ArrayList<>();

        for (Integer eventType: eventTypeList)
        {
            nameList.add(Env.eventTypeMap.get(eventType));
        }

        // A notification whose event type is not among the map keys gets index -1.
        fill(eventTypeComboBox, nameList, eventTypeList.indexOf(notification.getEventType()));
        emailTextField.setText(str(notification.getEmail()));
        statusLabel.setText(" ");

        setEnabled(true, eventTypeComboBox, emailTextField);
    }

    public void save(@NotNull NotificationObj notification)
    {
        // Relies on check having rejected an empty selection, since get(-1) on the list throws
        // IndexOutOfBoundsException.
        notification.setEventType(eventTypeList.get(eventTypeComboBox.getSelectedIndex()));
        notification.setEmail(text(emailTextField));
    }

    /**
     * Shows whether the last save succeeded.
     */
    public void saveResult(boolean saved)
    {
        statusLabel.setText(Env.bundle.getString(saved ? "NotificationPanel.saved.text"
                                                       : "NotificationPanel.notSaved.text"));
    }

    public void clear()
    {
        eventTypeComboBox.setSelectedIndex(-1);
        emailTextField.setText("");
        statusLabel.setText(" ");

        setEnabled(false, eventTypeComboBox, emailTextField);
    }

    public boolean check(Component parent)
    {
        if (eventTypeComboBox.getSelectedIndex() < 0)
        {
            return error(parent, "NotificationPanel.message.emptyEventType");
        }

        if (!isEmail(text(emailTextField)))
        {
            return error(parent, "NotificationPanel.message.checkEmail");
        }

        return true;
    }
}
