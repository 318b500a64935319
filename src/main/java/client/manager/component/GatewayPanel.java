package client.manager.component;

import client.component.changes.ChListener;
import client.manager.Env;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

import server.protocol2.manager.MGateway;

/**
 * The form of a gateway: ticket system with one field per parameter of the system, name, disabled (editable
 * only in operator mode) and the read-only last failure, which a save clears.
 */
public class GatewayPanel extends FormPanel
{
    private final JComboBox<String> systemComboBox = addSystemRows("GatewayPanel.systemLabel.text");
    private final JTextField nameTextField = addRow("GatewayPanel.nameLabel.text", new JTextField());
    private final JCheckBox disabledCheckBox
        = addRow(null, new JCheckBox(Env.bundle.getString("GatewayPanel.disabledCheckBox.text")));
    private final JTextField failureTextField = addRow("GatewayPanel.failureLabel.text", new JTextField());

    private boolean operatorMode;

    public GatewayPanel()
    {
        failureTextField.setEditable(false);
    }

    /**
     * In operator mode the disabled check box is editable too; it takes effect at the next load.
     */
    public void setOperatorMode(boolean operatorMode)
    {
        this.operatorMode = operatorMode;
    }

    public void setChangeListener(@NotNull ChListener listener)
    {
        // The failure field is left out on purpose: it is read-only and only changed by load,
        // updateFailure or save.
        listen(listener, systemComboBox, nameTextField, disabledCheckBox);
    }

    public void load(@NotNull MGateway gateway)
    {
        loadSystem(Env.gSystemFieldsList, gateway.getSystemId(), gateway.getParamList());
        nameTextField.setText(str(gateway.getName()));
        disabledCheckBox.setSelected(gateway.isDisabled());
        updateFailure(gateway);

        // The failure field is enabled only so its text can be read and selected; it stays
        // non-editable.
        setSystemEnabled(true);
        setEnabled(true, nameTextField, failureTextField);
        // Read at load time, so a change of operator mode shows only after the next load.
        disabledCheckBox.setEnabled(operatorMode);
    }

    /**
     * Writes the fields into the gateway and clears its failure.
     */
    public void save(@NotNull MGateway gateway)
    {
        gateway.setSystemId(getSystem().getId());
        gateway.setParamList(getParamList());
        gateway.setName(text(nameTextField));
        gateway.setDisabled(disabledCheckBox.isSelected());
        // A save is taken as a fresh attempt, so the previous failure is dropped from the gateway.
        gateway.setFailure(null);
    }

    /**
     * Shows the failure of the gateway.
     */
    public void updateFailure(@NotNull MGateway gateway)
    {
        failureTextField.setText(str(gateway.getFailure()));
    }

    public void clear()
    {
        // -1 and null pick no system and no parameters, which empties and resets the system rows.
        loadSystem(Env.gSystemFieldsList, -1, null);
        nameTextField.setText("");
        disabledCheckBox.setSelected(false);
        failureTextField.setText("");

        setSystemEnabled(false);
        setEnabled(false, nameTextField, disabledCheckBox, failureTextField);
    }

    public boolean check(Component parent)
    {
        // Null while no ticket system is chosen.
        if (getSystem() == null)
        {
            return error(parent, "GatewayPanel.message.emptySystem");
        }

        if (text(nameTextField).isEmpty())
        {
            return error(parent, "GatewayPanel.message.emptyName");
        }

        return true;
    }
}
