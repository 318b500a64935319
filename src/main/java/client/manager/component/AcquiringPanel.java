/*
 * Form for editing an MAcquiring, built on FormPanel's row helpers and its system-plus-parameters
 * rows. load copies an acquiring into the fields, taking systems from Env.aSystemFieldsList and
 * currencies from Env.currencyList, then enables them. clear empties and disables every field.
 * check validates in order and reports the first problem in a dialog. save writes the fields back
 * and nulls the failure. operatorMode, set before load, decides whether the disabled check box is
 * editable; the failure field is never editable.
 */
package client.manager.component;

import client.component.changes.ChListener;
import client.manager.Env;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

import server.protocol2.manager.MAcquiring;

/**
 * The form of an acquiring: payment system with one field per parameter of the system, currency, name,
 * description, e-mails for failure notices (one a line), url, disabled (editable only in
 * operator mode) and the read-only last failure, which a save clears.
 */
public class AcquiringPanel extends FormPanel
{
    /**
     * Field initialisers run in declaration order, so the system row comes first. addSystemRows
     * then moves the row counter past the parameter block, which places the rows added later below
     * the parameter fields.
     */
    private final JComboBox<String> systemComboBox = addSystemRows("AcquiringPanel.systemLabel.text");
    private final JComboBox<String> currencyComboBox = addRow("AcquiringPanel.currencyLabel.text", new JComboBox<>());
    private final JTextField nameTextField = addRow("AcquiringPanel.nameLabel.text", new JTextField());
    private final JTextField descriptionTextField = addRow("AcquiringPanel.descriptionLabel.text", new JTextField());
    /**
     * Created here but added in the constructor inside a scroll pane, three rows tall.
     */
    private final JTextArea emailTextArea = new JTextArea(3, 0);
    /**
     * Assigned in the constructor so that their rows follow the e-mail row.
     */
    private final JTextField urlTextField;
    private final JCheckBox disabledCheckBox;
    private final JTextField failureTextField;

    private boolean operatorMode;

    public AcquiringPanel()
    {
        addRow("AcquiringPanel.emailLabel.text", new JScrollPane(emailTextArea));
        urlTextField = addRow("AcquiringPanel.urlLabel.text", new JTextField());
        // A null label key adds the check box with no label cell.
        disabledCheckBox = addRow(null, new JCheckBox(Env.bundle.getString("AcquiringPanel.disabledCheckBox.text")));
        failureTextField = addRow("AcquiringPanel.failureLabel.text", new JTextField());
        // Only shows the stored failure; it is also left out of setChangeListener.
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
        // failureTextField is not passed here, so updateFailure's changes are not reported to the
        // listener. FormPanel.listen also registers the parameter fields.
        listen(listener, systemComboBox, currencyComboBox, nameTextField, descriptionTextField, emailTextArea,
               urlTextField, disabledCheckBox);
    }

    public void load(@NotNull MAcquiring acquiring)
    {
        // loadSystem refills the system choice and selects the system with the acquiring's id; an
        // unknown id selects none. It then shows the stored parameters in the parameter fields.
        loadSystem(Env.aSystemFieldsList, acquiring.getSystemId(), acquiring.getParamList());
        // The currency id serves directly as the index into Env.currencyList, and an id outside
        // the list leaves no currency selected.
        fill(currencyComboBox, Env.currencyList, acquiring.getCurrencyId());
        nameTextField.setText(str(acquiring.getName()));
        descriptionTextField.setText(str(acquiring.getDescription()));
        // E-mails are shown one per line, and a null list shows an empty area.
        emailTextArea.setText(acquiring.getEmailList() == null ? "" : String.join("\n", acquiring.getEmailList()));
        urlTextField.setText(str(acquiring.getUrl()));
        disabledCheckBox.setSelected(acquiring.isDisabled());
        updateFailure(acquiring);

        setSystemEnabled(true);
        setEnabled(true, currencyComboBox, nameTextField, descriptionTextField, emailTextArea, urlTextField,
                   failureTextField);
        // Editable only in operator mode, whatever load did for the other fields.
        disabledCheckBox.setEnabled(operatorMode);
    }

    /**
     * Writes the fields into the acquiring and clears its failure.
     */
    public void save(@NotNull MAcquiring acquiring)
    {
        // getSystem returns null when no system is selected, which would throw here, so check must
        // pass before save is called.
        acquiring.setSystemId(getSystem().getId());
        acquiring.setParamList(getParamList());
        // Stores the selected index as the currency id, the inverse of load; -1 when nothing is
        // selected.
        acquiring.setCurrencyId(currencyComboBox.getSelectedIndex());
        acquiring.setName(text(nameTextField));
        acquiring.setDescription(text(descriptionTextField));
        acquiring.setEmailList(getEmailList());
        acquiring.setUrl(text(urlTextField));
        acquiring.setDisabled(disabledCheckBox.isSelected());
        // The failure is cleared on every save, whatever the fields hold.
        acquiring.setFailure(null);
    }

    /**
     * Shows the failure of the acquiring.
     */
    public void updateFailure(@NotNull MAcquiring acquiring)
    {
        failureTextField.setText(str(acquiring.getFailure()));
    }

    public void clear()
    {
        // -1 matches no system, so no parameter fields are shown.
        loadSystem(Env.aSystemFieldsList, -1, null);
        currencyComboBox.setSelectedIndex(-1);
        nameTextField.setText("");
        descriptionTextField.setText("");
        emailTextArea.setText("");
        urlTextField.setText("");
        disabledCheckBox.setSelected(false);
        failureTextField.setText("");

        setSystemEnabled(false);
        setEnabled(false, currencyComboBox, nameTextField, descriptionTextField, emailTextArea, urlTextField,
                   disabledCheckBox, failureTextField);
    }

    public boolean check(Component parent)
    {
        // The checks run in order and stop at the first failure; error shows the message and
        // returns false.
        if (getSystem() == null)
        {
            return error(parent, "AcquiringPanel.message.emptySystem");
        }

        if (currencyComboBox.getSelectedIndex() < 0)
        {
            return error(parent, "AcquiringPanel.message.emptyCurrency");
        }

        if (text(nameTextField).isEmpty())
        {
            return error(parent, "AcquiringPanel.message.emptyName");
        }

        // An empty area gives an empty list and passes. Each remaining entry needs exactly one @
        // with non-whitespace text on both sides.
        for (String email: getEmailList())
        {
            if (!isEmail(email))
            {
                return error(parent, "AcquiringPanel.message.checkEmail");
            }
        }

        return true;
    }

    private List<String> getEmailList()
    {
        final List<String> result = new ArrayList<>();

        // The separator swallows whitespace around newlines, blank lines included. For example
        // "a@b\n  \n c@d" splits into "a@b" and "c@d". An empty area yields a single empty string,
        // which the check below skips.
        for (String email: text(emailTextArea).split("\\s*\n\\s*"))
        {
            if (!email.isEmpty())
            {
                result.add(email);
            }
        }

        return result;
    }
}
