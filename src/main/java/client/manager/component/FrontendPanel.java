/*
 * Edits a FrontendObj in a form: load copies the object's fields into the widgets and remembers
 * its id, save writes the editable fields back into a given object, clear empties and disables
 * everything, and check validates the input before a save. The type combo box lists the names from
 * Env.frontendTypeList in the same order, so a selected index maps straight back to a FrontendType
 * in save. Save never writes the token field; a new token can only come through the listener
 * attached with setTokenButtonActionListener.
 */
package client.manager.component;

import client.component.changes.ChListener;
import client.manager.Env;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import server.protocol2.common.FrontendType;
import server.protocol2.manager.FrontendObj;

/**
 * The form of a frontend: type, name, url, disabled, and the read-only token with the button that asks for a
 * new one (enabled only for a saved frontend).
 */
public class FrontendPanel extends FormPanel
{
    /**
     * Rows appear in the order these initializers run, so the token row, added in the constructor,
     * comes last.
     */
    private final JComboBox<String> typeComboBox = addRow("FrontendPanel.typeLabel.text", new JComboBox<>());
    private final JTextField nameTextField = addRow("FrontendPanel.nameLabel.text", new JTextField());
    private final JTextField urlTextField = addRow("FrontendPanel.urlLabel.text", new JTextField());
    private final JCheckBox disabledCheckBox
        = addRow(null, new JCheckBox(Env.bundle.getString("FrontendPanel.disabledCheckBox.text")));
    private final JTextField tokenTextField = new JTextField();
    private final JButton tokenButton = new JButton(Env.bundle.getString("FrontendPanel.tokenButton.text"));

    /**
     * Null until the first load and again after clear.
     */
    private Long frontendId;

    public FrontendPanel()
    {
        final JPanel tokenPanel = new JPanel(new BorderLayout(5, 0));

        tokenTextField.setEditable(false);
        tokenPanel.add(tokenTextField, BorderLayout.CENTER);
        tokenPanel.add(tokenButton, BorderLayout.EAST);
        addRow("FrontendPanel.tokenLabel.text", tokenPanel);
    }

    public void setTokenButtonActionListener(ActionListener listener)
    {
        tokenButton.addActionListener(listener);
    }

    /**
     * The id of the loaded frontend (0 for a new one), null when none is loaded.
     */
    @Nullable
    public Long getFrontendId()
    {
        return frontendId;
    }

    public void setChangeListener(@NotNull ChListener listener)
    {
        listen(listener, typeComboBox, nameTextField, urlTextField, disabledCheckBox);
    }

    public void load(@NotNull FrontendObj frontend)
    {
        frontendId = frontend.getId();

        final List<String> typeNameList = new ArrayList<>();

        for (FrontendType type: Env.frontendTypeList)
        {
            typeNameList.add(type.getName());
        }

        // indexOf gives -1 for a type that is not in Env.frontendTypeList, and fill receives that
        // index unchanged.
        fill(typeComboBox, typeNameList, Env.frontendTypeList.indexOf(frontend.getType()));
        nameTextField.setText(str(frontend.getName()));
        urlTextField.setText(str(frontend.getUrl()));
        disabledCheckBox.setSelected(frontend.isDisabled());
        tokenTextField.setText(str(frontend.getToken()));

        // The token button is left out here because its state depends on the id, as set on the
        // next line.
        setEnabled(true, typeComboBox, nameTextField, urlTextField, disabledCheckBox, tokenTextField);
        // Compares the unboxed id with 0, so the button stays disabled for a frontend that has not
        // been saved yet.
        tokenButton.setEnabled(frontendId != 0);
    }

    public void save(@NotNull FrontendObj frontend)
    {
        // Uses the selected index directly as a position in Env.frontendTypeList, relying on the
        // order built in load and on check having rejected index -1.
        frontend.setType(Env.frontendTypeList.get(typeComboBox.getSelectedIndex()));
        frontend.setName(text(nameTextField));
        frontend.setUrl(text(urlTextField));
        frontend.setDisabled(disabledCheckBox.isSelected());
    }

    public void clear()
    {
        frontendId = null;

        typeComboBox.setSelectedIndex(-1);
        nameTextField.setText("");
        urlTextField.setText("");
        disabledCheckBox.setSelected(false);
        tokenTextField.setText("");

        // The token button is disabled here as well, unlike in load where its state follows the
        // id.
        setEnabled(false, typeComboBox, nameTextField, urlTextField, disabledCheckBox, tokenTextField, tokenButton);
    }

    public boolean check(Component parent)
    {
        if (typeComboBox.getSelectedIndex() < 0)
        {
            return error(parent, "FrontendPanel.message.emptyType");
        }

        if (text(nameTextField).isEmpty())
        {
            return error(parent, "FrontendPanel.message.emptyName");
        }

        return true;
    }
}
