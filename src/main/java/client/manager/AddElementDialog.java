package client.manager;

import client.component.OperationComboBox;
import client.net2.listener.NetErrorEvent;
import client.net2.listener.NetEvent;
import client.net2.listener.NetListener;
import client.net2.listener.NetResultEvent;
import client.net2.listener.NetState;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import server.protocol2.Request;
import server.protocol2.Response;

/**
 * The shape of the add dialogs: a modal dialog with the form (panel) of a new element and OK/Cancel. OK checks the
 * form, writes it into the new element and sends the add command (OK stays disabled meanwhile). The element the
 * server stored is added to every combo box given and selected in the first, and the dialog closes; on an error
 * the dialog stays open. The subclasses pass the panel's load, check and save methods.
 */
public abstract class AddElementDialog<E, P extends JComponent> extends JDialog
    implements NetListener<Request, Response>
{
    private final P panel;
    private final BiPredicate<P, Component> checker;
    private final BiConsumer<P, E> saver;
    private final E element;
    private final String command;
    private final Long authorityId;
    /**
     * The first combo box is the one that selects the stored element, so at least one must be
     * given.
     */
    private final JComboBox<E>[] comboBoxes;

    private final JButton okButton = new JButton(Env.bundle.getString("AddElementDialog.okButton.text"));

    /**
     * @param loader      shows the element in the panel
     * @param checker     checks the panel (showing a message over the parent), false when not valid
     * @param saver       writes the panel into the element
     * @param element     the new element (id 0), shown at once
     * @param authorityId the authority the element is added to; null: the logged-in one
     * @param comboBoxes  an OperationComboBox gets the element with addElement, another combo box with addItem
     */
    @SafeVarargs
    protected AddElementDialog(@NotNull Frame owner, @NotNull String titleKey, @NotNull P panel,
                               @NotNull BiConsumer<P, E> loader, @NotNull BiPredicate<P, Component> checker,
                               @NotNull BiConsumer<P, E> saver, @NotNull E element, @NotNull String command,
                               @Nullable Long authorityId, @NotNull JComboBox<E>... comboBoxes)
    {
        super(owner, Env.bundle.getString(titleKey), true);

        this.panel = panel;
        this.checker = checker;
        this.saver = saver;
        this.element = element;
        this.command = command;
        this.authorityId = authorityId;
        this.comboBoxes = comboBoxes;

        // Loaded before the layout is built, so that pack sizes the dialog for the form as shown.
        loader.accept(panel, element);

        final JButton cancelButton = new JButton(Env.bundle.getString("AddElementDialog.cancelButton.text"));

        okButton.addActionListener(e -> okButtonActionPerformed());
        cancelButton.addActionListener(e -> dispose());

        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        final JPanel contentPanel = new JPanel(new BorderLayout(0, 10))
        {
            @Override
            public void doLayout()
            {
                super.doLayout();

                // The form grows when it shows more rows (the parameters of another system), so the dialog does.
                if (isShowing() && getPreferredSize().height > getHeight())
                {
                    // Posted for later, so pack runs after the current layout instead of inside
                    // it.
                    SwingUtilities.invokeLater(AddElementDialog.this::pack);
                }
            }
        };

        contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        contentPanel.add(panel, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

        setContentPane(contentPanel);
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Only the width has a minimum of 450; the height comes from pack.
        setMinimumSize(new Dimension(450, 0));
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * The authority id, or the logged-in authority's id when null.
     */
    protected static long authorityId(@Nullable Long authorityId)
    {
        return (authorityId != null) ? authorityId : Env.authority.getId();
    }

    /**
     * The request of the add command: the authority id and the element.
     */
    @NotNull
    protected Request createRequest(@NotNull E element)
    {
        return Request.array(authorityId(authorityId), element);
    }

    private void okButtonActionPerformed()
    {
        // The dialog is the parent for the checker's messages. When the check fails, nothing is
        // written or sent.
        if (checker.test(panel, this))
        {
            // The form is written into the same element each time. After a failed request a retry
            // sends it again with the form's current values.
            saver.accept(panel, element);
            // Disabled so that a second click cannot send the command twice while it runs.
            okButton.setEnabled(false);
            Env.net.create(command, createRequest(element)).send(this);
        }
    }

    @Override
    public void onState(@NotNull NetEvent<Request, Response> event, @NotNull NetState state)
    {
        // Enabled again only when the request finishes, so after an error the user can correct the
        // form and retry.
        okButton.setEnabled(state == NetState.FINISHED);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(@NotNull NetResultEvent<Request, Response> result)
    {
        final Response response = result.getResponse();

        if (!response.isSuccess())
        {
            showError(response.getErrorForUser());
            return;
        }

        // The element the server returned, with its stored id, is added instead of the local one.
        final E stored = (E)response.getData();

        for (JComboBox<E> comboBox: comboBoxes)
        {
            // An OperationComboBox needs addElement, so that its filters and sorter apply to the
            // new element.
            if (comboBox instanceof OperationComboBox)
            {
                ((OperationComboBox<E>)comboBox).addElement(stored);
            }
            else
            {
                comboBox.addItem(stored);
            }
        }

        // On an OperationComboBox this asks first when the current selection is edited. If the
        // user cancels, the old selection stays, but the dialog still closes.
        comboBoxes[0].setSelectedItem(stored);
        dispose();
    }

    @Override
    public void onError(@NotNull NetErrorEvent<Request, Response> error)
    {
        // A failed request shows a general save error, and the dialog stays open for a retry.
        showError(Env.bundle.getString("Common.net.saveError"));
    }

    private void showError(String message)
    {
        JOptionPane.showMessageDialog(this, message, Env.bundle.getString("Common.dialog.errorTitle"),
                                      JOptionPane.ERROR_MESSAGE);
    }
}
