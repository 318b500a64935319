/*
 * Builds the main window for an organizer account: six tabs for the organizer's own authority
 * record, its users, its acquiring and sales agents, payment gateways, promo packs and
 * notifications, with a status bar below. startWork shows the window and sends GET_INIT_DATA. The
 * frame is the listener for every request it sends, and onResult hands the init reply to loadData,
 * which publishes shared reference lists through Env and fills the tabs. Five tabs edit through an
 * OperationComboBox paired with an info panel and an inner OperationListener. Each listener's save
 * sends a SAVE_ command, then blocks on the application-modal waiting dialog until onResult or
 * onError records the outcome in saveResult and hides the dialog. The sales agent tab tracks edits
 * with a ChComponentsDispatcher instead, and canExit walks every tab with unsaved edits before a
 * reload or a window close goes ahead.
 */
package client.manager;

import client.component.FixedTabbedPane;
import client.component.HorizontalStrut;
import client.component.OperationComboBox;
import client.component.WaitingDialog;
import client.component.auth.AuthPanel;
import client.component.auth.AuthZone;
import client.component.changes.ChComponentsDispatcher;
import client.component.listener.OperationListener;
import client.component.suggestion.SuggestionComboBox;
import client.manager.component.AuthUserPanel;
import client.manager.component.AuthorityPanel;
import client.manager.component.GatewayPanel;
import client.manager.component.NotificationPanel;
import client.manager.component.PromoPackPanel;
import client.manager.component.StatusBarPanel;
import client.manager.component.renderer.AcqAgentListRenderer;
import client.manager.component.renderer.AuthUserListRenderer;
import client.manager.component.renderer.GatewayListRenderer;
import client.manager.component.renderer.NotificationListRenderer;
import client.manager.component.renderer.PromoPackListRenderer;
import client.manager.component.renderer.SalesAgentListRenderer;
import client.manager.model.SalesAgentListModel;
import client.manager.transfer.sales.AllSalesAgentListTransferHandler;
import client.manager.transfer.sales.OrgSalesAgentListTransferHandler;
import client.net2.listener.NetErrorEvent;
import client.net2.listener.NetEvent;
import client.net2.listener.NetListener;
import client.net2.listener.NetResultEvent;
import client.net2.listener.NetState;
import client.net2.listener.mode.EventMode;
import client.utils.ComponentClipboard;
import client.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Predicate;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;

import org.jdesktop.swingx.JXList;
import org.jetbrains.annotations.NotNull;

import server.protocol2.Request;
import server.protocol2.Response;
import server.protocol2.UserType;
import server.protocol2.common.LoginUser;
import server.protocol2.manager.AgentOrg;
import server.protocol2.manager.AuthUserObj;
import server.protocol2.manager.AuthorityObj;
import server.protocol2.manager.MGateway;
import server.protocol2.manager.NotificationObj;
import server.protocol2.manager.OrganizerObj;
import server.protocol2.manager.PromoPackObj;

/**
 * The frame is passed to every send call, so all replies come back to onState, onResult and
 * onError. There the exact command string, or its GET, SAVE or DEL prefix, picks the handling.
 */
public class OrganizerFrame extends JFrame implements NetListener<Request, Response> {

    // Reference to the status bar panel.
    private StatusBarPanel statusBarPanel;

    // Organizer window tabs holder.
    private FixedTabbedPane mainPane;

    // Organizer and authority management panels.
    private OperationComboBox<OrganizerObj> authorityComboBox;
    /**
     * The save button is created disabled in initComponents and is handed to
     * authorityComboBox.enableComponentChanges in the constructor. authorityInfoPanel is the
     * editor that AuthorityOperationListener clears, loads, checks and saves into.
     */
    private JButton saveAuthorityButton;
    private AuthorityPanel authorityInfoPanel;
    /**
     * userComboBox holds the organizer's users taken from the first slot of the nested init data.
     * userInfoPanel edits the selected one, and its save can veto a request.
     */
    private OperationComboBox<AuthUserObj> userComboBox;
    private JButton saveUserButton;
    private AuthUserPanel userInfoPanel;

    // Acquiring agent and sales agent selector.
    private SuggestionComboBox<AgentOrg> acqAgentComboBox;
    /**
     * Both header labels and both scroll panes get the wider of the two label widths in the
     * constructor, so the two list columns come out equal.
     */
    private JLabel salesHeaderLabel1;
    private JLabel salesHeaderLabel2;
    private JScrollPane salesScrollPane1;
    /**
     * allSalesAgentList shows every sales agent from Env.salesAgentList and is the source side
     * when adding. orgSalesAgentList shows the organizer's current choice, and its model is what
     * the dispatcher watches and what SAVE_SALES_AGENTS sends.
     */
    private JXList allSalesAgentList;
    private JScrollPane salesScrollPane2;
    private JXList orgSalesAgentList;
    /**
     * The add and delete buttons start disabled. The two list selection handlers then enable each
     * one only while its list has a selection.
     */
    private JButton addSalesAgentButton;
    private JButton delSalesAgentButton;
    /**
     * This button is not disabled in initComponents. Its state is handed to
     * salesAgentsChComponentsDispatcher through enableComponentChanges in the constructor.
     */
    private JButton saveSalesAgentsButton;

    // Gateway management panel.
    private OperationComboBox<MGateway> gatewayComboBox;
    /**
     * The gateway save button and editor panel follow the same pattern as the authority tab,
     * driven by GatewayOperationListener.
     */
    private JButton saveGatewayButton;
    private GatewayPanel gatewayInfoPanel;

    // Promo pack management panel.
    private OperationComboBox<PromoPackObj> promoPackComboBox;
    /**
     * The promo pack save button and panel are driven by PromoPackOperationListener. loadData also
     * resets the panel's action list on every load.
     */
    private JButton savePromoPackButton;
    private PromoPackPanel promoPackPanel;

    // Notification management panel.
    private OperationComboBox<NotificationObj> notificationComboBox;
    /**
     * NotificationOperationListener disables the delete button on clear and enables it on load, so
     * its state follows whether a notification is shown in the panel.
     */
    private JButton delNotificationButton;
    private JButton saveNotificationButton;
    private NotificationPanel notificationInfoPanel;

    // Error dialog title.
    private static final String errorTitle = Env.bundle.getString("Common.dialog.errorTitle");

    // No acquiring agent model.
    private static final AgentOrg noneAcqAgent = new AgentOrg(0L,
            AuthorityObj.Entity.LEGAL, Env.bundle.getString("MainFrame.text.noneAcqAgent"));

    // Sales agent list data model.
    private final SalesAgentListModel allSalesAgentListModel = new SalesAgentListModel();
    /**
     * orgSalesAgentListModel is filled from Env.authority on each load and again when canExit
     * discards edits. The save button reads it, and its transfer handler is given this model.
     */
    private final SalesAgentListModel orgSalesAgentListModel = new SalesAgentListModel();

    // Sales agent component change dispatcher.
    private final ChComponentsDispatcher salesAgentsChComponentsDispatcher = new ChComponentsDispatcher();

    // Gateway filtering predicate: disabled or failed gateways.
    private final Predicate<MGateway> gatewayFilter = e -> e.isDisabled() || e.getFailure() != null;

    // Data loading and saving sync dialog reference.
    private final WaitingDialog waitingDialog = new WaitingDialog(this, Dialog.ModalityType.APPLICATION_MODAL);

    // Service field - network operation result.
    private boolean saveResult;

    /**
     * initComponents must run first, because every field used below is assigned there. The rest of
     * the constructor wires renderers, change tracking and listeners. No data is loaded here;
     * startWork requests it.
     */
    public OrganizerFrame() {
        initComponents();

        // Set window titles.
        String testZone = Env.zone == AuthZone.TEST ? Env.bundle.getString("MainFrame.text.testZoneTitleMarker") : "";
        // The bundle title is a MessageFormat pattern. Its placeholders are filled in order with
        // the platform, two fixed values, a Date built from a fixed millisecond value, and the
        // test zone marker, which is an empty string outside AuthZone.TEST.
        setTitle(MessageFormat.format(getTitle(), Env.platform, "1.6",
                7932, new Date(1788349095375L), testZone));

        // Set user type and organizer name in the status bar.
        String localizedUserType;
        // Only operator, organizer and agent users map to a localized label. Any other user type
        // aborts construction with IllegalStateException.
        if (Env.user.getUserType() == UserType.OPERATOR) {
            localizedUserType = AuthPanel.OPERATOR;
        } else if (Env.user.getUserType() == UserType.ORGANIZER) {
            localizedUserType = AuthPanel.ORGANIZER;
        } else if (Env.user.getUserType() == UserType.AGENT) {
            localizedUserType = AuthPanel.AGENT;
        } else {
            throw new IllegalStateException();
        }
        statusBarPanel.setUserType(localizedUserType);
        statusBarPanel.setAuthorityName(Env.user.getAuthorityName());

        // Add reload button listener.
        statusBarPanel.addReloadButtonActionListener(e -> {
            // A reload is sent only after canExit has let the user save or discard pending edits.
            // The reply goes through onResult to loadData, which treats it as a reload because the
            // user combo box is no longer empty.
            if (canExit()) {
                Env.net.create("GET_INIT_DATA", Request.data(ZoneId.systemDefault())).send(this);
            }
        });

        // Register network listeners.
        Env.net.addPoolListener(statusBarPanel, EventMode.EDT_INVOKE_LATER);

        // Initialize organizer and authority management panels.
        authorityComboBox.setChangeConfirmComponent(this);
        // Each OperationComboBox gets its own operation listener. The matching panel reports edits
        // to the combo box through setChangeListener, and the combo box is given this frame for
        // its change confirmation and the save button through enableComponentChanges.
        authorityComboBox.setOperationListener(new AuthorityOperationListener(), true);
        authorityInfoPanel.setChangeListener(authorityComboBox);
        authorityComboBox.enableComponentChanges(saveAuthorityButton);
        Utils.setPreferredWidth(authorityComboBox, 0);
        // One renderer instance serves both as the cell renderer and as the element-to-string
        // converter for the combo box.
        AuthUserListRenderer authUserListRenderer = new AuthUserListRenderer();
        userComboBox.setRenderer(authUserListRenderer);
        userComboBox.setElementToStringConverter(authUserListRenderer);
        userComboBox.setChangeConfirmComponent(this);
        userComboBox.setOperationListener(new AuthUserOperationListener(), true);
        userInfoPanel.setChangeListener(userComboBox);
        userComboBox.enableComponentChanges(saveUserButton);
        Utils.setPreferredWidth(userComboBox, 0);

        // Initialize acquiring agent selector.
        AcqAgentListRenderer acqAgentListRenderer = new AcqAgentListRenderer(false);
        acqAgentComboBox.setRenderer(acqAgentListRenderer);
        acqAgentComboBox.setElementToStringConverter(acqAgentListRenderer);
        Utils.setMinimumWidth(acqAgentComboBox, 0);

        // Initialize sales agent list renderer.
        SalesAgentListRenderer salesAgentListRenderer = new SalesAgentListRenderer();
        allSalesAgentList.setModel(allSalesAgentListModel);
        allSalesAgentList.setCellRenderer(salesAgentListRenderer);
        // Only the organizer list's transfer handler is given a model to change. The all-agents
        // handler is built without one.
        allSalesAgentList.setTransferHandler(new AllSalesAgentListTransferHandler());
        ComponentClipboard.setJListCopyAction(allSalesAgentList, salesAgentListRenderer);
        orgSalesAgentList.setModel(orgSalesAgentListModel);
        orgSalesAgentList.setCellRenderer(salesAgentListRenderer);
        orgSalesAgentList.setTransferHandler(new OrgSalesAgentListTransferHandler(orgSalesAgentListModel));
        ComponentClipboard.setJListCopyAction(orgSalesAgentList, salesAgentListRenderer);

        // Set sales agent component change dispatcher.
        salesAgentsChComponentsDispatcher.listenChanges(acqAgentComboBox);
        // For the list, only its content counts, compared using REVERSE_AGENT_BY_ID. A different
        // order of the same agents is therefore not treated as an edit. The acquiring selector is
        // watched as a plain value.
        salesAgentsChComponentsDispatcher.listenChangesIgnoringOrder(orgSalesAgentListModel, SalesAgentListModel.REVERSE_AGENT_BY_ID);
        salesAgentsChComponentsDispatcher.enableComponentChanges(saveSalesAgentsButton);

        // Set sales header label widths.
        int salesMaxWidth = Math.max(salesHeaderLabel1.getPreferredSize().width, salesHeaderLabel2.getPreferredSize().width);
        Utils.setPreferredWidth(salesHeaderLabel1, salesMaxWidth);
        Utils.setPreferredWidth(salesHeaderLabel2, salesMaxWidth);
        Utils.setPreferredWidth(salesScrollPane1, salesMaxWidth);
        Utils.setPreferredWidth(salesScrollPane2, salesMaxWidth);

        // Initialize gateway management panel.
        GatewayListRenderer gatewayListRenderer = new GatewayListRenderer();
        gatewayComboBox.setRenderer(gatewayListRenderer);
        gatewayComboBox.setElementToStringConverter(gatewayListRenderer);
        // As with the other combo boxes, the frame is the component the change confirmation is
        // attached to when the user leaves an edited element.
        gatewayComboBox.setChangeConfirmComponent(this);
        gatewayComboBox.setOperationListener(new GatewayOperationListener(), true);
        gatewayInfoPanel.setChangeListener(gatewayComboBox);
        gatewayComboBox.enableComponentChanges(saveGatewayButton);
        Utils.setPreferredWidth(gatewayComboBox, 0);

        // Initialize promo pack management panel.
        PromoPackListRenderer promoPackListRenderer = new PromoPackListRenderer();
        promoPackComboBox.setRenderer(promoPackListRenderer);
        promoPackComboBox.setElementToStringConverter(promoPackListRenderer);
        promoPackComboBox.setChangeConfirmComponent(this);
        promoPackComboBox.setOperationListener(new PromoPackOperationListener(), true);
        promoPackPanel.setChangeListener(promoPackComboBox);
        promoPackComboBox.enableComponentChanges(savePromoPackButton);
        Utils.setPreferredWidth(promoPackComboBox, 0);

        // Initialize notification management panel.
        NotificationListRenderer notificationListRenderer = new NotificationListRenderer();
        notificationComboBox.setRenderer(notificationListRenderer);
        notificationComboBox.setElementToStringConverter(notificationListRenderer);
        notificationComboBox.setChangeConfirmComponent(this);
        // The notification listener also toggles the delete button, the only listener here that
        // touches a control outside its panel.
        notificationComboBox.setOperationListener(new NotificationOperationListener(), true);
        notificationInfoPanel.setChangeListener(notificationComboBox);
        notificationComboBox.enableComponentChanges(saveNotificationButton);
        Utils.setPreferredWidth(notificationComboBox, 0);

        // Pack the organizer interface.
        pack();

        // Center the window on the screen.
        setLocationRelativeTo(null);
    }

    /**
     * Shows the window first and then requests the initial data with the client's default time
     * zone. The tabs stay empty until the reply reaches loadData through onResult.
     */
    public void startWork() {
        setVisible(true);
        Env.net.create("GET_INIT_DATA", Request.data(ZoneId.systemDefault())).send(this);
    }

    // Populates organizer interface components with the initial data.
    private void loadData(@NotNull Object[] data) {
        // data is positional. Slot 0 is the logged-in user, replacing Env.user; 1 is the
        // organizer; 2 is a nested array of management lists; 3 to 10 are reference lists; 11 is
        // the event type map. A reply of another shape fails here with ClassCastException or
        // ArrayIndexOutOfBoundsException.
        Env.user = (LoginUser) data[0];
        OrganizerObj organizer = (OrganizerObj) data[1];
        Object[] initData = (Object[]) data[2];

        // Set environment immutable fields.
        Env.authority = organizer;
        // Reference lists and the map are wrapped unmodifiable before being shared through Env, so
        // readers cannot change them through these references.
        Env.aSystemFieldsList = Collections.unmodifiableList((List) data[3]);
        Env.gSystemFieldsList = Collections.unmodifiableList((List) data[4]);
        Env.frontendTypeList = Collections.unmodifiableList((List) data[5]);
        Env.currencyList = Collections.unmodifiableList((List) data[6]);
        Env.taxSystemValueList = Collections.unmodifiableList((List) data[7]);
        Env.vatValueList = Collections.unmodifiableList((List) data[8]);
        Env.paymentAgentValueList = Collections.unmodifiableList((List) data[9]);
        Env.deliveryTypeList = Collections.unmodifiableList((List) data[10]);
        Env.eventTypeMap = Collections.unmodifiableMap((Map) data[11]);

        // Loading management initialization data.
        List<AuthUserObj> userList = (List<AuthUserObj>) initData[0];
        // The nested array is positional too: 0 users, 1 every sales agent, 2 gateways, 3 promo
        // packs, 4 notifications.
        Env.salesAgentList = Collections.unmodifiableList((List<AgentOrg>) initData[1]);
        allSalesAgentListModel.setData(Env.salesAgentList);
        // Acquiring agents are the sales agents whose acquiring value is non-null, in their
        // original order. Example: agents A with acquiring set and B with null give an acquiring
        // list holding only A.
        List<AgentOrg> acqAgentList = new ArrayList<>();
        for (AgentOrg agentOrg : Env.salesAgentList) {
            if (agentOrg.getAcquiring() != null) {
                acqAgentList.add(agentOrg);
            }
        }
        Env.acqAgentList = Collections.unmodifiableList(acqAgentList);
        List<MGateway> gatewayList = (List<MGateway>) initData[2];
        List<PromoPackObj> promoPackList = (List<PromoPackObj>) initData[3];
        List<NotificationObj> notificationList = (List<NotificationObj>) initData[4];

        // Load data to combo boxes.
        boolean firstLoad = userComboBox.getElements().isEmpty();
        // The organizer is the only element of the authority combo box, which is why
        // initComponents disables that combo box.
        authorityComboBox.setElements(Collections.singletonList(organizer));
        userComboBox.setElements(userList);
        gatewayComboBox.setElements(gatewayList);
        promoPackComboBox.setElements(promoPackList);
        notificationComboBox.setElements(notificationList);

        // Load data on reloading the initial data.
        if (!firstLoad) {
            // The reloads run only after every setElements call, so each tab refreshes against the
            // new data rather than the old.
            authorityComboBox.reload();
            userComboBox.reload();
            gatewayComboBox.reload();
            promoPackComboBox.reload();
            notificationComboBox.reload();
        }

        // Load data to the acquiring agent selector.
        acqAgentComboBox.removeAllItems();
        acqAgentComboBox.addItem(noneAcqAgent);
        for (AgentOrg agent : Env.acqAgentList) {
            acqAgentComboBox.addItem(agent);
        }
        // An organizer's acquiring agent that is absent from the acquiring list, by AgentOrg
        // equals, is appended so it can still be selected. With no acquiring agent, the none entry
        // is selected.
        AgentOrg acqAgent = organizer.getAcqAgent();
        if (acqAgent != null) {
            if (!Env.acqAgentList.contains(acqAgent)) {
                acqAgentComboBox.addItem(acqAgent);
            }
            acqAgentComboBox.setSelectedItem(acqAgent);
        } else {
            acqAgentComboBox.setSelectedItem(noneAcqAgent);
        }
        Utils.setMaximumSizeFromPreferred(acqAgentComboBox);

        // Load data to the selected sales agent lists.
        orgSalesAgentListModel.setData(organizer.getAgentList());
        salesAgentsChComponentsDispatcher.setValue();

        // Reset the promo pack action list.
        promoPackPanel.resetActionList();
    }

    // Checks the need to save specified modified elements.
    private boolean canExit() {
        // Returns true only when no tab is left with unsaved edits. Tabs are checked in the order
        // 0 to 5, matching the addTab order in initComponents. Each edited tab is brought to the
        // front before its question, and the first refusal stops the walk, so changing the tab
        // order requires changing these indices.
        if (authorityComboBox.isEdited()) {
            mainPane.setSelectedIndex(0);
            if (!authorityComboBox.canExit()) {
                return false;
            }
        }
        if (userComboBox.isEdited()) {
            mainPane.setSelectedIndex(1);
            if (!userComboBox.canExit()) {
                return false;
            }
        }

        // Env.authority is the organizer stored by loadData, so this cast holds once the initial
        // data has arrived.
        OrganizerObj organizer = (OrganizerObj) Env.authority;
        // The sales agent tab has no OperationComboBox, so its yes/no/cancel question is asked and
        // handled here.
        if (salesAgentsChComponentsDispatcher.isEdited()) {
            mainPane.setSelectedIndex(2);
            int res = JOptionPane.showConfirmDialog(this,
                    Env.bundle.getString("MainFrame.message.saveSalesAgents"),
                    Env.bundle.getString("Common.dialog.questionTitle"),
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            // Yes starts the save, which blocks on the waiting dialog, and still returns false.
            // The pending reload or close is dropped, and the user repeats it once the save is
            // done.
            if (res == JOptionPane.YES_OPTION) {
                saveSalesAgentsButtonActionPerformed();
                return false;
            }
            // No discards the edits by restoring the selector and the organizer list from
            // Env.authority and resetting the dispatcher. The walk then continues with the gateway
            // tab.
            if (res == JOptionPane.NO_OPTION) {
                AgentOrg currentAcqAgent = organizer.getAcqAgent() == null ?
                        noneAcqAgent : organizer.getAcqAgent();
                acqAgentComboBox.setSelectedItem(currentAcqAgent);
                orgSalesAgentListModel.setData(organizer.getAgentList());
                salesAgentsChComponentsDispatcher.setValue();
            }
            // Cancel, or closing the question dialog, keeps the edits and aborts the reload or
            // close.
            if (res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION) {
                return false;
            }
        }

        if (gatewayComboBox.isEdited()) {
            mainPane.setSelectedIndex(3);
            if (!gatewayComboBox.canExit()) {
                return false;
            }
        }
        if (promoPackComboBox.isEdited()) {
            mainPane.setSelectedIndex(4);
            if (!promoPackComboBox.canExit()) {
                return false;
            }
        }
        if (notificationComboBox.isEdited()) {
            mainPane.setSelectedIndex(5);
            if (!notificationComboBox.canExit()) {
                return false;
            }
        }

        // Reached only when every edited tab was saved or discarded, or nothing was edited.
        return true;
    }

    /**
     * Because the default close operation is DO_NOTHING_ON_CLOSE, closing the window reaches only
     * this method. When canExit passes, System.exit ends the whole JVM, not just this frame.
     */
    private void thisWindowClosing() {
        if (canExit()) {
            System.exit(0);
        }
    }

    // Opens the dialog adding a new authority user.
    private void addUserButtonActionPerformed() {
        // The dialog is given this frame and userComboBox.
        new AddAuthUserDialog(this, userComboBox).setVisible(true);
    }

    // Save the organizer authority.
    private void saveAuthorityButtonActionPerformed() {
        authorityComboBox.saveChanges();
    }

    // Save currently selected authority user.
    private void saveUserButtonActionPerformed() {
        userComboBox.saveChanges();
    }

    // Save currently selected acquiring agent and sales agents.
    private void saveSalesAgentsButtonActionPerformed() {
        // The request holds three slots: the organizer id, the acquiring agent or null, and the
        // organizer's agent list. On success, onResult stores the returned acquiring agent and
        // list into Env.authority.
        OrganizerObj organizer = (OrganizerObj) Env.authority;
        AgentOrg acqAgent = acqAgentComboBox.getSelectedItem();
        List<AgentOrg> agentList = orgSalesAgentListModel.getSalesAgentList();

        Object[] obj = new Object[3];
        obj[0] = organizer.getId();
        // The none entry is detected by reference against the sentinel, so choosing it leaves slot
        // 1 null rather than sending the id 0 placeholder.
        if (acqAgent != noneAcqAgent) {
            obj[1] = acqAgent;
        }
        obj[2] = agentList;
        Env.net.create("SAVE_SALES_AGENTS", Request.data(obj)).fireStartFinish(false).send(this);

        // The waiting dialog is application-modal, so this call returns only after onResult or
        // onError hides it on the SAVE reply or error. Callers such as canExit continue only after
        // the request has ended.
        waitingDialog.setVisible(true);
    }

    // Adding sales agents button state changing handler.
    private void allSalesAgentListValueChanged(ListSelectionEvent e) {
        // Acting only once the selection stops adjusting avoids toggling the button on every
        // intermediate event of a mouse drag.
        if (!e.getValueIsAdjusting()) {
            addSalesAgentButton.setEnabled(!allSalesAgentList.isSelectionEmpty());
        }
    }

    // Deleting sales agents button state changing handler.
    private void orgSalesAgentListValueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            delSalesAgentButton.setEnabled(!orgSalesAgentList.isSelectionEmpty());
        }
    }

    // Adds selected sales agents to the organization.
    private void addSalesAgentButtonActionPerformed() {
        // The selected agents are passed to the model as they are. The model decides how to treat
        // agents already in the organizer list.
        List<AgentOrg> elementList = allSalesAgentList.getSelectedValuesList();
        orgSalesAgentListModel.addSalesAgentList(elementList);
    }

    // Deletes selected sales agents from the organization.
    private void delSalesAgentButtonActionPerformed() {
        // Selected indices are view positions of the JXList, which can differ from model positions
        // when the view is sorted. Each one is mapped before removal. Example: in a 3-row list
        // shown in reverse order, view row 0 is model row 2.
        int[] indices = orgSalesAgentList.getSelectedIndices();
        int[] modelIndices = new int[indices.length];
        for (int i = 0; i < indices.length; i++) {
            modelIndices[i] = orgSalesAgentList.convertIndexToModel(indices[i]);
        }
        orgSalesAgentListModel.remove(modelIndices);
    }

    // Adds new gateway.
    private void addGatewayActionPerformed() {
        // Like the promo pack and notification dialogs, it is given this frame, the combo box and
        // null as its third argument.
        new AddGatewayDialog(this, gatewayComboBox, null).setVisible(true);
    }

    // Saves changes of the selected gateway.
    private void saveGatewayActionPerformed() {
        gatewayComboBox.saveChanges();
    }

    // Gateway filtering handler.
    private void gatewayFilterCheckBoxItemStateChanged(ItemEvent e) {
        // The same gatewayFilter instance is passed to addFilter and removeFilter, so unchecking
        // removes exactly the predicate that checking added.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            gatewayComboBox.addFilter(gatewayFilter);
        } else {
            gatewayComboBox.removeFilter(gatewayFilter);
        }
    }

    // Gateway grouping handler.
    private void gatewayGroupCheckBoxItemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // reversed() applies to the whole chain, so gateways sort by system id descending and
            // then by id descending. Example: (system 1, id 5), (2, 3) and (2, 7) order as (2, 7),
            // (2, 3), (1, 5). Unchecking passes null to drop the sorter.
            gatewayComboBox.setSorter(Comparator.comparingInt(MGateway::getSystemId)
                    .thenComparingLong(MGateway::getId).reversed());
        } else {
            gatewayComboBox.setSorter(null);
        }
    }

    // Adds new promo pack.
    private void addPromoPackButtonActionPerformed() {
        new AddPromoPackDialog(this, promoPackComboBox, null).setVisible(true);
    }

    // Saves changes of the selected promo pack.
    private void savePromoPackButtonActionPerformed() {
        promoPackComboBox.saveChanges();
    }

    // Adds new notification.
    private void addNotificationButtonActionPerformed() {
        new AddNotificationDialog(this, notificationComboBox, null).setVisible(true);
    }

    // Save currently selected notification.
    private void saveNotificationButtonActionPerformed() {
        notificationComboBox.saveChanges();
    }

    // Deletes selected notification.
    private void delNotificationButtonActionPerformed() {
        // With no selected notification nothing happens. On Yes, only the id is sent, and the
        // object itself rides along as the request tag so onResult can remove that exact element.
        // No waiting dialog blocks here, so the removal happens whenever the reply arrives.
        NotificationObj notification = notificationComboBox.getSelectedElement();
        if (notification == null) {
            return;
        }
        int res = JOptionPane.showConfirmDialog(this,
                Env.bundle.getString("MainFrame.message.delNotificationConfirm"),
                Env.bundle.getString("Common.dialog.questionTitle"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (res == JOptionPane.YES_OPTION) {
            Env.net.create("DEL_NOTIFICATION",
                    Request.data(notification.getId())).tag(notification).send(this);
        }
    }

    /**
     * Links authorityComboBox with authorityInfoPanel. clear and load fill the panel, check
     * validates it with the frame passed along, and save sends SAVE_AUTHORITY and waits for the
     * outcome.
     */
    private class AuthorityOperationListener implements OperationListener<AuthorityObj> {
        @Override
        public void clear() {
            authorityInfoPanel.clear();
        }

        @Override
        public boolean check() {
            return authorityInfoPanel.check(OrganizerFrame.this);
        }

        @Override
        public void load(@NotNull AuthorityObj authority) {
            authorityInfoPanel.load(authority);
        }

        @Override
        public boolean save(@NotNull AuthorityObj authority) {
            // The panel writes into the object returned by createReplica, and applyChanges is
            // called on that object only when saveResult is true, so changes are applied only
            // after the server accepted them.
            authority = authority.createReplica();
            authorityInfoPanel.save(authority);
            Env.net.create("SAVE_AUTHORITY", Request.data(authority)).fireStartFinish(false).send(OrganizerFrame.this);

            // The modal dialog blocks here until onResult or onError sets saveResult and hides it.
            // The flag read next therefore holds this request's outcome.
            waitingDialog.setVisible(true);

            if (saveResult) {
                authority.applyChanges();
            }
            return saveResult;
        }
    }

    /**
     * Same sequence as the authority listener, except that the panel's save can refuse before
     * anything is sent.
     */
    private class AuthUserOperationListener implements OperationListener<AuthUserObj> {
        @Override
        public void clear() {
            userInfoPanel.clear();
        }

        @Override
        public boolean check() {
            return userInfoPanel.check(OrganizerFrame.this);
        }

        @Override
        public void load(@NotNull AuthUserObj user) {
            userInfoPanel.load(user);
        }

        @Override
        public boolean save(@NotNull AuthUserObj user) {
            user = user.createReplica();
            // When the user panel's save returns false, no request is sent, the waiting dialog is
            // never shown, and save reports failure.
            if (!userInfoPanel.save(user, OrganizerFrame.this)) {
                return false;
            }
            Env.net.create("SAVE_AUTH_USER", Request.data(user)).fireStartFinish(false).send(OrganizerFrame.this);

            waitingDialog.setVisible(true);

            // A reply with success but data false still leaves saveResult false, because onResult
            // treats it as a failed email change, so applyChanges is skipped.
            if (saveResult) {
                user.applyChanges();
            }
            return saveResult;
        }
    }

    /**
     * Same replica, send, block and apply sequence for gateways.
     */
    private class GatewayOperationListener implements OperationListener<MGateway> {
        @Override
        public void clear() {
            gatewayInfoPanel.clear();
        }

        @Override
        public boolean check() {
            return gatewayInfoPanel.check(OrganizerFrame.this);
        }

        @Override
        public void load(@NotNull MGateway gateway) {
            gatewayInfoPanel.load(gateway);
        }

        @Override
        public boolean save(@NotNull MGateway gateway) {
            gateway = gateway.createReplica();
            gatewayInfoPanel.save(gateway);
            Env.net.create("SAVE_GATEWAY", Request.data(gateway)).fireStartFinish(false).send(OrganizerFrame.this);

            waitingDialog.setVisible(true);

            if (saveResult) {
                gateway.applyChanges();
                // After a successful save the panel's failure display is refreshed from the saved
                // gateway, so it reflects the state just applied.
                gatewayInfoPanel.updateFailure(gateway);
            }
            return saveResult;
        }
    }

    /**
     * Same replica, send, block and apply sequence for promo packs.
     */
    private class PromoPackOperationListener implements OperationListener<PromoPackObj> {
        @Override
        public void clear() {
            promoPackPanel.clear();
        }

        @Override
        public boolean check() {
            return promoPackPanel.check(OrganizerFrame.this);
        }

        @Override
        public void load(@NotNull PromoPackObj promoPack) {
            promoPackPanel.load(promoPack);
        }

        @Override
        public boolean save(@NotNull PromoPackObj promoPack) {
            promoPack = promoPack.createReplica();
            promoPackPanel.save(promoPack);
            Env.net.create("SAVE_PROMO_PACK", Request.data(promoPack)).fireStartFinish(false).send(OrganizerFrame.this);

            waitingDialog.setVisible(true);

            if (saveResult) {
                promoPack.applyChanges();
            }
            return saveResult;
        }
    }

    private class NotificationOperationListener implements OperationListener<NotificationObj> {
        @Override
        public void clear() {
            // The delete button follows the panel: it is disabled when the panel is cleared and
            // enabled when a notification is loaded.
            delNotificationButton.setEnabled(false);
            notificationInfoPanel.clear();
        }

        @Override
        public boolean check() {
            return notificationInfoPanel.check(OrganizerFrame.this);
        }

        @Override
        public void load(@NotNull NotificationObj notification) {
            delNotificationButton.setEnabled(true);
            notificationInfoPanel.load(notification);
        }

        @Override
        public boolean save(@NotNull NotificationObj notification) {
            notification = notification.createReplica();
            notificationInfoPanel.save(notification);
            Env.net.create("SAVE_NOTIFICATION", Request.data(notification)).fireStartFinish(false).send(OrganizerFrame.this);

            waitingDialog.setVisible(true);
            // The panel is told the outcome right after the dialog closes, whether the save
            // succeeded or failed, and before applyChanges runs.
            notificationInfoPanel.saveResult(saveResult);

            if (saveResult) {
                notification.applyChanges();
            }
            return saveResult;
        }
    }

    /**
     * Creates every component and lays out six tabs in the order authority, users, sales agents,
     * gateways, promo packs, notifications; canExit's tab indices depend on this order. In each
     * GridBagLayout the trailing 1.0E-4 weight entry follows the real columns or rows.
     */
    private void initComponents() {
        // Texts for the layout come from resources.locale loaded with Env.control, while messages
        // elsewhere in the frame come from Env.bundle.
        ResourceBundle bundle = ResourceBundle.getBundle("resources.locale", Env.control);
        statusBarPanel = new StatusBarPanel();
        mainPane = new FixedTabbedPane();
        JPanel authorityMainPanel = new JPanel();
        JPanel authorityPanel = new JPanel();
        authorityComboBox = new OperationComboBox<>();
        saveAuthorityButton = new JButton();
        authorityInfoPanel = new AuthorityPanel();
        JPanel userMainPanel = new JPanel();
        JPanel userPanel = new JPanel();
        JLabel userLabel = new JLabel();
        userComboBox = new OperationComboBox<>();
        JButton addUserButton = new JButton();
        saveUserButton = new JButton();
        userInfoPanel = new AuthUserPanel();
        JPanel salesAgentsPanel = new JPanel();
        JPanel salesAgentPanel = new JPanel();
        JLabel acqAgentLabel = new JLabel();
        HorizontalStrut horizontalStrut1 = new HorizontalStrut();
        acqAgentComboBox = new SuggestionComboBox<>();
        JPanel salesPanel = new JPanel();
        salesHeaderLabel1 = new JLabel();
        salesHeaderLabel2 = new JLabel();
        salesScrollPane1 = new JScrollPane();
        allSalesAgentList = new JXList();
        salesScrollPane2 = new JScrollPane();
        orgSalesAgentList = new JXList();
        addSalesAgentButton = new JButton();
        delSalesAgentButton = new JButton();
        saveSalesAgentsButton = new JButton();
        JPanel gatewaysPanel = new JPanel();
        JPanel gatewayPanel = new JPanel();
        JLabel gatewayLabel = new JLabel();
        gatewayComboBox = new OperationComboBox<>();
        JButton addGatewayButton = new JButton();
        saveGatewayButton = new JButton();
        JPanel gatewayFilterPanel = new JPanel();
        JCheckBox gatewayFilterCheckBox = new JCheckBox();
        JCheckBox gatewayGroupCheckBox = new JCheckBox();
        gatewayInfoPanel = new GatewayPanel();
        JPanel promosPanel = new JPanel();
        JPanel promoPanel = new JPanel();
        JLabel promoPackLabel = new JLabel();
        promoPackComboBox = new OperationComboBox<>();
        JButton addPromoPackButton = new JButton();
        savePromoPackButton = new JButton();
        promoPackPanel = new PromoPackPanel();
        JPanel notificationsPanel = new JPanel();
        JPanel notificationPanel = new JPanel();
        JLabel notificationLabel = new JLabel();
        notificationComboBox = new OperationComboBox<>();
        JButton addNotificationButton = new JButton();
        delNotificationButton = new JButton();
        saveNotificationButton = new JButton();
        notificationInfoPanel = new NotificationPanel();

        //======== this ========
        setIconImages(Env.frameIcons);
        // With closing set to do nothing, the windowClosing listener below is the only way out,
        // and it goes through canExit.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(bundle.getString("MainFrame.this.title"));
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                thisWindowClosing();
            }
        });
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(statusBarPanel, BorderLayout.SOUTH);

        //======== mainPane ========
        {
            mainPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

            //======== authorityMainPanel ========
            {
                authorityMainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                authorityMainPanel.setLayout(new GridBagLayout());
                ((GridBagLayout) authorityMainPanel.getLayout()).columnWidths = new int[]{600};
                ((GridBagLayout) authorityMainPanel.getLayout()).rowHeights = new int[]{0, 0, 0};
                ((GridBagLayout) authorityMainPanel.getLayout()).rowWeights = new double[]{0D, 0D, 1.0E-4};

                //======== authorityPanel ========
                {
                    authorityPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout) authorityPanel.getLayout()).columnWidths = new int[]{0, 0, 0};
                    ((GridBagLayout) authorityPanel.getLayout()).rowHeights = new int[]{0, 0};
                    ((GridBagLayout) authorityPanel.getLayout()).columnWeights = new double[]{1.0, 0D, 1.0E-4};
                    ((GridBagLayout) authorityPanel.getLayout()).rowWeights = new double[]{0D, 1.0E-4};
                    // Disabled because loadData only ever puts the organizer itself in it, so
                    // there is nothing to switch to.
                    authorityComboBox.setEnabled(false);
                    authorityPanel.add(authorityComboBox, new GridBagConstraints(0, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

                    //---- saveAuthorityButton ----
                    saveAuthorityButton.setIcon(new ImageIcon(getClass().getResource("/resources/save.png")));
                    saveAuthorityButton.setMargin(new Insets(2, 2, 2, 2));
                    saveAuthorityButton.setToolTipText(bundle.getString("MainFrame.saveAuthorityButton.toolTipText"));
                    saveAuthorityButton.setEnabled(false);
                    saveAuthorityButton.addActionListener(e -> saveAuthorityButtonActionPerformed());
                    authorityPanel.add(saveAuthorityButton, new GridBagConstraints(1, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                }
                authorityMainPanel.add(authorityPanel, new GridBagConstraints(0, 0, 1, 1, 0D, 0D,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

                //---- authorityInfoPanel ----
                authorityInfoPanel.setOperatorMode(false);
                authorityMainPanel.add(authorityInfoPanel, new GridBagConstraints(0, 1, 1, 1, 0D, 0D,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            }
            mainPane.addTab(bundle.getString("MainFrame.authorityMainPanel.tab.title"), authorityMainPanel);

            //======== userMainPanel ========
            {
                // Row 1 of the user tab has weight 1.0, so the user panel takes the spare height
                // while the selector row keeps its preferred height.
                userMainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                userMainPanel.setLayout(new GridBagLayout());
                ((GridBagLayout) userMainPanel.getLayout()).columnWidths = new int[]{600};
                ((GridBagLayout) userMainPanel.getLayout()).rowHeights = new int[]{0, 0, 0};
                ((GridBagLayout) userMainPanel.getLayout()).rowWeights = new double[]{0D, 1.0, 1.0E-4};

                //======== userPanel ========
                {
                    userPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout) userPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0};
                    ((GridBagLayout) userPanel.getLayout()).rowHeights = new int[]{0, 0};
                    ((GridBagLayout) userPanel.getLayout()).columnWeights = new double[]{0D, 1.0, 0D, 0D, 1.0E-4};
                    ((GridBagLayout) userPanel.getLayout()).rowWeights = new double[]{0D, 1.0E-4};

                    //---- userLabel ----
                    userLabel.setText(bundle.getString("MainFrame.userLabel.text"));
                    userPanel.add(userLabel, new GridBagConstraints(0, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

                    //---- userComboBox ----
                    userComboBox.setChangeConfirmText(bundle.getString("MainFrame.userComboBox.changeConfirmText"));
                    userPanel.add(userComboBox, new GridBagConstraints(1, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

                    //---- addUserButton ----
                    addUserButton.setIcon(new ImageIcon(getClass().getResource("/resources/plus.png")));
                    addUserButton.setMargin(new Insets(1, 1, 1, 1));
                    addUserButton.setToolTipText(bundle.getString("MainFrame.addUserButton.toolTipText"));
                    addUserButton.addActionListener(e -> addUserButtonActionPerformed());
                    userPanel.add(addUserButton, new GridBagConstraints(2, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

                    //---- saveUserButton ----
                    saveUserButton.setIcon(new ImageIcon(getClass().getResource("/resources/save.png")));
                    saveUserButton.setMargin(new Insets(2, 2, 2, 2));
                    saveUserButton.setToolTipText(bundle.getString("MainFrame.saveUserButton.toolTipText"));
                    saveUserButton.setEnabled(false);
                    saveUserButton.addActionListener(e -> saveUserButtonActionPerformed());
                    userPanel.add(saveUserButton, new GridBagConstraints(3, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                }
                userMainPanel.add(userPanel, new GridBagConstraints(0, 0, 1, 1, 0D, 0D,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
                userMainPanel.add(userInfoPanel, new GridBagConstraints(0, 1, 1, 1, 0D, 0D,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            }
            mainPane.addTab(bundle.getString("MainFrame.userMainPanel.tab.title"), userMainPanel);

            //======== salesAgentsPanel ========
            {
                salesAgentsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                salesAgentsPanel.setLayout(new GridBagLayout());
                ((GridBagLayout) salesAgentsPanel.getLayout()).columnWidths = new int[]{600};
                ((GridBagLayout) salesAgentsPanel.getLayout()).rowHeights = new int[]{0, 0, 0};
                ((GridBagLayout) salesAgentsPanel.getLayout()).columnWeights = new double[]{1.0};
                ((GridBagLayout) salesAgentsPanel.getLayout()).rowWeights = new double[]{0D, 1.0, 1.0E-4};

                //======== salesAgentPanel ========
                {
                    // The label, a 5-pixel strut and the acquiring agent selector are laid out in
                    // one horizontal row.
                    salesAgentPanel.setLayout(new BoxLayout(salesAgentPanel, BoxLayout.X_AXIS));

                    //---- acqAgentLabel ----
                    acqAgentLabel.setText(bundle.getString("MainFrame.acqAgentLabel.text"));
                    salesAgentPanel.add(acqAgentLabel);

                    //---- horizontalStrut1 ----
                    horizontalStrut1.setWidth(5);
                    salesAgentPanel.add(horizontalStrut1);

                    //---- acqAgentComboBox ----
                    acqAgentComboBox.setExcludeFirstItem(true);
                    salesAgentPanel.add(acqAgentComboBox);
                }
                salesAgentsPanel.add(salesAgentPanel, new GridBagConstraints(0, 0, 1, 1, 0D, 0D,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

                //======== salesPanel ========
                {
                    // Three columns hold the all-agents list, the buttons and the organizer list.
                    // Rows 1 and 4 take spare height, so add and delete in rows 2 and 3 sit
                    // between two stretching rows, and the save button, anchored SOUTH in row 4,
                    // stays at the bottom.
                    salesPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout) salesPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0};
                    ((GridBagLayout) salesPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0, 0, 0};
                    ((GridBagLayout) salesPanel.getLayout()).columnWeights = new double[]{1.0, 0D, 1.0, 1.0E-4};
                    ((GridBagLayout) salesPanel.getLayout()).rowWeights = new double[]{0D, 1.0, 0D, 0D, 1.0, 1.0E-4};

                    //---- salesHeaderLabel1 ----
                    salesHeaderLabel1.setText(bundle.getString("MainFrame.salesHeaderLabel1.text"));
                    salesPanel.add(salesHeaderLabel1, new GridBagConstraints(0, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

                    //---- salesHeaderLabel2 ----
                    salesHeaderLabel2.setText(bundle.getString("MainFrame.salesHeaderLabel2.text"));
                    salesPanel.add(salesHeaderLabel2, new GridBagConstraints(2, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

                    //======== salesScrollPane1 ========
                    {
                        //---- allSalesAgentList ----
                        allSalesAgentList.setToolTipText(bundle.getString("MainFrame.allSalesAgentList.toolTipText"));
                        // Dragging is enabled on both lists so the transfer handlers set in the
                        // constructor can move agents between them.
                        allSalesAgentList.setDragEnabled(true);
                        allSalesAgentList.setVisibleRowCount(20);
                        allSalesAgentList.addListSelectionListener(e -> allSalesAgentListValueChanged(e));
                        salesScrollPane1.setViewportView(allSalesAgentList);
                    }
                    // gridheight 4 makes the list span rows 1 to 4, as tall as the whole button
                    // column. The organizer list below does the same in column 2.
                    salesPanel.add(salesScrollPane1, new GridBagConstraints(0, 1, 1, 4, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

                    //======== salesScrollPane2 ========
                    {
                        //---- orgSalesAgentList ----
                        orgSalesAgentList.setToolTipText(bundle.getString("MainFrame.orgSalesAgentList.toolTipText"));
                        orgSalesAgentList.setDragEnabled(true);
                        orgSalesAgentList.setVisibleRowCount(20);
                        orgSalesAgentList.addListSelectionListener(e -> orgSalesAgentListValueChanged(e));
                        salesScrollPane2.setViewportView(orgSalesAgentList);
                    }
                    salesPanel.add(salesScrollPane2, new GridBagConstraints(2, 1, 1, 4, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

                    //---- addSalesAgentButton ----
                    addSalesAgentButton.setText(bundle.getString("MainFrame.addSalesAgentButton.text"));
                    addSalesAgentButton.setMargin(new Insets(2, 4, 2, 4));
                    // Starting disabled matches the empty selection. allSalesAgentListValueChanged
                    // enables the button once something is selected.
                    addSalesAgentButton.setEnabled(false);
                    addSalesAgentButton.addActionListener(e -> addSalesAgentButtonActionPerformed());
                    salesPanel.add(addSalesAgentButton, new GridBagConstraints(1, 2, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

                    //---- delSalesAgentButton ----
                    delSalesAgentButton.setText(bundle.getString("MainFrame.delSalesAgentButton.text"));
                    delSalesAgentButton.setMargin(new Insets(2, 4, 2, 4));
                    delSalesAgentButton.setEnabled(false);
                    delSalesAgentButton.addActionListener(e -> delSalesAgentButtonActionPerformed());
                    salesPanel.add(delSalesAgentButton, new GridBagConstraints(1, 3, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

                    //---- saveSalesAgentsButton ----
                    saveSalesAgentsButton.setText(bundle.getString("MainFrame.saveSalesAgentsButton.text"));
                    saveSalesAgentsButton.setMargin(new Insets(2, 4, 2, 4));
                    saveSalesAgentsButton.addActionListener(e -> saveSalesAgentsButtonActionPerformed());
                    salesPanel.add(saveSalesAgentsButton, new GridBagConstraints(1, 4, 1, 1, 0D, 0D,
                            GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
                }
                salesAgentsPanel.add(salesPanel, new GridBagConstraints(0, 1, 1, 1, 0D, 0D,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            }
            mainPane.addTab(bundle.getString("MainFrame.salesAgentsPanel.tab.title"), salesAgentsPanel);

            //======== gatewaysPanel ========
            {
                gatewaysPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                gatewaysPanel.setLayout(new GridBagLayout());
                ((GridBagLayout) gatewaysPanel.getLayout()).columnWidths = new int[]{600};
                ((GridBagLayout) gatewaysPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0};
                ((GridBagLayout) gatewaysPanel.getLayout()).rowWeights = new double[]{0D, 0D, 1.0, 1.0E-4};

                //======== gatewayPanel ========
                {
                    gatewayPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout) gatewayPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0};
                    ((GridBagLayout) gatewayPanel.getLayout()).rowHeights = new int[]{0, 0};
                    ((GridBagLayout) gatewayPanel.getLayout()).columnWeights = new double[]{0D, 1.0, 0D, 0D, 1.0E-4};
                    ((GridBagLayout) gatewayPanel.getLayout()).rowWeights = new double[]{0D, 1.0E-4};

                    //---- gatewayLabel ----
                    gatewayLabel.setText(bundle.getString("MainFrame.gatewayLabel.text"));
                    gatewayPanel.add(gatewayLabel, new GridBagConstraints(0, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

                    //---- gatewayComboBox ----
                    gatewayComboBox.setChangeConfirmText(bundle.getString("MainFrame.gatewayComboBox.changeConfirmText"));
                    gatewayPanel.add(gatewayComboBox, new GridBagConstraints(1, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

                    //---- addGatewayButton ----
                    addGatewayButton.setIcon(new ImageIcon(getClass().getResource("/resources/plus.png")));
                    addGatewayButton.setMargin(new Insets(1, 1, 1, 1));
                    addGatewayButton.setToolTipText(bundle.getString("MainFrame.addGatewayButton.toolTipText"));
                    addGatewayButton.addActionListener(e -> addGatewayActionPerformed());
                    gatewayPanel.add(addGatewayButton, new GridBagConstraints(2, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

                    //---- saveGatewayButton ----
                    saveGatewayButton.setIcon(new ImageIcon(getClass().getResource("/resources/save.png")));
                    saveGatewayButton.setMargin(new Insets(2, 2, 2, 2));
                    saveGatewayButton.setToolTipText(bundle.getString("MainFrame.saveGatewayButton.toolTipText"));
                    saveGatewayButton.setEnabled(false);
                    saveGatewayButton.addActionListener(e -> saveGatewayActionPerformed());
                    gatewayPanel.add(saveGatewayButton, new GridBagConstraints(3, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                }
                gatewaysPanel.add(gatewayPanel, new GridBagConstraints(0, 0, 1, 1, 0D, 0D,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

                //======== gatewayFilterPanel ========
                {
                    gatewayFilterPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout) gatewayFilterPanel.getLayout()).columnWidths = new int[]{0, 0, 0};
                    ((GridBagLayout) gatewayFilterPanel.getLayout()).rowHeights = new int[]{0, 0};
                    ((GridBagLayout) gatewayFilterPanel.getLayout()).columnWeights = new double[]{0D, 1.0, 1.0E-4};
                    ((GridBagLayout) gatewayFilterPanel.getLayout()).rowWeights = new double[]{0D, 1.0E-4};

                    //---- gatewayFilterCheckBox ----
                    gatewayFilterCheckBox.setText(bundle.getString("MainFrame.gatewayFilterCheckBox.text"));
                    // Item listeners fire on both checking and unchecking, and the handler tells
                    // them apart through getStateChange.
                    gatewayFilterCheckBox.addItemListener(e -> gatewayFilterCheckBoxItemStateChanged(e));
                    gatewayFilterPanel.add(gatewayFilterCheckBox, new GridBagConstraints(0, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

                    //---- gatewayGroupCheckBox ----
                    gatewayGroupCheckBox.setText(bundle.getString("MainFrame.gatewayGroupCheckBox.text"));
                    gatewayGroupCheckBox.addItemListener(e -> gatewayGroupCheckBoxItemStateChanged(e));
                    // Anchored EAST in the weighted column, so the grouping box sits at the right
                    // edge while the filter box stays at the left.
                    gatewayFilterPanel.add(gatewayGroupCheckBox, new GridBagConstraints(1, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                gatewaysPanel.add(gatewayFilterPanel, new GridBagConstraints(0, 1, 1, 1, 0D, 0D,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

                //---- gatewayInfoPanel ----
                gatewayInfoPanel.setOperatorMode(false);
                gatewaysPanel.add(gatewayInfoPanel, new GridBagConstraints(0, 2, 1, 1, 0D, 0D,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
            }
            mainPane.addTab(bundle.getString("MainFrame.gatewaysPanel.tab.title"), gatewaysPanel);

            //======== promosPanel ========
            {
                promosPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                promosPanel.setLayout(new GridBagLayout());
                ((GridBagLayout) promosPanel.getLayout()).columnWidths = new int[]{600};
                ((GridBagLayout) promosPanel.getLayout()).rowHeights = new int[]{0, 0, 0};
                ((GridBagLayout) promosPanel.getLayout()).rowWeights = new double[]{0D, 1.0, 1.0E-4};

                //======== promoPanel ========
                {
                    promoPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout) promoPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0};
                    ((GridBagLayout) promoPanel.getLayout()).rowHeights = new int[]{0, 0};
                    ((GridBagLayout) promoPanel.getLayout()).columnWeights = new double[]{0D, 1.0, 0D, 0D, 1.0E-4};
                    ((GridBagLayout) promoPanel.getLayout()).rowWeights = new double[]{0D, 1.0E-4};

                    //---- promoPackLabel ----
                    promoPackLabel.setText(bundle.getString("MainFrame.promoPackLabel.text"));
                    promoPanel.add(promoPackLabel, new GridBagConstraints(0, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

                    //---- promoPackComboBox ----
                    promoPackComboBox.setChangeConfirmText(bundle.getString("MainFrame.promoPackComboBox.changeConfirmText"));
                    promoPanel.add(promoPackComboBox, new GridBagConstraints(1, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

                    //---- addPromoPackButton ----
                    addPromoPackButton.setIcon(new ImageIcon(getClass().getResource("/resources/plus.png")));
                    addPromoPackButton.setMargin(new Insets(1, 1, 1, 1));
                    addPromoPackButton.setToolTipText(bundle.getString("MainFrame.addPromoPackButton.toolTipText"));
                    addPromoPackButton.addActionListener(e -> addPromoPackButtonActionPerformed());
                    promoPanel.add(addPromoPackButton, new GridBagConstraints(2, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

                    //---- savePromoPackButton ----
                    savePromoPackButton.setIcon(new ImageIcon(getClass().getResource("/resources/save.png")));
                    savePromoPackButton.setMargin(new Insets(2, 2, 2, 2));
                    savePromoPackButton.setToolTipText(bundle.getString("MainFrame.savePromoPackButton.toolTipText"));
                    savePromoPackButton.setEnabled(false);
                    savePromoPackButton.addActionListener(e -> savePromoPackButtonActionPerformed());
                    promoPanel.add(savePromoPackButton, new GridBagConstraints(3, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                }
                promosPanel.add(promoPanel, new GridBagConstraints(0, 0, 1, 1, 0D, 0D,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
                promosPanel.add(promoPackPanel, new GridBagConstraints(0, 1, 1, 1, 0D, 0D,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            }
            mainPane.addTab(bundle.getString("MainFrame.promosPanel.tab.title"), promosPanel);

            //======== notificationsPanel ========
            {
                notificationsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                notificationsPanel.setLayout(new GridBagLayout());
                ((GridBagLayout) notificationsPanel.getLayout()).columnWidths = new int[]{600};
                ((GridBagLayout) notificationsPanel.getLayout()).rowHeights = new int[]{0, 0, 0};
                ((GridBagLayout) notificationsPanel.getLayout()).rowWeights = new double[]{0D, 1.0, 1.0E-4};

                //======== notificationPanel ========
                {
                    notificationPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout) notificationPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0, 0};
                    ((GridBagLayout) notificationPanel.getLayout()).rowHeights = new int[]{0, 0};
                    ((GridBagLayout) notificationPanel.getLayout()).columnWeights = new double[]{0D, 1.0, 0D, 0D, 0D, 1.0E-4};
                    ((GridBagLayout) notificationPanel.getLayout()).rowWeights = new double[]{0D, 1.0E-4};

                    //---- notificationLabel ----
                    notificationLabel.setText(bundle.getString("MainFrame.notificationLabel.text"));
                    notificationPanel.add(notificationLabel, new GridBagConstraints(0, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

                    //---- notificationComboBox ----
                    notificationComboBox.setChangeConfirmText(bundle.getString("MainFrame.notificationComboBox.changeConfirmText"));
                    notificationPanel.add(notificationComboBox, new GridBagConstraints(1, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

                    //---- addNotificationButton ----
                    addNotificationButton.setIcon(new ImageIcon(getClass().getResource("/resources/plus.png")));
                    addNotificationButton.setMargin(new Insets(1, 1, 1, 1));
                    addNotificationButton.setToolTipText(bundle.getString("MainFrame.addNotificationButton.toolTipText"));
                    addNotificationButton.addActionListener(e -> addNotificationButtonActionPerformed());
                    notificationPanel.add(addNotificationButton, new GridBagConstraints(2, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

                    //---- delNotificationButton ----
                    delNotificationButton.setIcon(new ImageIcon(getClass().getResource("/resources/minus.png")));
                    // This button is not disabled here. NotificationOperationListener sets its
                    // state, and the delete handler returns early when nothing is selected.
                    delNotificationButton.setMargin(new Insets(1, 1, 1, 1));
                    delNotificationButton.setToolTipText(bundle.getString("MainFrame.delNotificationButton.toolTipText"));
                    delNotificationButton.addActionListener(e -> delNotificationButtonActionPerformed());
                    notificationPanel.add(delNotificationButton, new GridBagConstraints(3, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

                    //---- saveNotificationButton ----
                    saveNotificationButton.setIcon(new ImageIcon(getClass().getResource("/resources/save.png")));
                    saveNotificationButton.setMargin(new Insets(2, 2, 2, 2));
                    saveNotificationButton.setToolTipText(bundle.getString("MainFrame.saveNotificationButton.toolTipText"));
                    saveNotificationButton.setEnabled(false);
                    saveNotificationButton.addActionListener(e -> saveNotificationButtonActionPerformed());
                    notificationPanel.add(saveNotificationButton, new GridBagConstraints(4, 0, 1, 1, 0D, 0D,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                }
                notificationsPanel.add(notificationPanel, new GridBagConstraints(0, 0, 1, 1, 0D, 0D,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
                notificationsPanel.add(notificationInfoPanel, new GridBagConstraints(0, 1, 1, 1, 0D, 0D,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            }
            mainPane.addTab(bundle.getString("MainFrame.notificationsPanel.tab.title"), notificationsPanel);
        }
        contentPane.add(mainPane, BorderLayout.CENTER);
    }

    /**
     * Shows the waiting dialog when a request starts and hides it when it finishes. The save paths
     * also show it themselves after sending and rely on onResult and onError to hide it.
     */
    @Override
    public void onState(@NotNull NetEvent<Request, Response> event, @NotNull NetState state) {
        // Show waiting dialog, initializing network operation.
        if (state == NetState.STARTED) {
            waitingDialog.setVisible(true);
        }
        // Hide waiting dialog, completing network operation.
        if (state == NetState.FINISHED) {
            waitingDialog.setVisible(false);
        }
    }

    @Override
    public void onResult(@NotNull NetResultEvent<Request, Response> result) {
        // A failed response shows its user message and changes nothing else. The exception is SAVE
        // commands, where saveResult is set false and the dialog hidden, releasing the blocked
        // save call. GET and DEL failures only show the message.
        if (!result.getResponse().isSuccess()) {
            // Response error handling procedure.
            if (result.getCommand().startsWith("SAVE")) {
                // The flag is set before the dialog is hidden, because hiding it lets the waiting
                // save method continue and read the flag.
                saveResult = false;
                waitingDialog.setVisible(false);
            }

            JOptionPane.showMessageDialog(this,
                    result.getResponse().getErrorForUser(), errorTitle, JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Process the successful network operation.
        switch (result.getCommand()) {
            case "GET_INIT_DATA":
                // Both the startup load and the status bar reload arrive here. loadData tells them
                // apart by whether the user combo box was already filled.
                Object[] data = (Object[]) result.getResponse().getData();
                loadData(data);
                break;
            case "SAVE_AUTH_USER":
                // The data is a Boolean, and false is reported as a failed email change. Both
                // branches set the flag and hide the dialog here, because the shared step after
                // the switch skips SAVE_AUTH_USER.
                if ((Boolean) result.getResponse().getData()) {
                    saveResult = true;
                    waitingDialog.setVisible(false);
                } else {
                    saveResult = false;
                    waitingDialog.setVisible(false);
                    JOptionPane.showMessageDialog(this,
                            Env.bundle.getString("MainFrame.message.changeUserEmailError"),
                            errorTitle, JOptionPane.ERROR_MESSAGE);
                }
                break;
            case "SAVE_SALES_AGENTS":
                // The reply holds the saved acquiring agent and agent list, which are stored into
                // Env.authority; canExit's No branch later restores the components from these. The
                // components themselves are not refilled from the reply.
                Object[] salesAgentsData = (Object[]) result.getResponse().getData();
                AgentOrg acqAgent = (AgentOrg) salesAgentsData[0];
                List<AgentOrg> agentList = (List<AgentOrg>) salesAgentsData[1];
                ((OrganizerObj) Env.authority).setAcqAgent(acqAgent);
                ((OrganizerObj) Env.authority).setAgentList(agentList);
                // The current selector and list become the dispatcher's unedited state, so the
                // save counts as done for canExit.
                salesAgentsChComponentsDispatcher.setValue();
                break;
            case "DEL_NOTIFICATION":
                // getRequiredTag returns the notification attached when the delete was sent. The
                // reload runs first only when that notification is the selected element with
                // pending edits.
                NotificationObj notification = result.getSource().getRequiredTag();
                if (notificationComboBox.isEdited() && notification.equals(notificationComboBox.getSelectedElement())) {
                    notificationComboBox.reload();
                }
                // Removal happens whether or not the deleted notification was selected.
                notificationComboBox.removeElement(notification);
                break;
        }
        // Every successful SAVE command except SAVE_AUTH_USER ends here: the flag becomes true and
        // the dialog is hidden, releasing the blocked save call. SAVE_SALES_AGENTS also passes
        // through, although its caller does not read saveResult.
        if (result.getCommand().startsWith("SAVE") && !result.getCommand().equals("SAVE_AUTH_USER")) {
            saveResult = true;
            waitingDialog.setVisible(false);
        }
    }

    @Override
    public void onError(@NotNull NetErrorEvent<Request, Response> error) {
        // Errors are reported by command prefix. A command with none of the GET, SAVE or DEL
        // prefixes shows no message.
        if (error.getCommand().startsWith("GET")) {
            JOptionPane.showMessageDialog(this,
                    Env.bundle.getString("Common.net.loadError"),
                    errorTitle, JOptionPane.ERROR_MESSAGE);
        }
        // Only SAVE errors touch saveResult and the dialog, since only the save paths block on it.
        // The flag is set before hiding, as in onResult, so the released save call reads false.
        if (error.getCommand().startsWith("SAVE")) {
            saveResult = false;
            waitingDialog.setVisible(false);
            JOptionPane.showMessageDialog(this,
                    Env.bundle.getString("Common.net.saveError"),
                    errorTitle, JOptionPane.ERROR_MESSAGE);
        }
        // A failed delete leaves the notification in the combo box, because removal happens only
        // in onResult on success.
        if (error.getCommand().startsWith("DEL")) {
            JOptionPane.showMessageDialog(this,
                    Env.bundle.getString("Common.net.delError"),
                    errorTitle, JOptionPane.ERROR_MESSAGE);
        }
    }
}
