package client.manager.component;

import client.component.changes.ChListener;
import client.manager.Env;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

import server.protocol2.manager.AuthUserObj;

/**
 * The form of a login user: e-mail (the login), name and a new password (empty keeps the old one).
 */
public class AuthUserPanel extends FormPanel
{
    private final JTextField emailTextField = addRow("AuthUserPanel.emailLabel.text", new JTextField());
    private final JTextField nameTextField = addRow("AuthUserPanel.nameLabel.text", new JTextField());
    private final JPasswordField passwordField = addRow("AuthUserPanel.passwordLabel.text", new JPasswordField());

    /** True while a new user (id 0) is loaded: it needs a password. */
    private boolean newUser;

    public void setChangeListener(@NotNull ChListener listener)
    {
        listen(listener, emailTextField, nameTextField, passwordField);
    }

    public void load(@NotNull AuthUserObj user)
    {
        // Id 0 marks a user not yet saved, and check then requires a password.
        newUser = (user.getId() == 0);

        emailTextField.setText(str(user.getEmail()));
        nameTextField.setText(str(user.getName()));
        passwordField.setText("");

        setEnabled(true, emailTextField, nameTextField, passwordField);
    }

    /**
     * Writes the fields into the user. A changed e-mail of a saved user changes the login, so it is confirmed
     * first; false when the user refuses. An empty password field sets a null password (the old one is kept).
     */
    public boolean save(@NotNull AuthUserObj user, Component parent)
    {
        final String email = text(emailTextField);

        // Confirmation is asked only for a saved user whose e-mail differs from the stored one,
        // where a null stored e-mail counts as "". On refusal the user object is left untouched.
        if (user.getId() != 0 && !email.equals(str(user.getEmail()))
            && JOptionPane.showConfirmDialog(parent, Env.bundle.getString("AuthUserPanel.message.changeEmail"),
                                             Env.bundle.getString("Common.dialog.confirmTitle"),
                                             JOptionPane.YES_NO_OPTION,
                                             JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
        {
            return false;
        }

        // The password is not trimmed, unlike the other fields, so leading and trailing spaces are
        // part of it.
        final String password = new String(passwordField.getPassword());

        user.setEmail(email);
        user.setName(text(nameTextField));
        user.setPassword(password.isEmpty() ? null : password);

        return true;
    }

    public void clear()
    {
        // Cleared so that a stale new-user flag cannot demand a password after the form is
        // emptied.
        newUser = false;

        emailTextField.setText("");
        nameTextField.setText("");
        passwordField.setText("");

        setEnabled(false, emailTextField, nameTextField, passwordField);
    }

    public boolean check(Component parent)
    {
        if (!isEmail(text(emailTextField)))
        {
            return error(parent, "AuthUserPanel.message.checkEmail");
        }

        if (text(nameTextField).isEmpty())
        {
            return error(parent, "AuthUserPanel.message.emptyName");
        }

        // Only a new user needs a password. A saved user may leave the field empty to keep the old
        // one.
        if (newUser && passwordField.getPassword().length == 0)
        {
            return error(parent, "AuthUserPanel.message.emptyPassword");
        }

        return true;
    }
}
