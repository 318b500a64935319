/*
 * Lays out a one-line bar with the user type and authority name on the left and the network state
 * and reload button pushed to the right. As a NetPoolListener, it switches the state text between
 * ready and busy on each onPoolStateChanged call. The other labels change only through their
 * setters, and the reload action is supplied from outside.
 */
package client.manager.component;

import client.manager.Env;
import client.net2.listener.NetPoolListener;

import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The status bar of a window: the user type, the authority name, whether the network is busy, and the reload
 * button.
 */
public class StatusBarPanel extends JPanel implements NetPoolListener
{
    private final JLabel userTypeLabel = new JLabel();
    private final JLabel authorityNameLabel = new JLabel();
    /**
     * Shows ready until the first pool state change arrives.
     */
    private final JLabel stateLabel = new JLabel(Env.bundle.getString("StatusBarPanel.ready.text"));
    private final JButton reloadButton = new JButton(Env.bundle.getString("StatusBarPanel.reloadButton.text"));

    public StatusBarPanel()
    {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(new EmptyBorder(2, 5, 2, 5));

        add(userTypeLabel);
        add(Box.createHorizontalStrut(10));
        add(authorityNameLabel);
        // The glue takes up all spare width, which keeps the state label and button at the right
        // edge.
        add(Box.createHorizontalGlue());
        add(stateLabel);
        add(Box.createHorizontalStrut(10));
        add(reloadButton);
    }

    public void setUserType(String userType)
    {
        userTypeLabel.setText(userType);
    }

    public void setAuthorityName(String authorityName)
    {
        authorityNameLabel.setText(authorityName);
    }

    public void addReloadButtonActionListener(ActionListener listener)
    {
        reloadButton.addActionListener(listener);
    }

    @Override
    public void onPoolStateChanged(boolean busy)
    {
        stateLabel.setText(Env.bundle.getString(busy ? "StatusBarPanel.busy.text" : "StatusBarPanel.ready.text"));
    }
}
