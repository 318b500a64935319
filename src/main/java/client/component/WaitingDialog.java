/*
 * Builds an undecorated, fixed-size dialog holding one bordered label, and centers it over its
 * owner each time it is shown; the modality type the caller passes decides whether showing it
 * blocks.
 */
package client.component;

import client.manager.Env;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

/**
 * A small "please wait" dialog that the user cannot close; when modal, setVisible(true) blocks until
 * the code hides it.
 */
public class WaitingDialog extends JDialog
{
    public WaitingDialog(Window owner, Dialog.ModalityType modalityType)
    {
        super(owner, modalityType);

        final JLabel label = new JLabel(Env.bundle.getString("WaitingDialog.label.text"));

        label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
                                                           BorderFactory.createEmptyBorder(15, 30, 15, 30)));
        setUndecorated(true);
        // The window's close request does nothing, so the dialog goes away only through
        // setVisible(false) or dispose from the code.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        getContentPane().add(label);
        pack();
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // Centering comes before the super call, which for a modal dialog does not return
            // until the dialog is hidden.
            setLocationRelativeTo(getOwner());
        }

        super.setVisible(visible);
    }
}
