/*
 * Edits a PromoPackObj whose actions are chosen from the organizer's action list. Two models work
 * together: actionListModel holds the actions that are shown, and checkedIdModel holds the ids of
 * the checked ones. The renderer draws each row as a check box that is ticked when its id is in
 * checkedIdModel. Toggle runs on a mouse click or the space key, adds or removes an id, and
 * repaints. load sets the checks before refilling the shown actions, and save splits the codes
 * into lines and collects the checked ids into a new set.
 */
package client.manager.component;

import client.component.changes.ChListener;
import client.manager.Env;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

import server.protocol2.common.SubsActionObj;
import server.protocol2.manager.OrganizerObj;
import server.protocol2.manager.PromoPackObj;

/**
 * The form of a promo pack: name, discount percent, codes (one a line) and the organizer's actions it applies
 * to, shown as a list of check boxes (click or space toggles). The checked action ids are kept in a model of
 * their own, which the change listener watches, so refilling the shown actions is no edit.
 */
public class PromoPackPanel extends FormPanel
{
    private final JTextField nameTextField = addRow("PromoPackPanel.nameLabel.text", new JTextField());
    private final JTextField discountTextField = addRow("PromoPackPanel.discountLabel.text", new JTextField());
    private final JTextArea codeTextArea = new JTextArea(5, 0);
    private final DefaultListModel<SubsActionObj> actionListModel = new DefaultListModel<>();
    private final JList<SubsActionObj> actionList = new JList<>(actionListModel);

    /** The ids of the checked actions, sorted. */
    private final DefaultListModel<Long> checkedIdModel = new DefaultListModel<>();

    public PromoPackPanel()
    {
        addRow("PromoPackPanel.codeLabel.text", new JScrollPane(codeTextArea));

        // A single check box paints every row, so the renderer sets all of its text, state and
        // colours on each call and nothing carries over from the previous row.
        final JCheckBox rendererCheckBox = new JCheckBox();

        actionList.setCellRenderer((list, action, index, selected, focused) -> {
            rendererCheckBox.setText(action.getName());
            // contains compares by equals, so a Long id matches by value.
            rendererCheckBox.setSelected(checkedIdModel.contains(action.getId()));
            rendererCheckBox.setEnabled(list.isEnabled());
            rendererCheckBox.setBackground(selected ? list.getSelectionBackground() : list.getBackground());
            rendererCheckBox.setForeground(selected ? list.getSelectionForeground() : list.getForeground());
            return rendererCheckBox;
        });
        actionList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                final int index = actionList.locationToIndex(e.getPoint());

                // locationToIndex returns the nearest row even for a click below the last one, so
                // the bounds test stops clicks in empty space from toggling that row.
                if (index >= 0 && actionList.getCellBounds(index, index).contains(e.getPoint()))
                {
                    toggle(index);
                }
            }
        });
        // Binds space in the list's focused input map to the toggle action, which toggles every
        // selected row at once.
        actionList.getInputMap().put(KeyStroke.getKeyStroke("SPACE"), "toggle");
        actionList.getActionMap().put("toggle", new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                for (int index: actionList.getSelectedIndices())
                {
                    toggle(index);
                }
            }
        });
        actionList.setVisibleRowCount(8);
        addRow("PromoPackPanel.actionLabel.text", new JScrollPane(actionList));
    }

    private void toggle(int index)
    {
        // Toggling is ignored while the list is disabled, as it is after clear.
        if (!actionList.isEnabled())
        {
            return;
        }

        final Long id = actionListModel.get(index).getId();

        // removeElement returns false when the id was not checked. The id is then added by
        // rebuilding the whole model sorted, which keeps it ascending. Example: with [3, 7]
        // checked, toggling 5 gives [3, 5, 7], and toggling 5 again gives [3, 7].
        if (!checkedIdModel.removeElement(id))
        {
            final List<Long> idList = Collections.list(checkedIdModel.elements());

            idList.add(id);
            setCheckedIds(idList);
        }

        actionList.repaint();
    }

    /**
     * Sorts the given list in place, then replaces the model's contents with it.
     */
    private void setCheckedIds(List<Long> idList)
    {
        Collections.sort(idList);
        checkedIdModel.clear();

        for (Long id: idList)
        {
            checkedIdModel.addElement(id);
        }
    }

    /**
     * Refills the shown actions from the organizer's current action list; the checks stay as loaded.
     */
    public void resetActionList()
    {
        actionListModel.clear();

        // Actions come only from an OrganizerObj authority with a non-null action list; otherwise
        // no actions are shown. Checked ids whose actions are not shown stay in checkedIdModel and
        // are still saved.
        if (Env.authority instanceof OrganizerObj && ((OrganizerObj)Env.authority).getActionList() != null)
        {
            for (SubsActionObj action: ((OrganizerObj)Env.authority).getActionList())
            {
                actionListModel.addElement(action);
            }
        }
    }

    public void setChangeListener(@NotNull ChListener listener)
    {
        listen(listener, nameTextField, discountTextField, codeTextArea);
        listener.listenChangesIgnoringOrder(checkedIdModel, Comparator.naturalOrder());
    }

    public void load(@NotNull PromoPackObj promoPack)
    {
        nameTextField.setText(str(promoPack.getName()));
        discountTextField.setText(String.valueOf(promoPack.getDiscountPercent()));
        // Codes are joined one per line; a null code list shows as empty text.
        codeTextArea.setText(promoPack.getCodeList() == null ? "" : String.join("\n", promoPack.getCodeList()));
        // The id set is copied into a new ArrayList because setCheckedIds sorts its argument in
        // place.
        setCheckedIds(promoPack.getActionIdSet() == null ? new ArrayList<>()
                                                         : new ArrayList<>(promoPack.getActionIdSet()));
        // The checks are set first, so the refilled rows are painted with the loaded checks.
        resetActionList();

        setEnabled(true, nameTextField, discountTextField, codeTextArea, actionList);
    }

    /**
     * Writes the fields into the promo pack (new code list, new set of the checked action ids).
     */
    public void save(@NotNull PromoPackObj promoPack)
    {
        final List<String> codeList = new ArrayList<>();

        // The pattern splits at each run of whitespace that holds a newline, which trims the codes
        // at line ends and merges blank lines. Example: "\nA1 \n\n B2" gives "", "A1" and "B2",
        // and the empty piece is skipped.
        for (String code: text(codeTextArea).split("\\s*\\n\\s*"))
        {
            if (!code.isEmpty())
            {
                codeList.add(code);
            }
        }

        promoPack.setName(text(nameTextField));
        // Relies on check having accepted the text; otherwise parseInt throws
        // NumberFormatException.
        promoPack.setDiscountPercent(Integer.parseInt(text(discountTextField)));
        promoPack.setCodeList(codeList);
        promoPack.setActionIdSet(new HashSet<>(Collections.list(checkedIdModel.elements())));
    }

    public void clear()
    {
        nameTextField.setText("");
        discountTextField.setText("");
        codeTextArea.setText("");
        checkedIdModel.clear();
        // Repaints so that the still-shown actions drop their check marks.
        actionList.repaint();

        setEnabled(false, nameTextField, discountTextField, codeTextArea, actionList);
    }

    public boolean check(Component parent)
    {
        if (text(nameTextField).isEmpty())
        {
            return error(parent, "PromoPackPanel.message.emptyName");
        }

        // matches needs the whole text to match, so only 0 to 100 passes: "5", "05" and "100" are
        // accepted, while "101" and "-1" are not.
        if (!text(discountTextField).matches("\\d{1,2}|100"))
        {
            return error(parent, "PromoPackPanel.message.checkDiscount");
        }

        return true;
    }
}
