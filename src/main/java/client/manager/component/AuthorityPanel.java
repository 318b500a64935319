/*
 * Form for an AuthorityObj with an entity choice, name, e-mail and phone. The entity combo box
 * lists localised names of AuthorityObj.Entity in declaration order, so each item's index equals
 * its constant's ordinal; load and save rely on this to convert both ways. operatorMode, set
 * before load, decides whether entity and name are editable. clear disables every field, and check
 * requires a name and an e-mail of the form text@text.
 */
package client.manager.component;

import client.component.changes.ChListener;
import client.manager.Env;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

import server.protocol2.manager.AuthorityObj;

/**
 * The form of an authority (agent or organizer): entity, name, e-mail and phone. Entity and name are editable
 * only in operator mode.
 */
public class AuthorityPanel extends FormPanel
{
    private final JComboBox<String> entityComboBox = addRow("AuthorityPanel.entityLabel.text", new JComboBox<>());
    private final JTextField nameTextField = addRow("AuthorityPanel.nameLabel.text", new JTextField());
    private final JTextField emailTextField = addRow("AuthorityPanel.emailLabel.text", new JTextField());
    private final JTextField phoneTextField = addRow("AuthorityPanel.phoneLabel.text", new JTextField());

    private boolean operatorMode;

    public AuthorityPanel()
    {
        final List<String> entityList = new ArrayList<>();

        for (AuthorityObj.Entity entity: AuthorityObj.Entity.values())
        {
            // Each constant needs a bundle key AuthorityPanel.entity.<NAME>, or getString throws
            // MissingResourceException.
            entityList.add(Env.bundle.getString("AuthorityPanel.entity." + entity.name()));
        }

        // -1 leaves nothing selected until the first load.
        fill(entityComboBox, entityList, -1);
    }

    /**
     * In operator mode the entity and the name are editable too; it takes effect at the next load.
     */
    public void setOperatorMode(boolean operatorMode)
    {
        this.operatorMode = operatorMode;
    }

    public void setChangeListener(@NotNull ChListener listener)
    {
        listen(listener, entityComboBox, nameTextField, emailTextField, phoneTextField);
    }

    public void load(@NotNull AuthorityObj authority)
    {
        // The ordinal doubles as the combo index, and a null entity selects nothing.
        entityComboBox.setSelectedIndex(authority.getEntity() == null ? -1 : authority.getEntity().ordinal());
        nameTextField.setText(str(authority.getName()));
        emailTextField.setText(str(authority.getEmail()));
        phoneTextField.setText(str(authority.getPhone()));

        // Entity and name follow operatorMode, while e-mail and phone are always editable after a
        // load.
        setEnabled(operatorMode, entityComboBox, nameTextField);
        setEnabled(true, emailTextField, phoneTextField);
    }

    public void save(@NotNull AuthorityObj authority)
    {
        final int entityIndex = entityComboBox.getSelectedIndex();

        // The inverse of load: index 1 maps back to the second Entity constant, and no selection
        // saves null.
        authority.setEntity(entityIndex < 0 ? null : AuthorityObj.Entity.values()[entityIndex]);
        authority.setName(text(nameTextField));
        authority.setEmail(text(emailTextField));
        authority.setPhone(text(phoneTextField));
    }

    public void clear()
    {
        entityComboBox.setSelectedIndex(-1);
        nameTextField.setText("");
        emailTextField.setText("");
        phoneTextField.setText("");

        setEnabled(false, entityComboBox, nameTextField, emailTextField, phoneTextField);
    }

    public boolean check(Component parent)
    {
        // The entity is not checked, so an empty choice passes and save stores null.
        if (text(nameTextField).isEmpty())
        {
            return error(parent, "AuthorityPanel.message.emptyName");
        }

        if (!isEmail(text(emailTextField)))
        {
            return error(parent, "AuthorityPanel.message.checkEmail");
        }

        return true;
    }
}
