/*
 * Drives the agent's main window as a user would, with a fresh login before each test, and checks
 * both what the window shows and what the server then holds for this agent. The tests walk through
 * users, charge, frontends, acquiring, fiscal data, subscriptions, widget links and notifications,
 * then cover unsaved edits and failed requests. Components are reached by field name through the
 * inherited helpers, and changes to them go through edt or onEdt so they run on the event dispatch
 * thread. Where data must change outside the window, a second NetPool session logs in as the same
 * agent.
 */
package client.manager;

import client.component.OperationComboBox;
import client.component.suggestion.SuggestionComboBox;
import client.manager.component.WidgetParamsPanel;
import client.manager.model.SubsActionListModel;
import client.net2.NetPool;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

import org.jdesktop.swingx.JXList;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.protocol2.IdObj;
import server.protocol2.Request;
import server.protocol2.Response;
import server.protocol2.common.SubsActionObj;
import server.protocol2.common.VenueObj;
import server.protocol2.manager.AgentObj;
import server.protocol2.manager.AuthUserObj;
import server.protocol2.manager.FrontendObj;
import server.protocol2.manager.MAcquiring;
import server.protocol2.manager.NotificationObj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The agent window, used as a user does, against the server stand-in.
 */
class AgentWindowTest extends WindowTestBase
{
    private AgentFrame frame;

    @BeforeEach
    void open() throws Exception
    {
        frame = login("agent@example.com", "agent", AgentFrame.class);
    }

    /**
     * Changes the selection on the event dispatch thread; setSelectedIndex fires the box's
     * selection events, so dependent panels react as they would to a pick by the user.
     */
    private void choose(JComboBox<?> comboBox, int index) throws Exception
    {
        edt(() -> comboBox.setSelectedIndex(index));
    }

    /**
     * Scans the box's elements for the one whose id equals id, selects it, and returns whatever is
     * selected afterwards, so with no match the earlier selection comes back unchanged. Every
     * element is cast to IdObj, so the box must hold id objects.
     */
    private <T> T select(String comboBox, long id) throws Exception
    {
        final OperationComboBox<T> box = get(frame, comboBox);
        return onEdt(() -> {
            for (T element: box.getElements())
            {
                if (((IdObj)element).getId() == id)
                {
                    box.setSelectedItem(element);
                }
            }
            return box.getSelectedElement();
        });
    }

    /**
     * Reads one element of the data the server stores for this agent; as used in this class, list
     * 0 holds users, 3 frontends, 4 acquirings and 5 notifications, and an absent id gives null.
     */
    private <T> T stored(int list, long id) throws Exception
    {
        return stored("agent@example.com", "agent", list, id);
    }

    private AgentObj stored() throws Exception
    {
        return (AgentObj)storedData("agent@example.com", "agent")[1];
    }

    @Test
    void loadFillsEveryTabAndReloadAsksFirst() throws Exception
    {
        final Object statusBar = get(frame, "statusBarPanel");
        final OperationComboBox<NotificationObj> notifications = get(frame, "notificationComboBox");

        assertEquals("Agent", ((JLabel)get(statusBar, "userTypeLabel")).getText());
        assertEquals("Best Tickets LLC", ((JLabel)get(statusBar, "authorityNameLabel")).getText());
        assertEquals(2, ((OperationComboBox<?>)get(frame, "userComboBox")).getItemCount());
        assertEquals(3, ((OperationComboBox<?>)get(frame, "frontendComboBox")).getItemCount());
        // The subscription and widget frontend boxes hold fewer entries than the main frontend
        // box, so each lists only part of the three frontends.
        assertEquals(2, ((OperationComboBox<?>)get(frame, "subsFrontendComboBox")).getItemCount());
        assertEquals(1, ((OperationComboBox<?>)get(frame, "widgetFrontendComboBox")).getItemCount());
        assertEquals(3, ((SuggestionComboBox<?>)get(frame, "currentAcquiringComboBox")).getItemCount());
        assertEquals(6, ((SubsActionListModel)get(frame, "agentActionListModel")).getSize());
        // The value must equal 5.5 with scale one, since BigDecimal.equals compares scale.
        assertEquals(new BigDecimal("5.5"), ((JFormattedTextField)get(frame, "chargeTextField")).getValue());
        assertEquals(2, notifications.getItemCount());

        // A second session adds a notification on the server that the open window cannot show
        // until it reloads; the unsaved phone edit made next is what makes the reload ask a
        // question first.
        final NetPool<Request, Response> other = new NetPool<>("127.0.0.1", server.getPort());
        request(other, "LOGIN", Request.array("agent@example.com", "agent"));
        request(other, "ADD_NOTIFICATION", Request.array(null, new NotificationObj(0, 2, "x@example.com")));
        set(get(frame, "authorityInfoPanel"), "phoneTextField", "+1");

        click(get(frame, "statusBarPanel"), "reloadButton");
        // Answering no leaves the phone edit unsaved, and the reload then replaces the field,
        // which is why it no longer shows the edited value.
        answer(JOptionPane.NO_OPTION);
        settle();

        assertEquals(3, notifications.getItemCount());
        assertFalse(((JTextField)get(get(frame, "authorityInfoPanel"), "phoneTextField")).getText().equals("+1"));
    }

    @Test
    void ownDataIsSaved() throws Exception
    {
        set(get(frame, "authorityInfoPanel"), "emailTextField", "new@example.com");
        set(get(frame, "authorityInfoPanel"), "phoneTextField", "+7 000");
        press(frame, "saveAuthorityButton");

        assertEquals("new@example.com", stored().getEmail());
        assertEquals("+7 000", stored().getPhone());
        assertFalse(((AbstractButton)get(frame, "saveAuthorityButton")).isEnabled());
    }

    @Test
    void usersAreAddedChangedAndATakenEmailIsRefused() throws Exception
    {
        // The add dialog is found by the tooltip key of its add button; after ok the new element
        // is selected in its combo box, which the steps below rely on.
        final AddElementDialog<?, ?> dialog = openAddDialog(frame, "MainFrame.addUserButton.toolTipText");
        final Object panel = get(dialog, "panel");
        set(panel, "emailTextField", "clerk@example.com");
        set(panel, "nameTextField", "Clerk");
        set(panel, "passwordField", "secret");
        ok(dialog);

        final OperationComboBox<AuthUserObj> users = get(frame, "userComboBox");
        assertEquals("clerk@example.com", users.getSelectedElement().getEmail());

        set(get(frame, "userInfoPanel"), "nameTextField", "Chief clerk");
        press(frame, "saveUserButton");
        assertEquals("Chief clerk", this.<AuthUserObj>stored(0, users.getSelectedElement().getId()).getName());

        set(get(frame, "userInfoPanel"), "emailTextField", "agent@example.com");
        // The new email equals the logged-in agent's own address; the first answer confirms the
        // email change and the second closes the error, after which the box still counts as
        // edited.
        click(frame, "saveUserButton");
        answer(JOptionPane.YES_OPTION);
        assertEquals(msg("MainFrame.message.changeUserEmailError"), answer(JOptionPane.OK_OPTION));
        assertTrue(users.isEdited());
    }

    @Test
    void chargeIsSavedAfterConfirmAndBadTextIsRefused() throws Exception
    {
        final JFormattedTextField charge = get(frame, "chargeTextField");

        // Only the field's text is set, so saving must take what was typed; nothing is stored
        // until the confirmation below is answered yes.
        edt(() -> charge.setText("7.25"));
        click(frame, "saveChargeButton");
        answer(JOptionPane.YES_OPTION);
        settle();
        assertEquals(new BigDecimal("7.25"), stored().getChargePercent());

        // Text that is not a number produces the check message at once, with no confirmation
        // before it, so the first dialog answered here is that message.
        edt(() -> charge.setText("abc"));
        click(frame, "saveChargeButton");
        assertEquals(msg("MainFrame.message.checkCharge"), answer(JOptionPane.OK_OPTION));
    }

    @Test
    void frontendsAreAddedChangedAndGetANewToken() throws Exception
    {
        final AddElementDialog<?, ?> dialog = openAddDialog(frame, "MainFrame.addFrontendButton.toolTipText");
        final Object panel = get(dialog, "panel");
        // Index 2 of the type box gives a frontend whose type id is 4, as asserted below; that
        // frontend joins both the widget box, going from one entry to two, and the subscription
        // box, going from two to three.
        choose(get(panel, "typeComboBox"), 2);
        set(panel, "nameTextField", "New widget");
        ok(dialog);

        final FrontendObj added = ((OperationComboBox<FrontendObj>)get(frame, "frontendComboBox")).getSelectedElement();
        assertEquals("New widget", added.getName());
        assertEquals(4, added.getType().getId());
        assertEquals(2, ((OperationComboBox<?>)get(frame, "widgetFrontendComboBox")).getItemCount());
        assertEquals(3, ((OperationComboBox<?>)get(frame, "subsFrontendComboBox")).getItemCount());

        set(get(frame, "frontendInfoPanel"), "urlTextField", "https://new.example");
        press(frame, "saveFrontendButton");
        assertEquals("https://new.example", this.<FrontendObj>stored(3, added.getId()).getUrl());

        final OperationComboBox<FrontendObj> widgetBox = get(frame, "widgetFrontendComboBox");
        // The new frontend is also picked in the widget box so the link panel builds its link from
        // it, which lets the last assertion find the new token in the link.
        edt(() -> widgetBox.setSelectedItem(added));
        final String oldToken = added.getToken();
        click(get(frame, "frontendInfoPanel"), "tokenButton");
        answer(JOptionPane.YES_OPTION);
        settle();
        final String newToken = this.<FrontendObj>stored(3, added.getId()).getToken();
        assertFalse(newToken.equals(oldToken));
        assertEquals(newToken, ((JTextField)get(get(frame, "frontendInfoPanel"), "tokenTextField")).getText());
        assertTrue(((JTextField)get(get(frame, "widgetLinksPanel"), "linkTextField")).getText().contains(newToken));
    }

    @Test
    void acquiringIsChosenAddedAndChanged() throws Exception
    {
        final SuggestionComboBox<MAcquiring> current = get(frame, "currentAcquiringComboBox");
        choose(current, 2);
        press(frame, "saveCurrentAcquiringButton");
        assertEquals(current.getSelectedItem().getId(), (long)stored().getAcquiringId());

        final AddElementDialog<?, ?> dialog = openAddDialog(frame, "MainFrame.addAcquiringButton.toolTipText");
        final Object panel = get(dialog, "panel");
        choose(get(panel, "systemComboBox"), 0);
        choose(get(panel, "currencyComboBox"), 1);
        set(panel, "nameTextField", "New acquiring");
        ok(dialog);
        assertEquals(4, current.getItemCount());

        // Acquiring 36 starts with a failure set; saving an edit to it must clear the failure on
        // the server and blank the failure field.
        final MAcquiring failed = select("acquiringComboBox", 36);
        assertTrue(failed.getFailure() != null);
        set(get(frame, "acquiringInfoPanel"), "descriptionTextField", "Fixed");
        press(frame, "saveAcquiringButton");
        assertNull(this.<MAcquiring>stored(4, 36).getFailure());
        assertEquals("", ((JTextField)get(get(frame, "acquiringInfoPanel"), "failureTextField")).getText());
    }

    @Test
    void fiscalDataOfAgentAndFrontendAreSaved() throws Exception
    {
        set(get(frame, "agentFiscalPanel"), "innTextField", "7700000001");
        press(frame, "saveAgentFiscalButton");
        assertEquals("7700000001", stored().getFiscalData().getInn());

        select("fiscalFrontendComboBox", 39);
        final JCheckBox enabled = get(frame, "frontendFiscalEnabledCheckBox");
        // Ticking the check box fills the frontend's INN field with the agent's INN saved above,
        // before the test overwrites it.
        edt(() -> enabled.setSelected(true));
        final JTextField inn = get(get(frame, "frontendFiscalPanel"), "innTextField");
        assertEquals("7700000001", inn.getText());
        set(get(frame, "frontendFiscalPanel"), "innTextField", "123456789012");
        press(frame, "saveFrontendFiscalButton");
        assertEquals("123456789012", this.<FrontendObj>stored(3, 39).getFiscalData().getInn());

        // Unticking and saving removes the frontend's fiscal data, leaving null on the server.
        edt(() -> enabled.setSelected(false));
        press(frame, "saveFrontendFiscalButton");
        assertNull(this.<FrontendObj>stored(3, 39).getFiscalData());
    }

    @Test
    void subscriptionsAreEditedFilteredAndSaved() throws Exception
    {
        select("subsFrontendComboBox", 39);
        final JXList agentList = get(frame, "agentActionList");
        final JXList frontendList = get(frame, "frontendActionList");
        final SubsActionListModel frontendModel = get(frame, "frontendActionListModel");
        // A private Clipboard carries the drag data, so export and import go through the lists'
        // transfer handlers without touching the system clipboard.
        final Clipboard drag = new Clipboard("drag");

        // All edits run in one block on the event dispatch thread: unticking all actions is what
        // later stores isOnlySubscriptions as true, agent actions 0 and 1 are added with the add
        // button, action 2 is dragged across, and the first frontend entry is removed.
        edt(() -> {
            ((JCheckBox)get(frame, "allActionsCheckBox")).setSelected(false);
            agentList.setSelectedIndices(new int[]{0, 1});
            ((AbstractButton)get(frame, "addSubsButton")).doClick();
            agentList.setSelectedIndex(2);
            agentList.getTransferHandler().exportToClipboard(agentList, drag, TransferHandler.COPY);
            frontendList.getTransferHandler().importData(new TransferHandler.TransferSupport(frontendList,
                                                                                              drag.getContents(null)));
            frontendList.setSelectedIndex(0);
            ((AbstractButton)get(frame, "delSubsButton")).doClick();
        });
        assertEquals(2, frontendModel.getSize());

        // Ids are collected before saving; the checks below compare size and membership, so the
        // stored order may differ from the list's order.
        final List<Long> idList = new ArrayList<>();
        frontendModel.getSubsActionList().forEach(action -> idList.add(action.getId()));
        press(frame, "saveSubsButton");
        final FrontendObj storedFrontend = this.<FrontendObj>stored(3, 39);
        assertTrue(storedFrontend.isOnlySubscriptions());
        assertEquals(idList.size(), storedFrontend.getSubsActionList().size());
        storedFrontend.getSubsActionList().forEach(action -> assertTrue(idList.contains(action.getId())));

        edt(() -> ((JCheckBox)get(frame, "subsFilterCheckBox")).setSelected(true));
        // With the filter on, the agent list shows three actions, and picking city index 3 narrows
        // it to one; that one is what the copy below puts on the system clipboard, as organizer
        // name, a colon and the action name.
        assertEquals(3, agentList.getElementCount());
        choose(get(frame, "subsCityComboBox"), 3);
        assertEquals(1, agentList.getElementCount());

        edt(() -> {
            agentList.setSelectedIndex(0);
            agentList.getActionMap().get("copy").actionPerformed(new ActionEvent(agentList, 0, "copy"));
        });
        assertEquals("City Concerts Ltd: Jazz Evening",
                     Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

        final SubsActionListModel agentModel = get(frame, "agentActionListModel");
        // The list taken while grouped is kept; after ungrouping, the model must return a list not
        // equal to it, so grouping changes order or content.
        final List<SubsActionObj> groupedList = agentModel.getSubsActionList();
        edt(() -> ((JCheckBox)get(frame, "subsGroupCheckBox")).setSelected(false));
        assertNotEquals(groupedList, agentModel.getSubsActionList());

        // Every open window is scanned on each poll for a showing accessibility dialog; a
        // one-element array holds the table because the lambda can only capture effectively final
        // locals.
        click(frame, "accessibilityHyperlink");
        final JTable[] table = new JTable[1];
        waitFor(() -> {
            for (Window window: Window.getWindows())
            {
                if (window instanceof AccessibilityDialog && window.isShowing())
                {
                    table[0] = (JTable)find((AccessibilityDialog)window, JTable.class::isInstance);
                }
            }
            return table[0] != null;
        });
        assertEquals(2, table[0].getRowCount());
        assertEquals(Arrays.asList("City Concerts Ltd", true, "Drama Theatre Guild", false),
                     Arrays.asList(table[0].getValueAt(0, 0), table[0].getValueAt(0, 1), table[0].getValueAt(1, 0),
                                   table[0].getValueAt(1, 1)));
    }

    @Test
    void widgetLinkFollowsTheChoices() throws Exception
    {
        final Object params = get(frame, "widgetParamsPanel");
        final JTextField link = get(get(frame, "widgetLinksPanel"), "linkTextField");
        final String token = ((OperationComboBox<FrontendObj>)get(frame, "widgetFrontendComboBox")).getSelectedElement()
            .getToken();

        // The base link carries only the token; choosing city index 1 appends city=21, and an
        // action then appends its own part after the city.
        assertEquals("http://localhost:8080/widget?token=" + token, link.getText());
        choose(get(params, "cityComboBox"), 1);
        assertEquals("http://localhost:8080/widget?token=" + token + "&city=21", link.getText());
        choose(get(params, "actionComboBox"), 1);
        assertTrue(link.getText().startsWith("http://localhost:8080/widget?token=" + token + "&city=21&action="));

        // two venues of the same name stay apart
        edt(() -> ((WidgetParamsPanel)params).setCityVenueActionList(null, Arrays.asList(
            new VenueObj(91, "Drama Theatre", 21), new VenueObj(92, "Drama Theatre", 22)), null));
        // With the lists replaced by two venues of equal name and null city and action lists,
        // index 2 must give venue 92, and the link then carries only that venue id.
        choose(get(params, "venueComboBox"), 2);
        assertEquals("http://localhost:8080/widget?token=" + token + "&venue=92", link.getText());
    }

    @Test
    void notificationsAreAddedChangedAndDeleted() throws Exception
    {
        final AddElementDialog<?, ?> dialog = openAddDialog(frame, "MainFrame.addNotificationButton.toolTipText");
        final Object panel = get(dialog, "panel");
        choose(get(panel, "eventTypeComboBox"), 1);
        set(panel, "emailTextField", "ops@example.com");
        ok(dialog);

        final OperationComboBox<NotificationObj> notifications = get(frame, "notificationComboBox");
        final long id = notifications.getSelectedElement().getId();
        set(get(frame, "notificationInfoPanel"), "emailTextField", "ops2@example.com");
        press(frame, "saveNotificationButton");
        assertEquals("ops2@example.com", this.<NotificationObj>stored(5, id).getEmail());

        click(frame, "delNotificationButton");
        answer(JOptionPane.YES_OPTION);
        settle();
        // The count returns to the two loaded at login, and looking up the deleted id in the
        // stored data yields null.
        assertEquals(2, notifications.getItemCount());
        assertNull(this.<NotificationObj>stored(5, id));
    }

    @Test
    void unsavedEditsAreAskedPerTab() throws Exception
    {
        set(get(frame, "authorityInfoPanel"), "phoneTextField", "+1");
        set(get(frame, "notificationInfoPanel"), "emailTextField", "edited@example.com");

        // canExit runs later on the event dispatch thread so this thread can answer its questions:
        // no for the authority tab, which drops that edit, then cancel on the notification tab,
        // which stops the exit and makes the future hold false.
        final CompletableFuture<Object> result = callLater(frame, "canExit");
        answer(JOptionPane.NO_OPTION);
        answer(JOptionPane.CANCEL_OPTION);

        assertEquals(false, result.get());
        // The window stays on tab 7, the tab of the last question; only the edit answered with no
        // is dropped.
        assertEquals(7, ((JTabbedPane)get(frame, "mainPane")).getSelectedIndex());
        assertFalse(((OperationComboBox<?>)get(frame, "authorityComboBox")).isEdited());
        assertTrue(((OperationComboBox<?>)get(frame, "notificationComboBox")).isEdited());
    }

    @Test
    void failuresShowTheirMessageAndKeepTheEdit() throws Exception
    {
        final NetPool<Request, Response> other = new NetPool<>("127.0.0.1", server.getPort());
        request(other, "LOGIN", Request.array("agent@example.com", "agent"));
        // The other session deletes notification 7 on the server while this window still lists it,
        // so saving it must fail with a message naming that id.
        request(other, "DEL_NOTIFICATION", Request.data(7L));

        select("notificationComboBox", 7);
        set(get(frame, "notificationInfoPanel"), "emailTextField", "gone@example.com");
        click(frame, "saveNotificationButton");
        assertTrue(answer(JOptionPane.OK_OPTION).contains("7"));
        assertTrue(((OperationComboBox<?>)get(frame, "notificationComboBox")).isEdited());

        // With the server closed, saving fails with the common save error and the save button
        // stays enabled, so the edit can be saved again later.
        server.close();
        set(get(frame, "authorityInfoPanel"), "phoneTextField", "+2");
        click(frame, "saveAuthorityButton");
        assertEquals(msg("Common.net.saveError"), answer(JOptionPane.OK_OPTION));
        assertTrue(((AbstractButton)get(frame, "saveAuthorityButton")).isEnabled());

        // The delete handler is called directly; after yes, the closed connection yields the
        // common delete error.
        callLater(frame, "delNotificationButtonActionPerformed");
        answer(JOptionPane.YES_OPTION);
        assertEquals(msg("Common.net.delError"), answer(JOptionPane.OK_OPTION));
    }
}
