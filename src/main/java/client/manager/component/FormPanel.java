package client.manager.component;

import client.component.changes.ChListener;
import client.manager.Env;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.Nullable;

import server.protocol2.manager.SystemFieldsObj;

/**
 * The base of the form panels: a GridBag form of label + field rows and the small helpers the forms share.
 * The acquiring and gateway forms also use its "system + one text field per field name of the system" part.
 */
abstract class FormPanel extends JPanel
{
    /** The grid row of the first parameter field; the rows after the parameters start at PARAM_ROW * 2. */
    private static final int PARAM_ROW = 1000;

    /**
     * The grid row of the next addRow.
     */
    private int row;

    /**
     * Kept so that parameter fields made after listen are registered too.
     */
    private ChListener changeListener;

    private JComboBox<String> systemComboBox;
    /**
     * Parallel to the combo items: combo index i is systemList.get(i).
     */
    private List<SystemFieldsObj> systemList = new ArrayList<>();
    private final List<JLabel> paramLabelList = new ArrayList<>();
    private final List<JTextField> paramFieldList = new ArrayList<>();

    FormPanel()
    {
        super(new GridBagLayout());
    }

    /**
     * Adds a row: the label with the text of the bundle key (none when the key is null) and the field.
     */
    <T extends JComponent> T addRow(@Nullable String labelKey, T field)
    {
        // A null key adds the field with no label, for example a check box that carries its own
        // text.
        addCell(row, labelKey == null ? null : new JLabel(Env.bundle.getString(labelKey)), field);
        row++;
        return field;
    }

    private void addCell(int y, @Nullable JLabel label, JComponent field)
    {
        if (label != null)
        {
            add(label, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.BASELINE_LEADING,
                                              GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        }

        // The field column has weight 1.0 and fills horizontally, so it takes all extra width; the
        // label column keeps its preferred size.
        add(field, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.BASELINE_LEADING,
                                          GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    }

    /**
     * Adds the system row (a combo box of system names) and, below it, the rows of the system's parameter fields.
     */
    JComboBox<String> addSystemRows(String labelKey)
    {
        systemComboBox = addRow(labelKey, new JComboBox<>());
        // Any selection change, including the ones fill makes, redraws the parameter fields with
        // empty values. This is why loadSystem calls showParams with the values after fill.
        systemComboBox.addItemListener(e -> showParams(null));
        // Parameter rows use 1000 and up, so rows added later, starting at 2000, stay below them.
        // This leaves room for 1000 parameters.
        row = PARAM_ROW * 2;
        return systemComboBox;
    }

    /**
     * Refills the system choice from the list and selects the system with the id, then shows its parameters.
     */
    void loadSystem(List<SystemFieldsObj> list, int systemId, @Nullable List<String> paramList)
    {
        systemList = list;

        final List<String> nameList = new ArrayList<>();
        int index = -1;
        int maxCount = 0;

        for (SystemFieldsObj system: list)
        {
            // An id that no system has leaves the index at -1, so no system is selected.
            if (system.getId() == systemId)
            {
                index = nameList.size();
            }

            nameList.add(system.getName());
            maxCount = Math.max(maxCount, system.getFieldNameList().size());
        }

        // All the fields any system needs are made now, before the change listener takes its baseline.
        ensureParamFields(maxCount);
        fill(systemComboBox, nameList, index);
        // Called after fill, because the listener that fill triggers has already cleared the
        // values.
        showParams(paramList);
    }

    @Nullable
    SystemFieldsObj getSystem()
    {
        final int index = systemComboBox.getSelectedIndex();
        // An index outside systemList gives null, just as no selection does.
        return (index < 0 || index >= systemList.size()) ? null : systemList.get(index);
    }

    /**
     * The values of the parameter fields of the chosen system, in a new list.
     */
    List<String> getParamList()
    {
        final SystemFieldsObj system = getSystem();
        final List<String> result = new ArrayList<>();

        // Reads only as many fields as the chosen system has names. With no system the list is
        // empty.
        for (int i = 0; system != null && i < system.getFieldNameList().size(); i++)
        {
            result.add(text(paramFieldList.get(i)));
        }

        return result;
    }

    /**
     * Shows one field per field name of the chosen system, with the given values (null: empty).
     */
    private void showParams(@Nullable List<String> valueList)
    {
        final SystemFieldsObj system = getSystem();
        final List<String> nameList = (system == null) ? new ArrayList<>() : system.getFieldNameList();

        ensureParamFields(nameList.size());

        // Fields beyond the system's count are emptied and hidden, not removed.
        for (int i = 0; i < paramFieldList.size(); i++)
        {
            final boolean shown = i < nameList.size();

            paramLabelList.get(i).setText(shown ? nameList.get(i) + ":" : "");
            paramLabelList.get(i).setVisible(shown);
            // Values beyond the field count are ignored, and missing or null values show as "".
            paramFieldList.get(i).setText(valueList != null && i < valueList.size() ? str(valueList.get(i)) : "");
            paramFieldList.get(i).setVisible(shown);
            // Parameter fields follow the enabled state of the system combo box.
            paramFieldList.get(i).setEnabled(systemComboBox.isEnabled());
        }

        // Needed because changing visibility alters the layout.
        revalidate();
        repaint();
    }

    private void ensureParamFields(int count)
    {
        // Fields only grow. Once made, they are reused for every system.
        while (paramFieldList.size() < count)
        {
            final JLabel label = new JLabel();
            final JTextField field = new JTextField();

            // Parameter i goes to grid row 1000 + i, for example 1000, 1001, 1002.
            addCell(PARAM_ROW + paramFieldList.size(), label, field);
            paramLabelList.add(label);
            paramFieldList.add(field);

            if (changeListener != null)
            {
                changeListener.listenChanges(field);
            }
        }
    }

    /**
     * Enables or disables the system choice and its parameter fields.
     */
    void setSystemEnabled(boolean enabled)
    {
        systemComboBox.setEnabled(enabled);

        for (JTextField field: paramFieldList)
        {
            field.setEnabled(enabled);
        }
    }

    /**
     * Registers the components (and the parameter fields, also those made later) with the listener.
     */
    void listen(ChListener listener, JComponent... components)
    {
        // A later call replaces the stored listener, so only the latest one gets the parameter
        // fields made after it.
        changeListener = listener;

        for (JComponent component: components)
        {
            if (component instanceof JTextComponent)
            {
                listener.listenChanges((JTextComponent)component);
            }
            else if (component instanceof AbstractButton)
            {
                listener.listenChanges((AbstractButton)component);
            }
            else
            {
                // Any component that is neither a text component nor a button must be a JComboBox,
                // or the cast throws ClassCastException.
                listener.listenChanges((JComboBox<?>)component);
            }
        }

        for (JTextField field: paramFieldList)
        {
            listener.listenChanges(field);
        }
    }

    static void setEnabled(boolean enabled, JComponent... components)
    {
        for (JComponent component: components)
        {
            component.setEnabled(enabled);
        }
    }

    /**
     * Replaces the items of the combo box and selects the one at the index (-1: none).
     */
    static <T> void fill(JComboBox<T> comboBox, List<? extends T> itemList, int index)
    {
        // Removing and adding items fires the item listeners, including the one addSystemRows
        // sets.
        comboBox.removeAllItems();

        for (T item: itemList)
        {
            comboBox.addItem(item);
        }

        // An index outside the list leaves no selection.
        comboBox.setSelectedIndex((index >= 0 && index < itemList.size()) ? index : -1);
    }

    static String str(@Nullable String s)
    {
        return (s == null) ? "" : s;
    }

    static String text(JTextComponent component)
    {
        // Every form value is trimmed, so input that is only spaces counts as empty.
        return component.getText().trim();
    }

    static boolean isEmail(String s)
    {
        // Requires exactly one @ with no whitespace and at least one character on each side. For
        // example, "a@b" passes while "a@b@c" and "a b@c" fail.
        return s.matches("[^@\\s]+@[^@\\s]+");
    }

    /**
     * Shows the error message of the bundle key and returns false.
     */
    static boolean error(Component parent, String messageKey)
    {
        JOptionPane.showMessageDialog(parent, Env.bundle.getString(messageKey),
                                      Env.bundle.getString("Common.dialog.errorTitle"), JOptionPane.ERROR_MESSAGE);
        // Returns false so that a check can end with return error(...).
        return false;
    }
}
