/*
 * Declares how the four kinds of watched source are registered: text components, buttons, combo
 * boxes, and list models whose order does not count.
 */
package client.component.changes;

import java.util.Comparator;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.ListModel;
import javax.swing.text.JTextComponent;

/**
 * Listens to the changes of the registered components.
 */
public interface ChListener
{
    void listenChanges(JTextComponent component);

    void listenChanges(AbstractButton button);

    void listenChanges(JComboBox<?> comboBox);

    <T> void listenChangesIgnoringOrder(ListModel<T> model, Comparator<? super T> comparator);
}
