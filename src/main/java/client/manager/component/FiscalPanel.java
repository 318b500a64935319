package client.manager.component;

import client.component.changes.ChListener;
import client.manager.Env;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import server.protocol2.manager.FiscalDataObj;

/**
 * The form of fiscal data: INN, tax system, VAT and payment agent. FiscalDataObj is immutable, so the panel
 * keeps a stored copy (setFiscalData/getFiscalData) that its owner reloads from, and makes new data from the
 * fields (createFiscalData).
 */
public class FiscalPanel extends FormPanel
{
    private final JTextField innTextField = addRow("FiscalPanel.innLabel.text", new JTextField());
    private final JComboBox<String> taxSystemComboBox = addRow("FiscalPanel.taxSystemLabel.text", new JComboBox<>());
    private final JComboBox<String> vatComboBox = addRow("FiscalPanel.vatLabel.text", new JComboBox<>());
    private final JComboBox<String> paymentAgentComboBox
        = addRow("FiscalPanel.paymentAgentLabel.text", new JComboBox<>());

    /**
     * Only setFiscalData changes this, so editing the fields never changes the stored copy.
     */
    private FiscalDataObj fiscalData;

    /**
     * Stores the copy of the fiscal data that the owner reloads the panel from; the fields are not changed.
     */
    public void setFiscalData(@Nullable FiscalDataObj fiscalData)
    {
        this.fiscalData = fiscalData;
    }

    @Nullable
    public FiscalDataObj getFiscalData()
    {
        return fiscalData;
    }

    public void setChangeListener(@NotNull ChListener listener)
    {
        listen(listener, innTextField, taxSystemComboBox, vatComboBox, paymentAgentComboBox);
    }

    /**
     * Shows the data (null: empty fields) and enables or disables the fields.
     */
    public void load(@Nullable FiscalDataObj data, boolean enabled)
    {
        innTextField.setText(data == null ? "" : str(data.getInn()));
        // Tax system, VAT and payment agent are stored as indices into the Env value lists. An
        // index out of range shows as no selection.
        fill(taxSystemComboBox, Env.taxSystemValueList, data == null ? -1 : data.getTaxSystem());
        fill(vatComboBox, Env.vatValueList, data == null ? -1 : data.getVat());
        fill(paymentAgentComboBox, Env.paymentAgentValueList, data == null ? -1 : data.getPaymentAgent());

        setEnabled(enabled, innTextField, taxSystemComboBox, vatComboBox, paymentAgentComboBox);
    }

    /**
     * New fiscal data from the fields.
     */
    @NotNull
    public FiscalDataObj createFiscalData()
    {
        // Each combo index is stored as is, so it is -1 when nothing is selected. check rejects
        // that case.
        return new FiscalDataObj(text(innTextField), taxSystemComboBox.getSelectedIndex(),
                                 vatComboBox.getSelectedIndex(), paymentAgentComboBox.getSelectedIndex());
    }

    public void clear()
    {
        // Clearing shows empty fields and disables them, but keeps the stored fiscal data.
        load(null, false);
    }

    public boolean check(Component parent)
    {
        // The INN, after trimming, must be exactly 10 or 12 digits. For example, "1234567890"
        // passes and "12345678901" fails.
        if (!text(innTextField).matches("\\d{10}|\\d{12}"))
        {
            return error(parent, "FiscalPanel.message.checkInn");
        }

        if (taxSystemComboBox.getSelectedIndex() < 0 || vatComboBox.getSelectedIndex() < 0
            || paymentAgentComboBox.getSelectedIndex() < 0)
        {
            return error(parent, "FiscalPanel.message.emptyValue");
        }

        return true;
    }
}
