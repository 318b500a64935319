/*
 * Tests OperationComboBox with the test class itself acting as the OperationListener. clear, load
 * and save record their argument in loads or saves, with clear recording null. clear and load also
 * mirror the value into the watched text field, so each test reads what the box asked for from
 * those lists. Typing into the field marks the box as edited. Steps that raise the confirm
 * question are queued with later and then answered with answer.
 */
package client.component;

import client.component.listener.OperationListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static client.manager.WindowTestBase.*;
import static org.junit.jupiter.api.Assertions.*;

/** Selection, confirm question, filters, sorter and element replacement of OperationComboBox. */
class OperationComboBoxTest implements OperationListener<String>
{
    private final List<String> loads = new ArrayList<>();
    private final List<String> saves = new ArrayList<>();
    private final JTextField field = new JTextField();
    private OperationComboBox<String> box;
    /**
     * The value save reports back; tests set it to false to make saving fail.
     */
    private boolean saveOk = true;

    @Override
    public void clear()
    {
        loads.add(null);
        field.setText("");
    }

    @Override
    public boolean check()
    {
        return true;
    }

    @Override
    public void load(String element)
    {
        loads.add(element);
        field.setText(element);
    }

    @Override
    public boolean save(String element)
    {
        saves.add(element);
        return saveOk;
    }

    @BeforeEach
    void setUp() throws Exception
    {
        box = onEdt(() -> {
            final OperationComboBox<String> b = new OperationComboBox<>();
            b.listenChanges(field);
            b.setOperationListener(this, true);
            b.setElements(Arrays.asList("a", "b", "c"));
            return b;
        });
        // Setup calls clear once and then loads the first element, which the box selects.
        assertEquals(Arrays.asList(null, "a"), loads);
    }

    private void choose(String item, int option) throws Exception
    {
        edt(() -> field.setText("edited"));
        // The selection is queued instead of being awaited, because it opens the question that
        // answer then replies to.
        later(() -> box.setSelectedItem(item));
        answer(option);
    }

    private void assertState(String selected, String text, boolean edited) throws Exception
    {
        onEdt(() -> {
            assertEquals(selected, box.getSelectedElement());
            assertEquals(text, field.getText());
            assertEquals(edited, box.isEdited());
            return null;
        });
    }

    @Test
    void changeWhileEditedAsksFirst() throws Exception
    {
        // Yes saves the edited a, then switches to b and loads it.
        choose("b", JOptionPane.YES_OPTION);
        waitFor(() -> "b".equals(box.getSelectedElement()));
        assertEquals(Collections.singletonList("a"), saves);
        assertState("b", "b", false);

        // No drops the edit without saving and loads c.
        choose("c", JOptionPane.NO_OPTION);
        waitFor(() -> "c".equals(box.getSelectedElement()));
        assertEquals(1, saves.size());
        assertEquals("c", loads.get(loads.size() - 1));
        assertState("c", "c", false);

        // Cancel keeps c selected and leaves the edit in place.
        choose("a", JOptionPane.CANCEL_OPTION);
        assertState("c", "edited", true);

        // The field still holds the edit, so this selection asks again. Yes calls save with c,
        // which fails, so the selection and the edit both stay.
        saveOk = false;
        later(() -> box.setSelectedItem("a"));
        answer(JOptionPane.YES_OPTION);
        assertState("c", "edited", true);
        assertEquals(Arrays.asList("a", "c"), saves);
    }

    @Test
    void canExit() throws Exception
    {
        // With nothing edited, canExit returns true without asking.
        assertTrue(onEdt(box::canExit));
        // An array lets the queued lambda store the result; null means canExit has not returned
        // yet.
        final Boolean[] result = new Boolean[1];
        saveOk = false;
        edt(() -> field.setText("edited"));
        later(() -> result[0] = box.canExit());
        answer(JOptionPane.YES_OPTION);
        waitFor(() -> result[0] != null);
        assertFalse(result[0]);
        assertState("a", "edited", true);
        // save ran once, for a, and nothing was loaded after the failure.
        assertTrue(saves.size() == 1 && loads.size() == 2);
    }

    @Test
    void filterHidingTheEditedSelectionAsks() throws Exception
    {
        edt(() -> field.setText("edited"));
        // Hiding the selected a while it is edited asks first. Cancel leaves the filter unapplied,
        // so all three elements stay shown.
        later(() -> box.addFilter(e -> !e.equals("a")));
        answer(JOptionPane.CANCEL_OPTION);
        assertState("a", "edited", true);
        assertEquals(Arrays.asList("a", "b", "c"), onEdt(this::shown));

        later(() -> box.addFilter(e -> !e.equals("a")));
        // Yes saves a, then the filter applies, and the first shown element, b, is selected and
        // loaded.
        answer(JOptionPane.YES_OPTION);
        waitFor(() -> "b".equals(box.getSelectedElement()));
        assertEquals(Collections.singletonList("a"), saves);
        assertState("b", "b", false);
    }

    private List<String> shown()
    {
        final List<String> list = new ArrayList<>();
        for (int i = 0; i < box.getItemCount(); i++)
        {
            list.add(box.getItemAt(i));
        }
        return list;
    }

    @Test
    void filtersAndSorter() throws Exception
    {
        // No edit is pending, so nothing asks, and the whole sequence runs in one EDT call.
        onEdt(() -> {
            final Predicate<String> notA = e -> !e.equals("a");
            box.addFilter(notA);
            assertEquals(Arrays.asList("b", "c"), shown());
            assertEquals("b", box.getSelectedElement());
            assertEquals("b", loads.get(loads.size() - 1));
            // A sorter only reorders the shown elements; it does not change the selection.
            box.setSorter(Collections.reverseOrder());
            assertEquals(Arrays.asList("c", "b"), shown());
            box.removeFilter(notA);
            assertEquals(Arrays.asList("c", "b", "a"), shown());
            box.setSorter(null);
            // With no sorter, the order given to setElements comes back.
            assertEquals(Arrays.asList("a", "b", "c"), shown());
            assertEquals("b", box.getSelectedElement());
            // Sorting and removing the filter kept b selected without loading again, so loads is
            // still null, a, b.
            assertEquals(3, loads.size());
            // A filter that hides everything clears the selection and calls clear, while
            // getElements still returns the full list.
            box.addFilter(e -> false);
            assertEquals(Arrays.asList("a", "b", "c"), box.getElements());
            assertNull(box.getSelectedElement());
            assertNull(loads.get(3));
            return null;
        });
    }

    @Test
    void setElementsKeepsEqualSelection() throws Exception
    {
        onEdt(() -> {
            // new String gives an instance that equals, but is not the same object as, the later
            // b2.
            final String b = new String("b");
            box.setElements(Arrays.asList("x", b));
            // a is gone, so the first element, x, is selected and loaded.
            assertEquals("x", box.getSelectedElement());
            box.setSelectedItem(b);
            final String b2 = new String("b");
            // An equal element keeps the selection, but the box now holds the new instance, and
            // nothing is loaded again.
            box.setElements(Arrays.asList("y", b2));
            assertSame(b2, box.getSelectedElement());
            assertEquals(Arrays.asList(null, "a", "x", "b"), loads);
            // An empty list leaves nothing selected and calls clear.
            box.setElements(Collections.emptyList());
            assertNull(box.getSelectedElement());
            assertNull(loads.get(4));
            return null;
        });
    }
}
