/*
 * Tests that ChComponentsDispatcher compares a text field, a check box, a combo box and a list
 * model against the baseline that setValue records. It also checks that the save button's enabled
 * state stays equal to isEdited.
 */
package client.component.changes;

import java.util.Comparator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Baseline, edits and the enabled component of ChComponentsDispatcher. */
class ChComponentsDispatcherTest
{
    private final ChComponentsDispatcher dispatcher = new ChComponentsDispatcher();
    private final JButton save = new JButton();

    private void assertEdited(boolean edited)
    {
        assertEquals(edited, dispatcher.isEdited());
        assertEquals(edited, save.isEnabled());
    }

    @Test
    void editsAgainstBaseline()
    {
        final JTextField text = new JTextField("t");
        final JCheckBox check = new JCheckBox();
        final JComboBox<String> combo = new JComboBox<>(new String[]{"x", "y"});
        final DefaultListModel<Integer> model = new DefaultListModel<>();
        model.addElement(1);
        model.addElement(2);
        dispatcher.listenChanges(text);
        dispatcher.listenChanges(check);
        dispatcher.listenChanges(combo);
        dispatcher.listenChangesIgnoringOrder(model, Comparator.naturalOrder());
        dispatcher.setValue();
        save.setEnabled(true);
        // The button was enabled before this call, so the check below shows that
        // enableComponentChanges disables it at once when nothing is edited.
        dispatcher.enableComponentChanges(save);
        assertEdited(false);

        text.setText("u");
        assertEdited(true);
        // Restoring the baseline value clears the edited state, which shows this is a comparison
        // with the baseline rather than a change flag.
        text.setText("t");
        assertEdited(false);

        check.setSelected(true);
        assertEdited(true);
        check.setSelected(false);
        assertEdited(false);

        combo.setSelectedItem("y");
        assertEdited(true);
        // setValue makes y the new baseline.
        dispatcher.setValue();
        assertEdited(false);
        combo.setSelectedItem("x");
        assertEdited(true);
        combo.setSelectedItem("y");
        assertEdited(false);

        // Moving 2 to the front gives [2, 1], which is not an edit because order is ignored.
        model.add(0, model.remove(1));
        assertEdited(false);
        model.set(0, 3);
        assertEdited(true);
        model.set(0, 2);
        // [2, 1, 2] differs from the baseline [1, 2] because a repeated value counts.
        model.addElement(2);
        assertEdited(true);
        model.remove(2);
        assertEdited(false);
    }
}
