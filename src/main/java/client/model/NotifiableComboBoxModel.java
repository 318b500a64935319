package client.model;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box model that can tell its views that its elements have changed in place.
 */
public class NotifiableComboBoxModel<E> extends DefaultComboBoxModel<E>
{
    public void notifyContentsChanged()
    {
        // An empty model still fires for the interval 0..0, never 0..-1.
        fireContentsChanged(this, 0, Math.max(getSize() - 1, 0));
    }
}
