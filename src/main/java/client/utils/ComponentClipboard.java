/*
 * Binds a copy action to a list so that Ctrl+C puts the converter text of the selected elements on
 * the system clipboard. The binding replaces whatever the list's input and action maps held under
 * the copy key.
 */
package client.utils;

import client.component.suggestion.ElementToStringConverter;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.StringJoiner;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.KeyStroke;

/**
 * Copying of component contents as text to the system clipboard.
 */
public class ComponentClipboard
{
    private static final String copyActionKey = "copy";

    private ComponentClipboard()
    {
    }

    /**
     * Ctrl+C in the list copies the texts of the selected elements, one a line.
     */
    public static <E> void setJListCopyAction(JList<?> list, ElementToStringConverter<E> converter)
    {
        // The no-argument input map is the one used while the list has focus, so the keystroke
        // works only then.
        list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), copyActionKey);
        list.getActionMap().put(copyActionKey, new AbstractAction()
        {
            @Override
            @SuppressWarnings("unchecked")
            public void actionPerformed(ActionEvent e)
            {
                // Example: two selected elements with texts A and B give "A\nB", with no trailing
                // line break.
                final StringJoiner text = new StringJoiner("\n");

                for (Object value: list.getSelectedValuesList())
                {
                    // The cast is unchecked; a converter that does not match the list's element
                    // type throws ClassCastException here.
                    text.add(converter.toString((E)value));
                }

                // With nothing selected the joiner stays empty and the clipboard is left
                // unchanged.
                if (text.length() > 0)
                {
                    final StringSelection selection = new StringSelection(text.toString());
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
                }
            }
        });
    }
}
