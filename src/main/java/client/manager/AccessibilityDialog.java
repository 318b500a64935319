/*
 * Builds a modal, read-only table with one row per distinct organizer among the logged-in agent's
 * actions, sorted by organizer name ignoring case, and a check box column telling whether the
 * chosen frontend's allowed organizer set holds that organizer's id. Close, Enter or the window's
 * close button dispose the dialog.
 */
package client.manager;

import client.component.OperationComboBox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import org.jetbrains.annotations.NotNull;

import server.protocol2.common.SubsActionObj;
import server.protocol2.manager.AgentObj;
import server.protocol2.manager.FrontendObj;

/**
 * Shows (read only) the organizers of the agent's actions, each marked whether the frontend selected in the combo
 * box may sell their actions.
 */
public class AccessibilityDialog extends JDialog
{
    public AccessibilityDialog(@NotNull Frame owner, @NotNull OperationComboBox<FrontendObj> frontendComboBox)
    {
        super(owner, Env.bundle.getString("AccessibilityDialog.this.title"), true);

        // Null when the combo box has no selection; then every row shows unchecked and the label
        // shows no name.
        final FrontendObj frontend = frontendComboBox.getSelectedElement();
        final DefaultTableModel model = new DefaultTableModel(
            new Object[] {Env.bundle.getString("AccessibilityDialog.organizerColumn.text"),
                          Env.bundle.getString("AccessibilityDialog.allowedColumn.text")}, 0)
        {
            @Override
            public Class<?> getColumnClass(int column)
            {
                // Declaring Boolean for column 1 makes JTable draw that value as a check box
                // instead of the text true or false.
                return (column == 1) ? Boolean.class : String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };

        // The cast throws ClassCastException unless the logged-in authority is an AgentObj;
        // sorting the copy leaves the authority's own list in its order.
        final List<SubsActionObj> actionList = new ArrayList<>(((AgentObj)Env.authority).getSubsActionList());
        final Set<Long> organizerIdSet = new HashSet<>();

        // Sorting first puts the rows in name order: actions of organizers Beta, alpha, Beta give
        // the rows alpha, Beta.
        actionList.sort(Comparator.comparing(SubsActionObj::getOrganizerName, String.CASE_INSENSITIVE_ORDER));

        for (SubsActionObj action: actionList)
        {
            // Set.add returns false for an id already seen, so each organizer gets one row however
            // many actions it has, named as in its first action in sorted order.
            if (organizerIdSet.add(action.getOrganizerId()))
            {
                model.addRow(new Object[] {action.getOrganizerName(), frontend != null
                    && frontend.getAllowedOrganizerSet().contains(action.getOrganizerId())});
            }
        }

        final JButton closeButton = new JButton(Env.bundle.getString("AccessibilityDialog.closeButton.text"));

        closeButton.addActionListener(e -> dispose());

        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        buttonPanel.add(closeButton);

        final JPanel contentPanel = new JPanel(new BorderLayout(0, 10));

        contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        contentPanel.add(new JLabel(Env.bundle.getString("MainFrame.frontendLabel.text") + " "
                                    + ((frontend != null) ? frontend.getName() : "")), BorderLayout.NORTH);
        contentPanel.add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

        setContentPane(contentPanel);
        // Enter presses Close.
        getRootPane().setDefaultButton(closeButton);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }
}
