/*
 * Drives the organizer's main window after a fresh login before each test, then reads back both
 * the window and the data the server stored for this account. The tests cover reload, contact
 * data, users, sales agents with drag, delete and copy, gateways with their failure filter and
 * grouping, promo packs, notifications and the questions asked on close. The helpers at the end
 * read texts, enabled states and item ids on the event dispatch thread. One step uses a real mouse
 * press through Robot because the order of focus changes matters there.
 */
package client.manager;

import client.net2.NetPool;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.TransferHandler;
import javax.swing.TransferHandler.TransferSupport;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.protocol2.IdObj;
import server.protocol2.Request;
import server.protocol2.Response;
import server.protocol2.manager.AgentOrg;
import server.protocol2.manager.AuthUserObj;
import server.protocol2.manager.MGateway;
import server.protocol2.manager.NotificationObj;
import server.protocol2.manager.OrganizerObj;
import server.protocol2.manager.PromoPackObj;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The organizer window of City Concerts Ltd (id 3), used as a user uses it. */
class OrganizerWindowTest extends WindowTestBase
{
    private static final String EMAIL = "organizer@example.com";

    private OrganizerFrame frame;

    @BeforeEach
    void logIn() throws Exception
    {
        frame = login(EMAIL, "organizer", OrganizerFrame.class);
    }

    @Test
    void loadFillsEveryTabAndReloadAsksFirst() throws Exception
    {
        Object bar = get(frame, "statusBarPanel");
        assertEquals("Organizer", text(bar, "userTypeLabel"));
        assertEquals("City Concerts Ltd", text(bar, "authorityNameLabel"));
        // Each list gives item ids in display order; the all sales agents list, for instance,
        // shows agent 2 before agent 1.
        assertEquals(asList(3L), ids("authorityComboBox"));
        assertEquals(asList(13L, 14L), ids("userComboBox"));
        assertEquals(asList(0L, 1L), ids("acqAgentComboBox"));
        assertEquals(asList(2L, 1L), ids("allSalesAgentList"));
        assertEquals(asList(1L), ids("orgSalesAgentList"));
        assertEquals(asList(42L, 43L, 44L), ids("gatewayComboBox"));
        assertEquals(asList(46L, 47L), ids("promoPackComboBox"));
        assertEquals(asList(15L, 16L), ids("notificationComboBox"));

        // Meanwhile another session adds a notification.
        NetPool<Request, Response> other = new NetPool<>("127.0.0.1", server.getPort());
        request(other, "LOGIN", Request.array(EMAIL, "organizer"));
        request(other, "ADD_NOTIFICATION", Request.array(null, new NotificationObj(0L, 2, "late@example.com")));
        Object panel = get(frame, "authorityInfoPanel");
        set(panel, "phoneTextField", "+1 555 0100");
        click(bar, "reloadButton");

        // The unsaved phone edit makes the reload ask first, with the generic combo box change
        // question; no leaves the edit unsaved so the reload can replace it.
        assertEquals(msg("OperationComboBox.changeConfirm.text"), answer(JOptionPane.NO_OPTION));
        JComboBox<?> notifications = get(frame, "notificationComboBox");
        // The reload finishes in the background, so the test polls until the third notification
        // has arrived and nothing is busy; then the phone shows its stored value again and, with
        // no edit pending, saving is disabled.
        waitFor(() -> notifications.getItemCount() == 3 && !isBusy());
        assertEquals("+7 495 222-33-44", text(panel, "phoneTextField"));
        assertFalse(enabled("saveAuthorityButton"));
    }

    @Test
    void ownEmailAndPhoneAreSaved() throws Exception
    {
        Object panel = get(frame, "authorityInfoPanel");
        set(panel, "emailTextField", "box@cityconcerts.example");
        set(panel, "phoneTextField", "+7 495 000-11-22");
        // Editing the fields enables the save button; a successful save disables it again.
        assertTrue(enabled("saveAuthorityButton"));
        press(frame, "saveAuthorityButton");

        assertFalse(enabled("saveAuthorityButton"));
        OrganizerObj stored = (OrganizerObj)storedData(EMAIL, "organizer")[1];
        assertEquals("box@cityconcerts.example", stored.getEmail());
        assertEquals("+7 495 000-11-22", stored.getPhone());
    }

    @Test
    void userIsAddedChangedAndRefusedATakenEmail() throws Exception
    {
        AddElementDialog<?, ?> dialog = openAddDialog(frame, "MainFrame.addUserButton.toolTipText");
        Object form = get(dialog, "panel");
        set(form, "emailTextField", "nina@example.com");
        set(form, "nameTextField", "Nina");
        set(form, "passwordField", "secret");
        ok(dialog);
        long added = selectedId("userComboBox");

        Object panel = get(frame, "userInfoPanel");
        set(panel, "nameTextField", "Nina Novak");
        press(frame, "saveUserButton");
        assertEquals("Nina Novak", this.<AuthUserObj>stored(EMAIL, "organizer", 0, added).getName());

        set(panel, "emailTextField", "organizer.assistant@example.com");
        click(frame, "saveUserButton");
        // The first dialog asks to confirm the email change and the second reports that it was
        // refused; afterwards the save button stays enabled and the server still holds the email
        // given when the user was added.
        assertEquals(msg("AuthUserPanel.message.changeEmail"), answer(JOptionPane.YES_OPTION));
        assertEquals(msg("MainFrame.message.changeUserEmailError"), answer(JOptionPane.OK_OPTION));
        settle();
        assertTrue(enabled("saveUserButton"));
        assertEquals("nina@example.com", this.<AuthUserObj>stored(EMAIL, "organizer", 0, added).getEmail());
    }

    @Test
    void salesAgentsAreChosenDraggedRemovedSavedAndCopied() throws Exception
    {
        JList<?> all = get(frame, "allSalesAgentList");
        JList<?> org = get(frame, "orgSalesAgentList");
        // Index 0 of the acquiring agent box is the entry with id 0, the first id loaded for it;
        // after saving, the stored organizer has no acquiring agent at all.
        edt(() -> {
            ((JComboBox<?>)get(frame, "acqAgentComboBox")).setSelectedIndex(0);
            // Drag agent 2 to the organizer's list.
            all.setSelectedIndex(0);
            Clipboard drag = new Clipboard("drag");
            all.getTransferHandler().exportToClipboard(all, drag, TransferHandler.COPY);
            assertTrue(org.getTransferHandler().importData(new TransferSupport(org, drag.getContents(null))));
            // Removing index 1 must leave only agent 2, so after the drop agent 2 sits at index 0
            // and agent 1 at index 1.
            org.setSelectedIndex(1);
        });
        press(frame, "delSalesAgentButton");
        assertEquals(asList(2L), ids("orgSalesAgentList"));
        assertTrue(enabled("saveSalesAgentsButton"));
        press(frame, "saveSalesAgentsButton");

        assertFalse(enabled("saveSalesAgentsButton"));
        OrganizerObj stored = (OrganizerObj)storedData(EMAIL, "organizer")[1];
        assertNull(stored.getAcqAgent());
        // The saved entry must compare equal to an AgentOrg with id 2 and both other fields null.
        assertEquals(asList(new AgentOrg(2L, null, null)), stored.getAgentList());

        edt(() -> {
            all.setSelectionInterval(0, 1);
            // With both agents selected, the copy writes one name per line to the system
            // clipboard, in list order.
            all.getActionMap().get("copy").actionPerformed(null); // Ctrl+C
        });
        assertEquals("Ivan Petrov\nBest Tickets LLC",
                     Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    void gatewayIsAddedSavedWithoutFailureFilteredAndGrouped() throws Exception
    {
        AddElementDialog<?, ?> dialog = openAddDialog(frame, "MainFrame.addGatewayButton.toolTipText");
        Object form = get(dialog, "panel");
        // System index 0 gives a form whose stored parameter list has two entries; only the first
        // field is filled, so the second is stored as an empty string.
        edt(() -> {
            ((JComboBox<?>)get(form, "systemComboBox")).setSelectedIndex(0);
            ((List<JTextComponent>)get(form, "paramFieldList")).get(0).setText("https://th.example");
        });
        set(form, "nameTextField", "TicketHub new");
        ok(dialog);
        long added = selectedId("gatewayComboBox");
        assertEquals(asList("https://th.example", ""), this.<MGateway>stored(EMAIL, "organizer", 2, added).getParamList());

        String filter = "gatewayFilter";
        Object panel = get(frame, "gatewayInfoPanel");
        set(panel, "nameTextField", "TicketHub newer");
        AbstractButton filterBox = button(frame, "MainFrame.gatewayFilterCheckBox.text");
        // a real click: the question takes the focus from the check box while it is pressed
        edt(() -> ((JTabbedPane)get(frame, "mainPane")).setSelectedIndex(3));
        Point point = onEdt(filterBox::getLocationOnScreen);
        Robot robot = new Robot();
        robot.mouseMove(point.x + 5, point.y + 5);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // The button stays held until the box owns the focus, then is released; yes to the
        // question saves the renamed gateway, and the box still ends up selected.
        waitFor(filterBox::isFocusOwner);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        answer(JOptionPane.YES_OPTION);
        settle();
        assertTrue(filterBox.isSelected());
        assertEquals("TicketHub newer", this.<MGateway>stored(EMAIL, "organizer", 2, added).getName());
        // The filter keeps gateways with a failure set: 43 and 44 stay, and once the save below
        // clears 43's failure, only 44 is left when the filter is ticked again.
        assertEquals(asList(43L, 44L), ids("gatewayComboBox"));
        tick(filter, false);
        assertEquals("Connection timed out", text(panel, "failureTextField"));
        set(panel, "nameTextField", "SeatCloud Moscow 2");
        press(frame, "saveGatewayButton");

        // Saving the gateway clears its failure both in the panel and on the server.
        assertEquals("", text(panel, "failureTextField"));
        MGateway stored = stored(EMAIL, "organizer", 2, 43L);
        assertEquals("SeatCloud Moscow 2", stored.getName());
        assertNull(stored.getFailure());
        tick(filter, true);
        assertEquals(asList(44L), ids("gatewayComboBox"));
        tick(filter, false);
        tick("gatewayGroup", true);
        // Grouping puts the added gateway between 43 and 44 and moves 42 to the end.
        assertEquals(asList(43L, added, 44L, 42L), ids("gatewayComboBox"));
    }

    @Test
    void promoPackIsAddedAndChanged() throws Exception
    {
        AddElementDialog<?, ?> dialog = openAddDialog(frame, "MainFrame.addPromoPackButton.toolTipText");
        Object form = get(dialog, "panel");
        set(form, "nameTextField", "Winter");
        set(form, "discountTextField", "5");
        set(form, "codeTextArea", "WINTER5");
        ok(dialog);
        long added = selectedId("promoPackComboBox");
        assertEquals("Winter", this.<PromoPackObj>stored(EMAIL, "organizer", 3, added).getName());

        // Index 0 is promo pack 46, the first id loaded, which the stored checks below look up.
        edt(() -> ((JComboBox<?>)get(frame, "promoPackComboBox")).setSelectedIndex(0));
        Object panel = get(frame, "promoPackPanel");
        set(panel, "nameTextField", "Autumn sale");
        set(panel, "discountTextField", "25");
        set(panel, "codeTextArea", "AUTUMN25\nAUTUMN-VIP");
        JList<?> actions = get(panel, "actionList");
        edt(() -> {
            // Space unchecks Rock Night (29) and checks Summer Festival (30).
            for (int index = 0; index < 2; index++)
            {
                actions.setSelectedIndex(index);
                actions.getActionMap().get("toggle").actionPerformed(null);
            }
        });
        press(frame, "savePromoPackButton");

        assertFalse(enabled("savePromoPackButton"));
        PromoPackObj stored = stored(EMAIL, "organizer", 3, 46L);
        assertEquals("Autumn sale", stored.getName());
        assertEquals(25, stored.getDiscountPercent());
        // Each line of the code area becomes one code.
        assertEquals(asList("AUTUMN25", "AUTUMN-VIP"), stored.getCodeList());
        // Toggling 29 off and 30 on yields 30 and 31, so 31 was already checked and is left as it
        // was.
        assertEquals(new HashSet<>(asList(30L, 31L)), stored.getActionIdSet());
    }

    @Test
    void notificationIsAddedChangedAndDeletedAfterTheQuestion() throws Exception
    {
        AddElementDialog<?, ?> dialog = openAddDialog(frame, "MainFrame.addNotificationButton.toolTipText");
        Object form = get(dialog, "panel");
        edt(() -> ((JComboBox<?>)get(form, "eventTypeComboBox")).setSelectedIndex(1));
        set(form, "emailTextField", "refunds@example.com");
        ok(dialog);
        long added = selectedId("notificationComboBox");

        Object panel = get(frame, "notificationInfoPanel");
        set(panel, "emailTextField", "refund.desk@example.com");
        press(frame, "saveNotificationButton");
        assertEquals(msg("NotificationPanel.saved.text"), text(panel, "statusLabel"));
        NotificationObj stored = stored(EMAIL, "organizer", 4, added);
        // Event type index 1 in the add dialog is stored as event type 2.
        assertEquals(2, stored.getEventType());
        assertEquals("refund.desk@example.com", stored.getEmail());

        click(frame, "delNotificationButton");
        assertEquals(msg("MainFrame.message.delNotificationConfirm"), answer(JOptionPane.YES_OPTION));
        JComboBox<?> box = get(frame, "notificationComboBox");
        // Deleting runs in the background; the box returns to the two notifications loaded at
        // login.
        waitFor(() -> box.getItemCount() == 2 && !isBusy());
        assertEquals(asList(15L, 16L), ids("notificationComboBox"));
        assertNull(stored(EMAIL, "organizer", 4, added));
    }

    @Test
    void closingAsksPerTabAndCancelKeepsTheWindow() throws Exception
    {
        set(get(frame, "gatewayInfoPanel"), "nameTextField", "Renamed");
        set(get(frame, "notificationInfoPanel"), "emailTextField", "other@example.com");
        JTabbedPane tabs = get(frame, "mainPane");
        // Starting from tab 0 shows that canExit moves to each tab holding an unsaved edit before
        // asking about it.
        edt(() -> tabs.setSelectedIndex(0));
        CompletableFuture<Object> canExit = callLater(frame, "canExit");

        waitFor(WindowTestBase::isBusy);
        assertEquals(3, (int)onEdt(tabs::getSelectedIndex));
        // No to the gateway question drops the name edit, restoring the loaded name and disabling
        // its save; the window then moves to tab 5 for the notification question.
        assertEquals(msg("MainFrame.gatewayComboBox.changeConfirmText"), answer(JOptionPane.NO_OPTION));
        waitFor(() -> tabs.getSelectedIndex() == 5 && isBusy());
        assertEquals(msg("MainFrame.notificationComboBox.changeConfirmText"),
                     answer(JOptionPane.CANCEL_OPTION));

        // Cancel on the second question makes canExit return false while the notification edit is
        // kept, so its save stays enabled.
        assertEquals(Boolean.FALSE, canExit.get(20, TimeUnit.SECONDS));
        assertEquals("TicketHub main", text(get(frame, "gatewayInfoPanel"), "nameTextField"));
        assertFalse(enabled("saveGatewayButton"));
        assertTrue(enabled("saveNotificationButton"));
    }

    /**
     * Finds the check box by its label key, so gatewayFilter gives
     * MainFrame.gatewayFilterCheckBox.text, and sets its state on the event dispatch thread.
     */
    private void tick(String name, boolean selected) throws Exception
    {
        edt(() -> button(frame, "MainFrame." + name + "CheckBox.text").setSelected(selected));
    }

    private static String text(Object owner, String field) throws Exception
    {
        // getText is called by reflection so one helper serves labels and text components alike; a
        // component without such a method makes getMethod throw.
        return onEdt(() -> {
            Object component = get(owner, field);
            return (String)component.getClass().getMethod("getText").invoke(component);
        });
    }

    private boolean enabled(String field) throws Exception
    {
        return onEdt(() -> ((Component)get(frame, field)).isEnabled());
    }

    /**
     * The selected item is cast to IdObj; with nothing selected the call fails.
     */
    private long selectedId(String comboBox) throws Exception
    {
        return onEdt(() -> ((IdObj)((JComboBox<?>)get(frame, comboBox)).getSelectedItem()).getId());
    }

    /** Item ids of the frame's combo box or list. */
    private List<Long> ids(String field) throws Exception
    {
        return onEdt(() -> {
            Object component = get(frame, field);
            // Anything that is not a JList is cast to JComboBox, so other component types fail
            // here.
            ListModel<?> model = (component instanceof JList) ? ((JList<?>)component).getModel()
                                                              : ((JComboBox<?>)component).getModel();
            List<Long> ids = new ArrayList<>();
            for (int i = 0; i < model.getSize(); i++)
            {
                ids.add(((IdObj)model.getElementAt(i)).getId());
            }
            return ids;
        });
    }
}
