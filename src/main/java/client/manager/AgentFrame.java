/*
 * Builds and drives the agent's main window, which has eight tabs: the agent record, its users,
 * charge and frontends, acquiring, fiscal data, frontend subscriptions, widget links and
 * notifications. startWork and the reload button send GET_INIT_DATA, and onResult passes the reply
 * to loadData, which fills Env and every combo box from one positional array. Each editable combo
 * has an inner OperationListener. Its save sends a request, opens the application-modal
 * waitingDialog and then reads saveResult, which onResult or onError set before hiding that
 * dialog. canExit visits every edited section before a reload or a window close. Three
 * ChComponentsDispatcher fields track edits for the charge, current-acquiring and agent fiscal
 * sections, which have no combo of their own.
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
import client.component.listener.ViewOnlyOperationAdapter;
import client.component.suggestion.SuggestionComboBox;
import client.formatter.PositiveNumberFormatter;
import client.manager.component.AcquiringPanel;
import client.manager.component.AuthUserPanel;
import client.manager.component.AuthorityPanel;
import client.manager.component.FiscalPanel;
import client.manager.component.FrontendPanel;
import client.manager.component.NotificationPanel;
import client.manager.component.StatusBarPanel;
import client.manager.component.WidgetLinksPanel;
import client.manager.component.WidgetParamsPanel;
import client.manager.component.renderer.AcquiringListRenderer;
import client.manager.component.renderer.AuthUserListRenderer;
import client.manager.component.renderer.CityListRenderer;
import client.manager.component.renderer.FrontendListRenderer;
import client.manager.component.renderer.NotificationListRenderer;
import client.manager.component.renderer.SubsActionListRenderer;
import client.manager.model.SubsActionFilter;
import client.manager.model.SubsActionListModel;
import client.manager.transfer.subs.AgentActionListTransferHandler;
import client.manager.transfer.subs.FrontendActionListTransferHandler;
import client.model.NotifiableComboBoxModel;
import client.net2.listener.NetErrorEvent;
import client.net2.listener.NetEvent;
import client.net2.listener.NetListener;
import client.net2.listener.NetResultEvent;
import client.net2.listener.NetState;
import client.net2.listener.mode.EventMode;
import client.utils.ComponentClipboard;
import client.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.ParseException;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jetbrains.annotations.NotNull;

import server.protocol2.Request;
import server.protocol2.Response;
import server.protocol2.UserType;
import server.protocol2.common.CityObj;
import server.protocol2.common.FrontendType;
import server.protocol2.common.LoginUser;
import server.protocol2.common.SubsActionObj;
import server.protocol2.manager.AgentObj;
import server.protocol2.manager.AuthUserObj;
import server.protocol2.manager.AuthorityObj;
import server.protocol2.manager.FiscalDataObj;
import server.protocol2.manager.FrontendObj;
import server.protocol2.manager.MAcquiring;
import server.protocol2.manager.NotificationObj;

/**
 * Главное окно агента.
 *
 */
public class AgentFrame extends JFrame implements NetListener<Request, Response>
{
    /**
     * Title shared by every error message box in this window; it is read from the bundle once,
     * when the class loads.
     */
    private static final String errorTitle = Env.bundle.getString("Common.dialog.errorTitle");

    /**
     * Placeholder first entry of the city filter combo, with id 0.
     * subsCityComboBoxItemStateChanged recognises it by identity and turns it into a null city
     * filter, so its id is never used as a real city.
     */
    private static final CityObj anyCity = new CityObj(0L, Env.bundle.getString("MainFrame.text.anyCity"));

    /**
     * Placeholder first entry of the current-acquiring selector, meaning that no acquiring is
     * assigned. saveCurrentAcquiringActionPerformed compares it by identity and maps it to a null
     * id. loadData and canExit select it when the agent's acquiring id is null or matches none of
     * the loaded acquirings.
     */
    private static final MAcquiring noneAcquiring
        = new MAcquiring(0L, 0, 0, "", "", 0L,
                         Collections.emptyList(), Collections.emptyList(), "", null, true);

    /**
     * Edit trackers for the sections that have no OperationComboBox: charge follows
     * chargeTextField, acquiring follows currentAcquiringComboBox and fiscal follows
     * agentFiscalPanel. Each is given its save button to enable. setValue() is called after every
     * load, revert or successful save, so the value shown at that moment becomes what later edits
     * are compared against.
     */
    private final ChComponentsDispatcher chargeChComponentsDispatcher = new ChComponentsDispatcher();
    private final ChComponentsDispatcher acquiringChComponentsDispatcher = new ChComponentsDispatcher();
    private final ChComponentsDispatcher fiscalChComponentsDispatcher = new ChComponentsDispatcher();

    /**
     * Filter 1 narrows agentActionList and filter 2 narrows frontendActionList. The city,
     * actual-only and allowed-organizer handlers set both together, so the two lists show the same
     * subset.
     */
    private final SubsActionFilter subsActionFilter1 = new SubsActionFilter();
    private final SubsActionFilter subsActionFilter2 = new SubsActionFilter();

    /**
     * One renderer per list, so that each list can take the organizer set and the grouping flag;
     * every handler sets them in pairs.
     */
    private final SubsActionListRenderer agentActionListRenderer = new SubsActionListRenderer();
    private final SubsActionListRenderer frontendActionListRenderer = new SubsActionListRenderer();

    /**
     * agentActionListModel holds every subscription action of the agent. frontendActionListModel
     * holds the editable selection for the frontend picked on the subscriptions tab, and
     * subsFrontendComboBox watches it to decide whether there are unsaved changes.
     */
    private final SubsActionListModel agentActionListModel = new SubsActionListModel();
    private final SubsActionListModel frontendActionListModel = new SubsActionListModel();

    /**
     * Created application-modal, so setVisible(true) holds the caller in a nested event loop until
     * onResult, onError or onState hides it. The save methods of the inner listeners rely on this
     * to read saveResult on the line right after the dialog is shown.
     */
    private final WaitingDialog waitingDialog = new WaitingDialog(this, Dialog.ModalityType.APPLICATION_MODAL);

    /**
     * Backgrounds set by hand on the action lists whenever their enabled state changes. The
     * disabled color is the look-and-feel's inactive text field background.
     */
    private final Color listEnabledColor;
    private final Color listDisabledColor = UIManager.getColor("TextField.inactiveBackground");

    /**
     * Outcome of the latest save request. onResult and onError write it before hiding
     * waitingDialog, and the save methods read it once the dialog returns. It keeps its old value
     * until the next save reply arrives, so it means something only right after that wait.
     */
    private boolean saveResult;

    /**
     * Wires the components made in initComponents to their listeners, renderers and edit trackers.
     * No data is loaded here, so every combo stays empty until the GET_INIT_DATA reply from
     * startWork reaches loadData. Env.user must already be set, because the title bar and the
     * status bar are filled from it before any request is made.
     */
    public AgentFrame()
    {
        // Must come first: every component field used below is created there.
        initComponents();

        // Only the test zone adds the marker; any other zone fills that slot of the title pattern
        // with an empty string.
        final String testZone = (Env.zone == AuthZone.TEST) ? Env.bundle.getString("MainFrame.text.testZoneTitleMarker") : "";
        // The bundle title is a MessageFormat pattern. It is filled with the platform name, fixed
        // literal values and the zone marker.
        this.setTitle(MessageFormat.format(getTitle(), Env.platform, "1.6", 7932,
                                           new Date(1788349095375L), testZone));

        final String localizedUserType;

        // Only operator, organizer and agent users get a localized label; any other type stops
        // construction with IllegalStateException.
        if (Env.user.getUserType() == UserType.OPERATOR)
        {
            localizedUserType = AuthPanel.OPERATOR;
        }
        else if (Env.user.getUserType() == UserType.ORGANIZER)
        {
            localizedUserType = AuthPanel.ORGANIZER;
        }
        else if (Env.user.getUserType() == UserType.AGENT)
        {
            localizedUserType = AuthPanel.AGENT;
        }
        else
        {
            throw new IllegalStateException();
        }

        // The status bar shows the localized user type and the authority name of the logged-in
        // user.
        statusBarPanel.setUserType(localizedUserType);
        statusBarPanel.setAuthorityName(Env.user.getAuthorityName());
        // A reload replaces all data, so canExit runs first. If the user cancels a pending-change
        // prompt, or answers Yes and a save runs instead, no request is sent.
        statusBarPanel.addReloadButtonActionListener(e -> {
            if (canExit())
            {
                // Sends the client's default time zone, as startWork does.
                Env.net.create("GET_INIT_DATA", Request.data(ZoneId.systemDefault())).send(this);
            }
        });

        // The status bar follows the whole network pool; its events are delivered later on the
        // Swing event thread.
        Env.net.addPoolListener(statusBarPanel, EventMode.EDT_INVOKE_LATER);

        // The enabled background is read before the list is greyed below. The later toggles restore
        // this color.
        listEnabledColor = frontendActionList.getBackground();

        // Each OperationComboBox gets the frame as parent for its change-confirm prompts and an
        // inner OperationListener that clears, checks, loads and saves the shown element. It also
        // gets the info panel as change source and the save button it enables while edited. The
        // user, frontend, acquiring, fiscal, subscription and notification combos below repeat
        // this pattern.
        authorityComboBox.setChangeConfirmComponent(this);
        authorityComboBox.setOperationListener(new AuthorityOperationListener(), true);

        // The agent panel reports edits to the combo, which in turn drives saveAuthorityButton.
        authorityInfoPanel.setChangeListener(authorityComboBox);
        authorityComboBox.enableComponentChanges(saveAuthorityButton);

        Utils.setPreferredWidth(authorityComboBox, 0);

        final AuthUserListRenderer authUserListRenderer = new AuthUserListRenderer();

        // One renderer serves both as cell renderer and as element-to-text converter, so the
        // combo's text and its list rows come from the same code.
        userComboBox.setRenderer(authUserListRenderer);
        userComboBox.setElementToStringConverter(authUserListRenderer);
        userComboBox.setChangeConfirmComponent(this);
        userComboBox.setOperationListener(new AuthUserOperationListener(), true);

        userInfoPanel.setChangeListener(userComboBox);
        userComboBox.enableComponentChanges(saveUserButton);

        Utils.setPreferredWidth(userComboBox, 0);

        final FrontendListRenderer frontendListRenderer = new FrontendListRenderer();

        frontendComboBox.setRenderer(frontendListRenderer);
        frontendComboBox.setElementToStringConverter(frontendListRenderer);
        frontendComboBox.setChangeConfirmComponent(this);
        frontendComboBox.setOperationListener(new FrontendOperationListener(), true);

        frontendInfoPanel.setChangeListener(frontendComboBox);
        frontendComboBox.enableComponentChanges(saveFrontendButton);
        // The token button bypasses the combo's save flow and sends UPDATE_TOKEN at once.
        frontendInfoPanel.setTokenButtonActionListener(new TokenButtonActionListener());

        Utils.setPreferredWidth(frontendComboBox, 0);

        // Charge has no combo, so its own dispatcher watches the text field and drives
        // saveChargeButton.
        chargeChComponentsDispatcher.listenChanges(chargeTextField);
        chargeChComponentsDispatcher.enableComponentChanges(saveChargeButton);

        final AcquiringListRenderer acquiringListRenderer = new AcquiringListRenderer();

        // The current-acquiring selector reuses the acquiring renderer. Its model is notifiable,
        // so AcquiringOperationListener.save can refresh the items after an acquiring record is
        // edited.
        currentAcquiringComboBox.setRenderer(acquiringListRenderer);
        currentAcquiringComboBox.setElementToStringConverter(acquiringListRenderer);
        currentAcquiringComboBox.setModel(new NotifiableComboBoxModel<>());

        Utils.setMinimumWidth(currentAcquiringComboBox, 0);

        acquiringComboBox.setRenderer(acquiringListRenderer);
        acquiringComboBox.setElementToStringConverter(acquiringListRenderer);
        acquiringComboBox.setChangeConfirmComponent(this);
        acquiringComboBox.setOperationListener(new AcquiringOperationListener(), true);

        acquiringInfoPanel.setChangeListener(acquiringComboBox);
        acquiringComboBox.enableComponentChanges(saveAcquiringButton);

        Utils.setPreferredWidth(acquiringComboBox, 0);
        Utils.setMinimumWidth(acquiringComboBox, 0);

        // Picking a different current acquiring is tracked apart from edits to the acquiring
        // records in acquiringComboBox.
        acquiringChComponentsDispatcher.listenChanges(currentAcquiringComboBox);
        acquiringChComponentsDispatcher.enableComponentChanges(saveCurrentAcquiringButton);

        // The fiscal tab's frontend combo reuses the frontend renderer.
        fiscalFrontendComboBox.setRenderer(frontendListRenderer);
        fiscalFrontendComboBox.setElementToStringConverter(frontendListRenderer);
        fiscalFrontendComboBox.setChangeConfirmComponent(this);
        fiscalFrontendComboBox.setOperationListener(new FiscalFrontendOperationListener(), true);

        frontendFiscalPanel.setChangeListener(fiscalFrontendComboBox);
        // The combo also watches the enable checkbox, so ticking or unticking it counts as an edit
        // even when no panel field changed.
        fiscalFrontendComboBox.listenChanges(frontendFiscalEnabledCheckBox);
        fiscalFrontendComboBox.enableComponentChanges(saveFrontendFiscalButton);

        Utils.setPreferredWidth(fiscalFrontendComboBox, 0);

        // The agent's fiscal data is edited in place without a combo; its panel reports changes to
        // fiscalChComponentsDispatcher.
        agentFiscalPanel.setChangeListener(fiscalChComponentsDispatcher);
        fiscalChComponentsDispatcher.enableComponentChanges(saveAgentFiscalButton);

        subsFrontendComboBox.setRenderer(frontendListRenderer);
        subsFrontendComboBox.setElementToStringConverter(frontendListRenderer);
        subsFrontendComboBox.setChangeConfirmComponent(this);
        subsFrontendComboBox.setOperationListener(new SubsFrontendOperationListener(), true);

        // Switching between all actions and the frontend's own list counts as an edit.
        subsFrontendComboBox.listenChanges(allActionsCheckBox);
        // The frontend's action list counts as edited only when its content differs; both sides
        // are compared after sorting by id. So dragging rows into a new order does not enable
        // saveSubsButton: a list with ids 7 and 3 compares equal to a saved list with ids 3 and 7.
        subsFrontendComboBox.listenChangesIgnoringOrder(frontendActionListModel,
                                                        Comparator.comparingLong(SubsActionObj::getId));
        subsFrontendComboBox.enableComponentChanges(saveSubsButton);
        // Frontends whose type id is 9 are left out of the subscriptions combo.
        subsFrontendComboBox.addFilter(frontend -> frontend.getType().getId() != 9);

        final CityListRenderer cityListRenderer = new CityListRenderer();

        subsCityComboBox.setRenderer(cityListRenderer);
        subsCityComboBox.setElementToStringConverter(cityListRenderer);

        // The agent list lets rows be dragged out through its transfer handler and is filtered by
        // subsActionFilter1.
        agentActionList.setModel(agentActionListModel);
        agentActionList.setCellRenderer(agentActionListRenderer);
        agentActionList.setTransferHandler(new AgentActionListTransferHandler());
        agentActionList.setFilterEnabled(true);
        agentActionList.setFilters(new FilterPipeline(subsActionFilter1));

        ComponentClipboard.setJListCopyAction(agentActionList, agentActionListRenderer);

        // Starts greyed, to match the list being disabled in initComponents while
        // allActionsCheckBox starts ticked.
        frontendActionList.setBackground(listDisabledColor);
        frontendActionList.setModel(frontendActionListModel);
        frontendActionList.setCellRenderer(frontendActionListRenderer);
        // The handler is given the model, so dropped actions land in frontendActionListModel.
        frontendActionList.setTransferHandler(new FrontendActionListTransferHandler(frontendActionListModel));
        frontendActionList.setFilterEnabled(true);
        frontendActionList.setFilters(new FilterPipeline(subsActionFilter2));

        ComponentClipboard.setJListCopyAction(frontendActionList, frontendActionListRenderer);

        // Both scroll panes get one preferred width, the widest of the two headers and the two
        // checkboxes, so the columns match. For example, headers of 120 and 150 px and checkboxes
        // of 180 and 140 px give each pane 180 px.
        int subsMaxWidth = Math.max(subsHeaderLabel1.getPreferredSize().width,
                                    subsHeaderLabel2.getPreferredSize().width);

        subsMaxWidth = Math.max(subsMaxWidth, subsFilterCheckBox.getPreferredSize().width);
        subsMaxWidth = Math.max(subsMaxWidth, subsGroupCheckBox.getPreferredSize().width);

        Utils.setPreferredWidth(subsScrollPane1, subsMaxWidth);
        Utils.setPreferredWidth(subsScrollPane2, subsMaxWidth);

        // The widget combo is view-only: it gets no confirm component, no change tracking and no
        // save button.
        widgetFrontendComboBox.setRenderer(frontendListRenderer);
        widgetFrontendComboBox.setElementToStringConverter(frontendListRenderer);
        widgetFrontendComboBox.setOperationListener(new WidgetFrontendOperationListener(), true);
        // Only frontends with type id 4 are offered on the widget tab.
        widgetFrontendComboBox.addFilter(frontend -> frontend.getType().getId() == 4);

        Utils.setPreferredWidth(widgetFrontendComboBox, 0);

        // Parameter changes are pushed to the links panel. reset gives both a blank start before
        // any data exists.
        widgetParamsPanel.setListener(widgetLinksPanel);
        widgetParamsPanel.reset();

        final NotificationListRenderer notificationListRenderer = new NotificationListRenderer();

        notificationComboBox.setRenderer(notificationListRenderer);
        notificationComboBox.setElementToStringConverter(notificationListRenderer);
        notificationComboBox.setChangeConfirmComponent(this);
        // Notifications follow the same combo, panel and save-button wiring as the other editable
        // sections.
        notificationComboBox.setOperationListener(new NotificationOperationListener(), true);

        notificationInfoPanel.setChangeListener(notificationComboBox);
        notificationComboBox.enableComponentChanges(saveNotificationButton);

        Utils.setPreferredWidth(notificationComboBox, 0);

        // pack runs after all the width settings above, so the window size reflects them. The
        // frame is then centred on the screen.
        pack();

        setLocationRelativeTo(null);

        // The checkbox starts unticked, so this call fires subsGroupCheckBoxItemStateChanged. That
        // turns on organizer grouping in both renderers and both models, which are attached by
        // this point.
        subsGroupCheckBox.setSelected(true);
    }

    /**
     * Shows the window first, then asks for data. Unlike the save requests, this request does not
     * call fireStartFinish(false); onState shows waitingDialog on STARTED and hides it on
     * FINISHED.
     */
    public void startWork()
    {
        setVisible(true);
        Env.net.create("GET_INIT_DATA", Request.data(ZoneId.systemDefault())).send(this);
    }

    /**
     * Applies a GET_INIT_DATA reply. The array is positional: index 0 holds the login user, 1 the
     * agent, 2 a nested array of agent-owned lists, 3 to 10 reference lists and 11 the event type
     * map. The nested array holds users, cities, venues, frontends, acquirings and notifications
     * at indices 0 to 5. Every cast is unchecked, so a change in this layout shows up as a
     * ClassCastException.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void loadData(@NotNull Object[] data)
    {
        Env.user = (LoginUser)data[0];

        final AgentObj agent = (AgentObj)data[1];
        final Object[] initData = (Object[])data[2];

        // Env.authority is the AgentObj that every save path casts back to and updates after a
        // successful save.
        Env.authority = agent;
        // Reference lists are wrapped unmodifiable before being shared through Env.
        Env.aSystemFieldsList = Collections.unmodifiableList((List)data[3]);
        Env.gSystemFieldsList = Collections.unmodifiableList((List)data[4]);
        Env.frontendTypeList = Collections.unmodifiableList((List)data[5]);
        Env.currencyList = Collections.unmodifiableList((List)data[6]);
        Env.taxSystemValueList = Collections.unmodifiableList((List)data[7]);
        Env.vatValueList = Collections.unmodifiableList((List)data[8]);
        Env.paymentAgentValueList = Collections.unmodifiableList((List)data[9]);
        Env.deliveryTypeList = Collections.unmodifiableList((List)data[10]);
        Env.eventTypeMap = Collections.unmodifiableMap((Map)data[11]);

        final List<AuthUserObj> userList = (List<AuthUserObj>)initData[0];

        // Cities and venues are shared through Env; users, frontends, acquirings and notifications
        // go straight into their combos.
        Env.cityList = Collections.unmodifiableList((List)initData[1]);
        Env.venueList = Collections.unmodifiableList((List)initData[2]);

        final List<FrontendObj> frontendList = (List<FrontendObj>)initData[3];
        final List<MAcquiring> acquiringList = (List<MAcquiring>)initData[4];
        final List<NotificationObj> notificationList = (List<NotificationObj>)initData[5];

        // On the first reply the user combo is still empty. On later replies the elements are
        // replaced and each combo is reloaded so it shows the new data. An agent whose previous
        // user list was empty also takes the first-load path.
        final boolean firstLoad = userComboBox.getElements().isEmpty();

        // The agent is the single element of its combo.
        authorityComboBox.setElements(Collections.singletonList(agent));
        userComboBox.setElements(userList);
        frontendComboBox.setElements(frontendList);
        acquiringComboBox.setElements(acquiringList);
        // The one frontend list feeds four combos, and each combo applies its own filter.
        fiscalFrontendComboBox.setElements(frontendList);
        subsFrontendComboBox.setElements(frontendList);
        widgetFrontendComboBox.setElements(frontendList);
        notificationComboBox.setElements(notificationList);

        if (!firstLoad)
        {
            authorityComboBox.reload();
            userComboBox.reload();
            frontendComboBox.reload();
            acquiringComboBox.reload();
            fiscalFrontendComboBox.reload();
            subsFrontendComboBox.reload();
            widgetFrontendComboBox.reload();
            notificationComboBox.reload();
        }

        // The field and its tracker are set together, so the freshly loaded charge does not count
        // as an edit.
        chargeTextField.setValue(agent.getChargePercent());
        chargeChComponentsDispatcher.setValue();

        // The selector is rebuilt from scratch: the placeholder first, then every acquiring in the
        // order received, remembering the one whose id equals the agent's. With acquiringId 12 and
        // loaded ids 5, 12 and 20, the third item is selected; with a null id or no match, the
        // placeholder is selected.
        currentAcquiringComboBox.removeAllItems();
        currentAcquiringComboBox.addItem(noneAcquiring);

        MAcquiring currentAcquiring = null;

        for (MAcquiring acquiring: acquiringList)
        {
            currentAcquiringComboBox.addItem(acquiring);

            // The null check comes first because the agent may have no acquiring assigned.
            if (agent.getAcquiringId() != null && agent.getAcquiringId() == acquiring.getId())
            {
                currentAcquiring = acquiring;
            }
        }

        // The maximum size is pinned to the new preferred size, so the X-axis BoxLayout row does
        // not widen the selector past its content.
        Utils.setMaximumSizeFromPreferred(currentAcquiringComboBox);

        currentAcquiringComboBox.setSelectedItem((currentAcquiring != null) ? currentAcquiring : noneAcquiring);
        // The selection just restored becomes the unedited baseline.
        acquiringChComponentsDispatcher.setValue();

        // setFiscalData keeps the loaded data in the panel; canExit reloads from it when the user
        // discards edits. load then fills the fields editable.
        agentFiscalPanel.setFiscalData(agent.getFiscalData());
        agentFiscalPanel.load(agent.getFiscalData(), true);
        fiscalChComponentsDispatcher.setValue();

        // The minimum size is cleared before refilling, so the width check below measures the new
        // city list and not a width fixed by an earlier load.
        subsCityComboBox.setMinimumSize(null);
        subsCityComboBox.removeAllItems();
        subsCityComboBox.addItem(anyCity);

        // Cities are taken from the agent's own actions and follow the anyCity placeholder.
        for (CityObj city: Env.getCityList(agent.getSubsActionList()))
        {
            subsCityComboBox.addItem(city);
        }

        // ограничиваем минимальную ширину списка городов
        if (subsCityComboBox.getMinimumSize().width > 200)
        {
            // A computed minimum of 340 px is cut to 200; a minimum of 150 px is left as it is.
            Utils.setMinimumWidth(subsCityComboBox, 200);
        }

        // Replaces the agent list's rows. The frontend list is filled separately, when a frontend
        // is selected on the subscriptions tab.
        agentActionListModel.setData(agent.getSubsActionList());
        // Widget parameters are reset because the frontend and action data they came from was just
        // replaced.
        widgetParamsPanel.reset();
    }

    /**
     * Decides whether the window may close or reload. It visits each edited section in a fixed
     * order, switches to that section's tab and asks the user, and the first section left
     * unresolved returns false. For the three dispatcher sections, Yes starts the save and still
     * returns false, so the user has to ask again; No restores the stored value; Cancel or closing
     * the prompt stops. Combo sections use the combo's own canExit prompt.
     */
    private boolean canExit()
    {
        if (authorityComboBox.isEdited())
        {
            // Tab indices follow the order in which initComponents adds the tabs: 0 agent, 1
            // users, 2 charge and frontends, 3 acquiring, 4 fiscal, 5 subscriptions, 6 widget, 7
            // notifications.
            mainPane.setSelectedIndex(0);

            if (!authorityComboBox.canExit())
            {
                return false;
            }
        }

        if (userComboBox.isEdited())
        {
            mainPane.setSelectedIndex(1);

            if (!userComboBox.canExit())
            {
                return false;
            }
        }

        // Read once here; the No branches below restore from it.
        final AgentObj agent = (AgentObj)Env.authority;

        if (chargeChComponentsDispatcher.isEdited())
        {
            mainPane.setSelectedIndex(2);

            final int res = JOptionPane.showConfirmDialog(this, Env.bundle.getString("MainFrame.message.saveCharge"),
                                                          Env.bundle.getString("Common.dialog.questionTitle"),
                                                          JOptionPane.YES_NO_CANCEL_OPTION,
                                                          JOptionPane.QUESTION_MESSAGE);

            if (res == JOptionPane.YES_OPTION)
            {
                // The save waits on the modal dialog, and false is still returned, so one answer
                // never both saves and exits.
                saveChargeButtonActionPerformed();
                return false;
            }
            else if (res == JOptionPane.NO_OPTION)
            {
                // No puts the field back to the agent's stored charge and resets the baseline, so
                // this section stops counting as edited.
                chargeTextField.setValue(agent.getChargePercent());
                chargeChComponentsDispatcher.setValue();
            }

            // A separate check: Yes has already returned and No has already reverted, so this only
            // stops on Cancel or a closed prompt.
            if (res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION)
            {
                return false;
            }
        }

        if (acquiringChComponentsDispatcher.isEdited())
        {
            mainPane.setSelectedIndex(3);

            final int res = JOptionPane.showConfirmDialog(this,
                                                          Env.bundle.getString("MainFrame.message.saveCurrentAcquiring"),
                                                          Env.bundle.getString("Common.dialog.questionTitle"),
                                                          JOptionPane.YES_NO_CANCEL_OPTION,
                                                          JOptionPane.QUESTION_MESSAGE);

            if (res == JOptionPane.YES_OPTION)
            {
                // Same as the charge branch: the save runs, but exit or reload waits for another
                // request.
                saveCurrentAcquiringActionPerformed();
                return false;
            }
            else if (res == JOptionPane.NO_OPTION)
            {
                // No looks up the stored choice again by id among the acquiring combo's elements,
                // falling back to the placeholder.
                MAcquiring currentAcquiring = null;

                if (agent.getAcquiringId() != null)
                {
                    for (MAcquiring acquiring: acquiringComboBox.getElements())
                    {
                        if (agent.getAcquiringId() == acquiring.getId())
                        {
                            currentAcquiring = acquiring;
                        }
                    }
                }

                currentAcquiringComboBox.setSelectedItem((currentAcquiring != null) ? currentAcquiring : noneAcquiring);
                acquiringChComponentsDispatcher.setValue();
            }

            if (res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION)
            {
                return false;
            }
        }

        // The acquiring records share tab 3 with the current-acquiring choice and are checked
        // after it.
        if (acquiringComboBox.isEdited())
        {
            mainPane.setSelectedIndex(3);

            if (!acquiringComboBox.canExit())
            {
                return false;
            }
        }

        if (fiscalChComponentsDispatcher.isEdited())
        {
            mainPane.setSelectedIndex(4);

            final int res = JOptionPane.showConfirmDialog(this, Env.bundle.getString("MainFrame.message.saveFiscalData"),
                                                          Env.bundle.getString("Common.dialog.questionTitle"),
                                                          JOptionPane.YES_NO_CANCEL_OPTION,
                                                          JOptionPane.QUESTION_MESSAGE);

            if (res == JOptionPane.YES_OPTION)
            {
                // Same as the charge branch: the save runs, but exit or reload waits for another
                // request.
                saveAgentFiscalActionPerformed();
                return false;
            }
            else if (res == JOptionPane.NO_OPTION)
            {
                // No reloads the fiscal data the panel was given at load or at the last save,
                // which drops the field edits.
                agentFiscalPanel.load(agentFiscalPanel.getFiscalData(), true);
                fiscalChComponentsDispatcher.setValue();
            }

            if (res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION)
            {
                return false;
            }
        }

        // Frontends sit on tab 2 with charge but are checked after fiscal data, so the prompts do
        // not follow tab order.
        if (frontendComboBox.isEdited())
        {
            mainPane.setSelectedIndex(2);

            if (!frontendComboBox.canExit())
            {
                return false;
            }
        }

        if (fiscalFrontendComboBox.isEdited())
        {
            mainPane.setSelectedIndex(4);

            if (!fiscalFrontendComboBox.canExit())
            {
                return false;
            }
        }

        if (subsFrontendComboBox.isEdited())
        {
            mainPane.setSelectedIndex(5);

            if (!subsFrontendComboBox.canExit())
            {
                return false;
            }
        }

        if (notificationComboBox.isEdited())
        {
            mainPane.setSelectedIndex(7);

            if (!notificationComboBox.canExit())
            {
                return false;
            }
        }

        // Reached when no section is edited, or when every edited one was reverted with No or
        // passed by its combo's prompt.
        return true;
    }

    /**
     * Close requests arrive here because initComponents sets DO_NOTHING_ON_CLOSE. The JVM exits
     * only once canExit has passed every edited section.
     */
    private void thisWindowClosing()
    {
        if (canExit())
        {
            System.exit(0);
        }
    }

    /**
     * The dialog is given the user combo, so a created user can be added to it.
     */
    private void addUserButtonActionPerformed()
    {
        new AddAuthUserDialog(this, userComboBox).setVisible(true);
    }

    /**
     * The new-frontend dialog is given every combo that lists frontends: the frontend, fiscal,
     * subscription and widget tabs.
     */
    private void addFrontendButtonActionPerformed()
    {
        new AddFrontendDialog(this, frontendComboBox, fiscalFrontendComboBox,
                              subsFrontendComboBox, widgetFrontendComboBox, null).setVisible(true);
    }

    /**
     * Hands off to the combo's save flow, which calls AuthorityOperationListener.save.
     */
    private void saveAuthorityButtonActionPerformed()
    {
        authorityComboBox.saveChanges();
    }

    private void saveUserButtonActionPerformed()
    {
        userComboBox.saveChanges();
    }

    /**
     * Checks and sends a new charge percentage. commitEdit parses the text through
     * PositiveNumberFormatter. A parse failure or an empty value refocuses the field and shows an
     * error. After confirmation, SAVE_CHARGE carries the agent id and the new value, and onResult
     * stores the percentage returned in the reply.
     */
    private void saveChargeButtonActionPerformed()
    {
        final AgentObj agent = (AgentObj)Env.authority;
        final BigDecimal currentChargePercent = agent.getChargePercent();
        BigDecimal newChargePercent;

        try
        {
            chargeTextField.commitEdit();
            newChargePercent = (BigDecimal)chargeTextField.getValue();
        }
        catch (ParseException ignored)
        {
            newChargePercent = null;
        }

        if (newChargePercent == null)
        {
            // Focus goes back to the field before the error box appears, so the user can retype
            // straight away.
            chargeTextField.requestFocus();
            JOptionPane.showMessageDialog(this, Env.bundle.getString("MainFrame.message.checkCharge"),
                                          errorTitle, JOptionPane.ERROR_MESSAGE);
            return;
        }

        // compareTo ignores scale, so 5 and 5.00 count as unchanged and nothing is sent.
        if (currentChargePercent.compareTo(newChargePercent) == 0)
        {
            return;
        }

        if (JOptionPane.showConfirmDialog(this, Env.bundle.getString("MainFrame.message.saveChargeConfirm"),
                                          Env.bundle.getString("Common.dialog.confirmTitle"),
                                          JOptionPane.YES_NO_OPTION,
                                          JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
        {
            // Sent with fireStartFinish(false) and followed by setVisible(true), which holds this
            // call until onResult or onError hides the dialog.
            Env.net.create("SAVE_CHARGE", Request.array(Env.authority.getId(), newChargePercent))
                            .fireStartFinish(false).send(this);
            waitingDialog.setVisible(true);
        }
    }

    private void saveFrontendButtonActionPerformed()
    {
        frontendComboBox.saveChanges();
    }

    /**
     * Sends the selected acquiring as the agent's current one. onResult reads the id back from
     * slot 1 of this request's data, not from the reply.
     */
    private void saveCurrentAcquiringActionPerformed()
    {
        final AgentObj agent = (AgentObj)Env.authority;
        final MAcquiring acquiring = currentAcquiringComboBox.getSelectedItem();

        if (acquiring == null)
        {
            return;
        }

        // The placeholder is sent as a null id, which clears the agent's acquiring.
        final Long acquiringId = (acquiring != noneAcquiring) ? acquiring.getId() : null;

        Env.net.create("SAVE_CURRENT_ACQUIRING", Request.array(agent.getId(), acquiringId))
                    .fireStartFinish(false).send(this);
        waitingDialog.setVisible(true);
    }

    /**
     * The dialog receives both acquiring combos.
     */
    private void addAcquiringButtonActionPerformed()
    {
        new AddAcquiringDialog(this, acquiringComboBox, currentAcquiringComboBox, null).setVisible(true);
    }

    private void saveAcquiringButtonActionPerformed()
    {
        acquiringComboBox.saveChanges();
    }

    /**
     * Checks the agent fiscal panel, builds fiscal data from it and sends SAVE_FISCAL_DATA as
     * agent id, null, data. onResult tells agent saves from frontend saves by which of the first
     * two slots is non-null.
     */
    private void saveAgentFiscalActionPerformed()
    {
        // check shows its own messages with the frame as parent; false sends nothing.
        if (!agentFiscalPanel.check(this))
        {
            return;
        }

        final FiscalDataObj fiscalData = agentFiscalPanel.createFiscalData();
        final AgentObj agent = (AgentObj)Env.authority;

        Env.net.create("SAVE_FISCAL_DATA", Request.array(agent.getId(), null, fiscalData)).fireStartFinish(false).send(this);
        waitingDialog.setVisible(true);
    }

    private void saveFrontendFiscalActionPerformed()
    {
        fiscalFrontendComboBox.saveChanges();
    }

    /**
     * Ticking the box fills the frontend fiscal panel, editable, with the data it already holds,
     * or, if it holds none, with the agent's fiscal data as a starting point. Unticking loads
     * nothing and leaves the panel read-only.
     */
    private void frontendFiscalEnabledCheckBoxItemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            final AgentObj agent = (AgentObj)Env.authority;

            if (frontendFiscalPanel.getFiscalData() == null)
            {
                frontendFiscalPanel.load(agent.getFiscalData(), true);
            }
            else
            {
                frontendFiscalPanel.load(frontendFiscalPanel.getFiscalData(), true);
            }
        }
        else
        {
            frontendFiscalPanel.load(null, false);
        }
    }

    private void saveSubsButtonActionPerformed()
    {
        subsFrontendComboBox.saveChanges();
    }

    /**
     * Only SELECTED events are handled, so the DESELECTED event for the previous city is ignored.
     * Both selections are cleared first so that no hidden row stays selected once the filter
     * changes. The placeholder, or no selection at all, gives a null city filter.
     */
    private void subsCityComboBoxItemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            agentActionList.clearSelection();
            frontendActionList.clearSelection();

            final CityObj city = subsCityComboBox.getSelectedItem();
            final Long cityId = (city == null || city == anyCity) ? null : city.getId();

            subsActionFilter1.setCityId(cityId);
            subsActionFilter2.setCityId(cityId);
        }
    }

    /**
     * With all actions offered, the frontend's own list is disabled and greyed; unticking enables
     * it. Clearing the agent selection also refreshes addSubsButton, whose state depends on this
     * checkbox.
     */
    private void allActionsCheckBoxItemStateChanged(ItemEvent e)
    {
        final boolean selected = (e.getStateChange() == ItemEvent.SELECTED);

        agentActionList.clearSelection();
        frontendActionList.clearSelection();
        frontendActionList.setEnabled(!selected);
        frontendActionList.setBackground(frontendActionList.isEnabled() ? listEnabledColor : listDisabledColor);
    }

    private void accessibilityHyperlinkActionPerformed()
    {
        new AccessibilityDialog(this, subsFrontendComboBox).setVisible(true);
    }

    /**
     * Only final selection events are handled. Adding is allowed only when agent rows are selected
     * and all-actions is unticked.
     */
    private void agentActionListValueChanged(ListSelectionEvent e)
    {
        if (!e.getValueIsAdjusting())
        {
            addSubsButton.setEnabled(!agentActionList.isSelectionEmpty() && !allActionsCheckBox.isSelected());
        }
    }

    /**
     * The delete button follows the frontend list's selection alone.
     */
    private void subsActionListValueChanged(ListSelectionEvent e)
    {
        if (!e.getValueIsAdjusting())
        {
            delSubsButton.setEnabled(!frontendActionList.isSelectionEmpty());
        }
    }

    /**
     * Copies the selected agent rows into the frontend model. getSelectedValuesList returns row
     * values, so filtering does not shift them.
     */
    private void addSubsButtonActionPerformed()
    {
        final List<SubsActionObj> elementList = agentActionList.getSelectedValuesList();
        frontendActionListModel.addActionList(elementList);
    }

    /**
     * Selected indices are positions in the filtered view, so each is converted to its model
     * position before removal. If the filter hides model rows 0 and 1, view row 0 is model row 2,
     * and removing index 0 without conversion would delete a hidden row.
     */
    private void delSubsButtonActionPerformed()
    {
        final int[] indices = frontendActionList.getSelectedIndices();
        final int[] modelIndices = new int[indices.length];

        for (int i = 0; i < indices.length; i++)
        {
            modelIndices[i] = frontendActionList.convertIndexToModel(indices[i]);
        }

        frontendActionListModel.remove(modelIndices);
    }

    /**
     * Turns the actual-only filter on or off in both lists together, after clearing the
     * selections.
     */
    private void subsFilterCheckBoxItemStateChanged(ItemEvent e)
    {
        agentActionList.clearSelection();
        frontendActionList.clearSelection();

        subsActionFilter1.setFilterActual(e.getStateChange() == ItemEvent.SELECTED);
        subsActionFilter2.setFilterActual(e.getStateChange() == ItemEvent.SELECTED);
    }

    /**
     * Grouping changes row positions, so the selections are cleared between updating the renderers
     * and regrouping both models.
     */
    private void subsGroupCheckBoxItemStateChanged(ItemEvent e)
    {
        final boolean selected = (e.getStateChange() == ItemEvent.SELECTED);

        agentActionListRenderer.setShowOrganizer(selected);
        frontendActionListRenderer.setShowOrganizer(selected);

        agentActionList.clearSelection();
        frontendActionList.clearSelection();

        agentActionListModel.setGroupByOrganizer(selected);
        frontendActionListModel.setGroupByOrganizer(selected);
    }

    private void addNotificationButtonActionPerformed()
    {
        new AddNotificationDialog(this, notificationComboBox, null).setVisible(true);
    }

    private void saveNotificationButtonActionPerformed()
    {
        notificationComboBox.saveChanges();
    }

    /**
     * Deletes the selected notification after a confirmation. The object travels as the request
     * tag, so onResult removes exactly that element even if the selection has changed by then. The
     * request does not call fireStartFinish(false), so onState drives the waiting dialog.
     */
    private void delNotificationButtonActionPerformed()
    {
        final NotificationObj notification = notificationComboBox.getSelectedElement();

        if (notification == null)
        {
            return;
        }

        if (JOptionPane.showConfirmDialog(this, Env.bundle.getString("MainFrame.message.delNotificationConfirm"),
                                          Env.bundle.getString("Common.dialog.questionTitle"),
                                          JOptionPane.YES_NO_OPTION,
                                          JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
        {
            Env.net.create("DEL_NOTIFICATION", Request.data(notification.getId())).tag(notification).send(this);
        }
    }

    /**
     * Creates every component, sets up the frame and adds the eight tabs in the order that
     * canExit's tab indices assume. Fields are created here before the constructor wires them; the
     * locals are panels, labels and buttons that no other method needs.
     */
    @SuppressWarnings("Duplicates")
    private void initComponents()
    {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents

        final ResourceBundle bundle = ResourceBundle.getBundle("resources.locale", Env.control);

        statusBarPanel = new StatusBarPanel();
        mainPane = new FixedTabbedPane();

        final JPanel authorityMainPanel = new JPanel();
        final JPanel authorityPanel = new JPanel();

        authorityComboBox = new OperationComboBox<>();
        saveAuthorityButton = new JButton();
        authorityInfoPanel = new AuthorityPanel();

        final JPanel userMainPanel = new JPanel();
        final JPanel userPanel = new JPanel();
        final JLabel userLabel = new JLabel();

        userComboBox = new OperationComboBox<>();

        final JButton addUserButton = new JButton();

        saveUserButton = new JButton();
        userInfoPanel = new AuthUserPanel();

        final JPanel frontendsPanel = new JPanel();
        final JPanel chargePanel = new JPanel();
        final JLabel agentChargeLabel = new JLabel();

        chargeTextField = new JFormattedTextField(new PositiveNumberFormatter());

        final JLabel label2 = new JLabel();

        saveChargeButton = new JButton();

        final JPanel frontendPanel = new JPanel();
        final JLabel frontendLabel = new JLabel();

        frontendComboBox = new OperationComboBox<>();

        final JButton addFrontendButton = new JButton();

        saveFrontendButton = new JButton();
        frontendInfoPanel = new FrontendPanel();

        final JPanel acquiringPanel = new JPanel();
        final JPanel currentAcquiringPanel = new JPanel();
        final JLabel currentAcquiringLabel = new JLabel();
        final HorizontalStrut horizontalStrut2 = new HorizontalStrut();

        currentAcquiringComboBox = new SuggestionComboBox<>();

        final HorizontalStrut horizontalStrut3 = new HorizontalStrut();

        saveCurrentAcquiringButton = new JButton();

        final JPanel acquiringPanel2 = new JPanel();
        final JLabel acquiringLabel = new JLabel();

        acquiringComboBox = new OperationComboBox<>();

        final JButton addAcquiringButton = new JButton();

        saveAcquiringButton = new JButton();
        acquiringInfoPanel = new AcquiringPanel();

        final JPanel fiscalDataPanel = new JPanel();
        final JPanel fiscalAgentPanel = new JPanel();

        agentFiscalPanel = new FiscalPanel();
        saveAgentFiscalButton = new JButton();

        final JPanel fiscalFrontendPanel = new JPanel();
        final JLabel fiscalFrontendLabel = new JLabel();

        fiscalFrontendComboBox = new OperationComboBox<>();
        saveFrontendFiscalButton = new JButton();
        frontendFiscalEnabledCheckBox = new JCheckBox();
        frontendFiscalPanel = new FiscalPanel();

        final JPanel agentSubsPanel = new JPanel();
        final JPanel subsFrontendPanel = new JPanel();
        final JLabel subsFrontendLabel = new JLabel();

        subsFrontendComboBox = new OperationComboBox<>();
        subsCityComboBox = new SuggestionComboBox<>();
        saveSubsButton = new JButton();

        final JPanel subsSetPanel = new JPanel();

        allActionsCheckBox = new JCheckBox();
        accessibilityHyperlink = new JXHyperlink();
        // The clicked color is set to the unclicked one, so the link looks the same after use.
        accessibilityHyperlink.setClickedColor(accessibilityHyperlink.getUnclickedColor());

        final JPanel subsPanel = new JPanel();

        subsHeaderLabel1 = new JLabel();
        subsHeaderLabel2 = new JLabel();
        subsScrollPane1 = new JScrollPane();
        agentActionList = new JXList();
        subsScrollPane2 = new JScrollPane();
        frontendActionList = new JXList();
        addSubsButton = new JButton();
        delSubsButton = new JButton();
        subsFilterCheckBox = new JCheckBox();
        subsGroupCheckBox = new JCheckBox();

        final JPanel widgetPanel = new JPanel();
        final JPanel widgetFrontendPanel = new JPanel();
        final JLabel widgetFrontendLabel = new JLabel();

        widgetFrontendComboBox = new OperationComboBox<>();
        widgetParamsPanel = new WidgetParamsPanel();
        widgetLinksPanel = new WidgetLinksPanel();

        final JPanel notificationsPanel = new JPanel();
        final JPanel notificationPanel = new JPanel();
        final JLabel notificationLabel = new JLabel();

        notificationComboBox = new OperationComboBox<>();

        final JButton addNotificationButton = new JButton();

        delNotificationButton = new JButton();
        saveNotificationButton = new JButton();
        notificationInfoPanel = new NotificationPanel();

        //======== this ========
        setIconImages(Env.frameIcons);
        // Closing is routed through thisWindowClosing, so unsaved changes can stop it.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(bundle.getString("MainFrame.this.title"));
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                thisWindowClosing();
            }
        });
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        // The status bar sits below the tabs for the life of the window.
        contentPane.add(statusBarPanel, BorderLayout.SOUTH);

        //======== mainPane ========
        {
            mainPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

            //======== authorityMainPanel ========
            {
                authorityMainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                authorityMainPanel.setLayout(new GridBagLayout());
                ((GridBagLayout)authorityMainPanel.getLayout()).columnWidths = new int[] {600};
                ((GridBagLayout)authorityMainPanel.getLayout()).rowHeights = new int[] {0, 0, 0};
                ((GridBagLayout)authorityMainPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};

                //======== authorityPanel ========
                {
                    // The agent combo is disabled: loadData gives it one element, the logged-in
                    // agent, so it serves only for the edit and save logic.
                    authorityPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout)authorityPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
                    ((GridBagLayout)authorityPanel.getLayout()).rowHeights = new int[] {0, 0};
                    ((GridBagLayout)authorityPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 1.0E-4};
                    ((GridBagLayout)authorityPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                    //---- authorityComboBox ----
                    authorityComboBox.setEnabled(false);
                    authorityPanel.add(authorityComboBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- saveAuthorityButton ----
                    saveAuthorityButton.setIcon(new ImageIcon(getClass().getResource("/resources/save.png")));
                    saveAuthorityButton.setMargin(new Insets(2, 2, 2, 2));
                    saveAuthorityButton.setToolTipText(bundle.getString("MainFrame.saveAuthorityButton.toolTipText"));
                    // Save buttons start disabled; the combos enable them once an edit is seen.
                    saveAuthorityButton.setEnabled(false);
                    saveAuthorityButton.addActionListener(e -> saveAuthorityButtonActionPerformed());
                    authorityPanel.add(saveAuthorityButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                }
                authorityMainPanel.add(authorityPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //---- authorityInfoPanel ----
                authorityInfoPanel.setOperatorMode(false);
                authorityMainPanel.add(authorityInfoPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
            }
            // Tab 0.
            mainPane.addTab(bundle.getString("MainFrame.authorityMainPanel.tab.title"), authorityMainPanel);

            //======== userMainPanel ========
            {
                userMainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                userMainPanel.setLayout(new GridBagLayout());
                ((GridBagLayout)userMainPanel.getLayout()).columnWidths = new int[] {600};
                ((GridBagLayout)userMainPanel.getLayout()).rowHeights = new int[] {0, 0, 0};
                ((GridBagLayout)userMainPanel.getLayout()).rowWeights = new double[] {0.0, 1.0, 1.0E-4};

                //======== userPanel ========
                {
                    userPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout)userPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
                    ((GridBagLayout)userPanel.getLayout()).rowHeights = new int[] {0, 0};
                    ((GridBagLayout)userPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 0.0, 1.0E-4};
                    ((GridBagLayout)userPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                    //---- userLabel ----
                    userLabel.setText(bundle.getString("MainFrame.userLabel.text"));
                    userPanel.add(userLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- userComboBox ----
                    userComboBox.setChangeConfirmText(bundle.getString("MainFrame.userComboBox.changeConfirmText"));
                    userPanel.add(userComboBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- addUserButton ----
                    addUserButton.setIcon(new ImageIcon(getClass().getResource("/resources/plus.png")));
                    addUserButton.setMargin(new Insets(1, 1, 1, 1));
                    addUserButton.setToolTipText(bundle.getString("MainFrame.addUserButton.toolTipText"));
                    addUserButton.addActionListener(e -> addUserButtonActionPerformed());
                    userPanel.add(addUserButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- saveUserButton ----
                    saveUserButton.setIcon(new ImageIcon(getClass().getResource("/resources/save.png")));
                    saveUserButton.setMargin(new Insets(2, 2, 2, 2));
                    saveUserButton.setToolTipText(bundle.getString("MainFrame.saveUserButton.toolTipText"));
                    saveUserButton.setEnabled(false);
                    saveUserButton.addActionListener(e -> saveUserButtonActionPerformed());
                    userPanel.add(saveUserButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                }
                userMainPanel.add(userPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));
                userMainPanel.add(userInfoPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
            }
            // Tab 1.
            mainPane.addTab(bundle.getString("MainFrame.userMainPanel.tab.title"), userMainPanel);

            //======== frontendsPanel ========
            {
                frontendsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                frontendsPanel.setLayout(new GridBagLayout());
                ((GridBagLayout)frontendsPanel.getLayout()).columnWidths = new int[] {600};
                ((GridBagLayout)frontendsPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
                ((GridBagLayout)frontendsPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};

                //======== chargePanel ========
                {
                    chargePanel.setBorder(new EmptyBorder(0, 0, 5, 0));
                    chargePanel.setLayout(new GridBagLayout());
                    ((GridBagLayout)chargePanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
                    ((GridBagLayout)chargePanel.getLayout()).rowHeights = new int[] {0, 0};
                    ((GridBagLayout)chargePanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
                    ((GridBagLayout)chargePanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                    //---- agentChargeLabel ----
                    agentChargeLabel.setText(bundle.getString("MainFrame.agentChargeLabel.text"));
                    chargePanel.add(agentChargeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- chargeTextField ----
                    chargeTextField.setColumns(5);
                    chargePanel.add(chargeTextField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- label2 ----
                    label2.setText("%");
                    chargePanel.add(label2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- saveChargeButton ----
                    saveChargeButton.setIcon(new ImageIcon(getClass().getResource("/resources/save.png")));
                    saveChargeButton.setMargin(new Insets(2, 2, 2, 2));
                    saveChargeButton.setToolTipText(bundle.getString("MainFrame.saveChargeButton.toolTipText"));
                    // Unlike most save buttons, the charge button starts enabled;
                    // saveChargeButtonActionPerformed itself skips unchanged values.
                    saveChargeButton.addActionListener(e -> saveChargeButtonActionPerformed());
                    chargePanel.add(saveChargeButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                }
                frontendsPanel.add(chargePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //======== frontendPanel ========
                {
                    frontendPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout)frontendPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
                    ((GridBagLayout)frontendPanel.getLayout()).rowHeights = new int[] {0, 0};
                    ((GridBagLayout)frontendPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 0.0, 1.0E-4};
                    ((GridBagLayout)frontendPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                    //---- frontendLabel ----
                    frontendLabel.setText(bundle.getString("MainFrame.frontendLabel.text"));
                    frontendPanel.add(frontendLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- frontendComboBox ----
                    frontendComboBox.setChangeConfirmText(bundle.getString("MainFrame.frontendComboBox.changeConfirmText"));
                    frontendPanel.add(frontendComboBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- addFrontendButton ----
                    addFrontendButton.setIcon(new ImageIcon(getClass().getResource("/resources/plus.png")));
                    addFrontendButton.setMargin(new Insets(1, 1, 1, 1));
                    addFrontendButton.setToolTipText(bundle.getString("MainFrame.addFrontendButton.toolTipText"));
                    addFrontendButton.addActionListener(e -> addFrontendButtonActionPerformed());
                    frontendPanel.add(addFrontendButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- saveFrontendButton ----
                    saveFrontendButton.setIcon(new ImageIcon(getClass().getResource("/resources/save.png")));
                    saveFrontendButton.setMargin(new Insets(2, 2, 2, 2));
                    saveFrontendButton.setToolTipText(bundle.getString("MainFrame.saveFrontendButton.toolTipText"));
                    saveFrontendButton.setEnabled(false);
                    saveFrontendButton.addActionListener(e -> saveFrontendButtonActionPerformed());
                    frontendPanel.add(saveFrontendButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                }
                frontendsPanel.add(frontendPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));
                frontendsPanel.add(frontendInfoPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
            }
            // Tab 2, with the charge row above the frontend editor; canExit selects this index for
            // both.
            mainPane.addTab(bundle.getString("MainFrame.frontendsPanel.tab.title"), frontendsPanel);

            //======== acquiringPanel ========
            {
                acquiringPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                acquiringPanel.setLayout(new GridBagLayout());
                ((GridBagLayout)acquiringPanel.getLayout()).columnWidths = new int[] {600};
                ((GridBagLayout)acquiringPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
                ((GridBagLayout)acquiringPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0, 1.0E-4};

                //======== currentAcquiringPanel ========
                {
                    // A horizontal box row: label, 5 px strut, selector, 5 px strut, save button.
                    currentAcquiringPanel.setLayout(new BoxLayout(currentAcquiringPanel, BoxLayout.X_AXIS));

                    //---- currentAcquiringLabel ----
                    currentAcquiringLabel.setText(bundle.getString("MainFrame.currentAcquiringLabel.text"));
                    currentAcquiringPanel.add(currentAcquiringLabel);

                    //---- horizontalStrut2 ----
                    horizontalStrut2.setWidth(5);
                    currentAcquiringPanel.add(horizontalStrut2);

                    //---- currentAcquiringComboBox ----
                    currentAcquiringComboBox.setExcludeFirstItem(true);
                    currentAcquiringPanel.add(currentAcquiringComboBox);

                    //---- horizontalStrut3 ----
                    horizontalStrut3.setWidth(5);
                    currentAcquiringPanel.add(horizontalStrut3);

                    //---- saveCurrentAcquiringButton ----
                    saveCurrentAcquiringButton.setIcon(new ImageIcon(getClass().getResource("/resources/save.png")));
                    saveCurrentAcquiringButton.setMargin(new Insets(2, 2, 2, 2));
                    saveCurrentAcquiringButton.setToolTipText(bundle.getString("MainFrame.saveCurrentAcquiringButton.toolTipText"));
                    // This save button also starts enabled; saveCurrentAcquiringActionPerformed
                    // sends whatever is selected.
                    saveCurrentAcquiringButton.addActionListener(e -> saveCurrentAcquiringActionPerformed());
                    currentAcquiringPanel.add(saveCurrentAcquiringButton);
                }
                acquiringPanel.add(currentAcquiringPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //======== acquiringPanel2 ========
                {
                    acquiringPanel2.setBorder(new CompoundBorder(
                        new MatteBorder(1, 0, 0, 0, Color.black),
                        new EmptyBorder(10, 0, 0, 0)));
                    acquiringPanel2.setLayout(new GridBagLayout());
                    ((GridBagLayout)acquiringPanel2.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
                    ((GridBagLayout)acquiringPanel2.getLayout()).rowHeights = new int[] {0, 0};
                    ((GridBagLayout)acquiringPanel2.getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 0.0, 1.0E-4};
                    ((GridBagLayout)acquiringPanel2.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                    //---- acquiringLabel ----
                    acquiringLabel.setText(bundle.getString("MainFrame.acquiringLabel.text"));
                    acquiringPanel2.add(acquiringLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- acquiringComboBox ----
                    acquiringComboBox.setChangeConfirmText(bundle.getString("MainFrame.acquiringComboBox.changeConfirmText"));
                    acquiringPanel2.add(acquiringComboBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- addAcquiringButton ----
                    addAcquiringButton.setIcon(new ImageIcon(getClass().getResource("/resources/plus.png")));
                    addAcquiringButton.setMargin(new Insets(1, 1, 1, 1));
                    addAcquiringButton.setToolTipText(bundle.getString("MainFrame.addAcquiringButton.toolTipText"));
                    addAcquiringButton.addActionListener(e -> addAcquiringButtonActionPerformed());
                    acquiringPanel2.add(addAcquiringButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- saveAcquiringButton ----
                    saveAcquiringButton.setIcon(new ImageIcon(getClass().getResource("/resources/save.png")));
                    saveAcquiringButton.setMargin(new Insets(2, 2, 2, 2));
                    saveAcquiringButton.setToolTipText(bundle.getString("MainFrame.saveAcquiringButton.toolTipText"));
                    saveAcquiringButton.setEnabled(false);
                    saveAcquiringButton.addActionListener(e -> saveAcquiringButtonActionPerformed());
                    acquiringPanel2.add(saveAcquiringButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                }
                acquiringPanel.add(acquiringPanel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //---- acquiringInfoPanel ----
                acquiringInfoPanel.setOperatorMode(false);
                acquiringPanel.add(acquiringInfoPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
            }
            // Tab 3.
            mainPane.addTab(bundle.getString("MainFrame.acquiringPanel.tab.title"), acquiringPanel);

            //======== fiscalDataPanel ========
            {
                fiscalDataPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                fiscalDataPanel.setLayout(new GridBagLayout());
                ((GridBagLayout)fiscalDataPanel.getLayout()).columnWidths = new int[] {600};
                ((GridBagLayout)fiscalDataPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0};
                ((GridBagLayout)fiscalDataPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};

                //======== fiscalAgentPanel ========
                {
                    fiscalAgentPanel.setBorder(new EmptyBorder(0, 0, 5, 0));
                    fiscalAgentPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout)fiscalAgentPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
                    ((GridBagLayout)fiscalAgentPanel.getLayout()).rowHeights = new int[] {0, 0};
                    ((GridBagLayout)fiscalAgentPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0E-4};
                    ((GridBagLayout)fiscalAgentPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                    //---- agentFiscalPanel ----
                    fiscalAgentPanel.add(agentFiscalPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- saveAgentFiscalButton ----
                    saveAgentFiscalButton.setIcon(new ImageIcon(getClass().getResource("/resources/save.png")));
                    saveAgentFiscalButton.setMargin(new Insets(2, 2, 2, 2));
                    saveAgentFiscalButton.setToolTipText(bundle.getString("MainFrame.saveAgentFiscalButton.toolTipText"));
                    saveAgentFiscalButton.setEnabled(false);
                    saveAgentFiscalButton.addActionListener(e -> saveAgentFiscalActionPerformed());
                    fiscalAgentPanel.add(saveAgentFiscalButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));
                }
                fiscalDataPanel.add(fiscalAgentPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //======== fiscalFrontendPanel ========
                {
                    fiscalFrontendPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout)fiscalFrontendPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0};
                    ((GridBagLayout)fiscalFrontendPanel.getLayout()).rowHeights = new int[] {0, 0};
                    ((GridBagLayout)fiscalFrontendPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 1.0E-4};
                    ((GridBagLayout)fiscalFrontendPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                    //---- fiscalFrontendLabel ----
                    fiscalFrontendLabel.setText(bundle.getString("MainFrame.frontendLabel.text"));
                    fiscalFrontendPanel.add(fiscalFrontendLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- fiscalFrontendComboBox ----
                    fiscalFrontendComboBox.setChangeConfirmText(bundle.getString("MainFrame.fiscalFrontendComboBox.changeConfirmText"));
                    fiscalFrontendPanel.add(fiscalFrontendComboBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- saveFrontendFiscalButton ----
                    saveFrontendFiscalButton.setIcon(new ImageIcon(getClass().getResource("/resources/save.png")));
                    saveFrontendFiscalButton.setMargin(new Insets(2, 2, 2, 2));
                    saveFrontendFiscalButton.setToolTipText(bundle.getString("MainFrame.saveFrontendFiscalButton.toolTipText"));
                    saveFrontendFiscalButton.setEnabled(false);
                    saveFrontendFiscalButton.addActionListener(e -> saveFrontendFiscalActionPerformed());
                    fiscalFrontendPanel.add(saveFrontendFiscalButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                }
                fiscalDataPanel.add(fiscalFrontendPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //---- frontendFiscalEnabledCheckBox ----
                frontendFiscalEnabledCheckBox.setText(bundle.getString("MainFrame.frontendFiscalEnabledCheckBox.text"));
                // Attached before any frontend is loaded; FiscalFrontendOperationListener toggles
                // the box, which fires this listener.
                frontendFiscalEnabledCheckBox.addItemListener(e -> frontendFiscalEnabledCheckBoxItemStateChanged(e));
                fiscalDataPanel.add(frontendFiscalEnabledCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //---- frontendFiscalPanel ----
                fiscalDataPanel.add(frontendFiscalPanel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                    new Insets(0, 0, 0, 0), 0, 0));
            }
            // Tab 4.
            mainPane.addTab(bundle.getString("MainFrame.fiscalDataPanel.tab.title"), fiscalDataPanel);

            //======== agentSubsPanel ========
            {
                agentSubsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                agentSubsPanel.setLayout(new GridBagLayout());
                ((GridBagLayout)agentSubsPanel.getLayout()).columnWidths = new int[] {600};
                ((GridBagLayout)agentSubsPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
                ((GridBagLayout)agentSubsPanel.getLayout()).columnWeights = new double[] {1.0};
                ((GridBagLayout)agentSubsPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0, 1.0E-4};

                //======== subsFrontendPanel ========
                {
                    subsFrontendPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout)subsFrontendPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
                    ((GridBagLayout)subsFrontendPanel.getLayout()).rowHeights = new int[] {0, 0};
                    ((GridBagLayout)subsFrontendPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 0.0, 1.0E-4};
                    ((GridBagLayout)subsFrontendPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                    //---- subsFrontendLabel ----
                    subsFrontendLabel.setText(bundle.getString("MainFrame.frontendLabel.text"));
                    subsFrontendPanel.add(subsFrontendLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- subsFrontendComboBox ----
                    subsFrontendComboBox.setChangeConfirmText(bundle.getString("MainFrame.subsFrontendComboBox.changeConfirmText"));
                    subsFrontendPanel.add(subsFrontendComboBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- subsCityComboBox ----
                    subsCityComboBox.addItemListener(e -> subsCityComboBoxItemStateChanged(e));
                    subsFrontendPanel.add(subsCityComboBox, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- saveSubsButton ----
                    saveSubsButton.setIcon(new ImageIcon(getClass().getResource("/resources/save.png")));
                    saveSubsButton.setMargin(new Insets(2, 2, 2, 2));
                    saveSubsButton.setToolTipText(bundle.getString("MainFrame.saveSubsButton.toolTipText"));
                    saveSubsButton.setEnabled(false);
                    saveSubsButton.addActionListener(e -> saveSubsButtonActionPerformed());
                    subsFrontendPanel.add(saveSubsButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                }
                agentSubsPanel.add(subsFrontendPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //======== subsSetPanel ========
                {
                    subsSetPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout)subsSetPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
                    ((GridBagLayout)subsSetPanel.getLayout()).rowHeights = new int[] {0, 0};
                    ((GridBagLayout)subsSetPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 1.0E-4};
                    ((GridBagLayout)subsSetPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                    //---- allActionsCheckBox ----
                    allActionsCheckBox.setText(bundle.getString("MainFrame.allActionsCheckBox.text"));
                    // Starts ticked, matching frontendActionList starting disabled below. The
                    // listener is attached afterwards, so this initial value does not fire it.
                    allActionsCheckBox.setSelected(true);
                    allActionsCheckBox.addItemListener(e -> allActionsCheckBoxItemStateChanged(e));
                    subsSetPanel.add(allActionsCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- accessibilityHyperlink ----
                    accessibilityHyperlink.setText(bundle.getString("MainFrame.accessibilityHyperlink.text"));
                    accessibilityHyperlink.addActionListener(e -> accessibilityHyperlinkActionPerformed());
                    subsSetPanel.add(accessibilityHyperlink, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                        new Insets(0, 0, 0, 0), 0, 0));
                }
                agentSubsPanel.add(subsSetPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //======== subsPanel ========
                {
                    subsPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout)subsPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0};
                    ((GridBagLayout)subsPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0};
                    ((GridBagLayout)subsPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 1.0, 1.0E-4};
                    ((GridBagLayout)subsPanel.getLayout()).rowWeights = new double[] {0.0, 1.0, 0.0, 0.0, 1.0, 0.0, 1.0E-4};

                    //---- subsHeaderLabel1 ----
                    subsHeaderLabel1.setText(bundle.getString("MainFrame.subsHeaderLabel1.text"));
                    subsPanel.add(subsHeaderLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 5, 5), 0, 0));

                    //---- subsHeaderLabel2 ----
                    subsHeaderLabel2.setText(bundle.getString("MainFrame.subsHeaderLabel2.text"));
                    subsPanel.add(subsHeaderLabel2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 5, 0), 0, 0));

                    //======== subsScrollPane1 ========
                    {

                        //---- agentActionList ----
                        agentActionList.setToolTipText(bundle.getString("MainFrame.agentActionList.toolTipText"));
                        agentActionList.setDragEnabled(true);
                        agentActionList.setVisibleRowCount(20);
                        agentActionList.addListSelectionListener(e -> agentActionListValueChanged(e));
                        subsScrollPane1.setViewportView(agentActionList);
                    }
                    // Both lists span grid rows 1 to 4, with the add and delete buttons in rows 2
                    // and 3 of the middle column. Rows 1 and 4 carry weight 1, so the buttons stay
                    // centred vertically between them.
                    subsPanel.add(subsScrollPane1, new GridBagConstraints(0, 1, 1, 4, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 5, 5), 0, 0));

                    //======== subsScrollPane2 ========
                    {

                        //---- frontendActionList ----
                        frontendActionList.setToolTipText(bundle.getString("MainFrame.frontendActionList.toolTipText"));
                        frontendActionList.setDragEnabled(true);
                        frontendActionList.setVisibleRowCount(20);
                        frontendActionList.setEnabled(false);
                        frontendActionList.addListSelectionListener(e -> subsActionListValueChanged(e));
                        subsScrollPane2.setViewportView(frontendActionList);
                    }
                    subsPanel.add(subsScrollPane2, new GridBagConstraints(2, 1, 1, 4, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 5, 0), 0, 0));

                    //---- addSubsButton ----
                    addSubsButton.setText(bundle.getString("MainFrame.addSubsButton.text"));
                    addSubsButton.setMargin(new Insets(2, 4, 2, 4));
                    addSubsButton.setEnabled(false);
                    addSubsButton.addActionListener(e -> addSubsButtonActionPerformed());
                    subsPanel.add(addSubsButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 5, 5), 0, 0));

                    //---- delSubsButton ----
                    delSubsButton.setText(bundle.getString("MainFrame.delSubsButton.text"));
                    delSubsButton.setMargin(new Insets(2, 4, 2, 4));
                    delSubsButton.setEnabled(false);
                    delSubsButton.addActionListener(e -> delSubsButtonActionPerformed());
                    subsPanel.add(delSubsButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 5, 5), 0, 0));

                    //---- subsFilterCheckBox ----
                    subsFilterCheckBox.setText(bundle.getString("MainFrame.subsFilterCheckBox.text"));
                    subsFilterCheckBox.addItemListener(e -> subsFilterCheckBoxItemStateChanged(e));
                    subsPanel.add(subsFilterCheckBox, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- subsGroupCheckBox ----
                    subsGroupCheckBox.setText(bundle.getString("MainFrame.subsGroupCheckBox.text"));
                    // Attached while the box is unticked, so the constructor's later
                    // setSelected(true) fires it.
                    subsGroupCheckBox.addItemListener(e -> subsGroupCheckBoxItemStateChanged(e));
                    subsPanel.add(subsGroupCheckBox, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                        new Insets(0, 0, 0, 0), 0, 0));
                }
                agentSubsPanel.add(subsPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
            }
            // Tab 5.
            mainPane.addTab(bundle.getString("MainFrame.agentSubsPanel.tab.title"), agentSubsPanel);

            //======== widgetPanel ========
            {
                widgetPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                widgetPanel.setLayout(new GridBagLayout());
                ((GridBagLayout)widgetPanel.getLayout()).columnWidths = new int[] {725, 0};
                ((GridBagLayout)widgetPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
                ((GridBagLayout)widgetPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
                ((GridBagLayout)widgetPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};

                //======== widgetFrontendPanel ========
                {
                    widgetFrontendPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout)widgetFrontendPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0, 0};
                    ((GridBagLayout)widgetFrontendPanel.getLayout()).rowHeights = new int[] {0, 0};
                    ((GridBagLayout)widgetFrontendPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 1.0, 0.0, 1.0E-4};
                    ((GridBagLayout)widgetFrontendPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                    //---- widgetFrontendLabel ----
                    widgetFrontendLabel.setText(bundle.getString("MainFrame.frontendLabel.text"));
                    widgetFrontendPanel.add(widgetFrontendLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));
                    widgetFrontendPanel.add(widgetFrontendComboBox, new GridBagConstraints(1, 0, 4, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                }
                widgetPanel.add(widgetFrontendPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));
                widgetPanel.add(widgetParamsPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //---- widgetLinksPanel ----
                widgetLinksPanel.setBorder(new CompoundBorder(
                    new MatteBorder(1, 0, 0, 0, Color.black),
                    new EmptyBorder(5, 0, 0, 0)));
                widgetLinksPanel.setOperatorMode(false);
                widgetPanel.add(widgetLinksPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
            }
            // Tab 6; canExit never selects it because nothing here is saved.
            mainPane.addTab(bundle.getString("MainFrame.widgetPanel.tab.title"), widgetPanel);

            //======== notificationsPanel ========
            {
                notificationsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                notificationsPanel.setLayout(new GridBagLayout());
                ((GridBagLayout)notificationsPanel.getLayout()).columnWidths = new int[] {600};
                ((GridBagLayout)notificationsPanel.getLayout()).rowHeights = new int[] {0, 0, 0};
                ((GridBagLayout)notificationsPanel.getLayout()).rowWeights = new double[] {0.0, 1.0, 1.0E-4};

                //======== notificationPanel ========
                {
                    notificationPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout)notificationPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0, 0};
                    ((GridBagLayout)notificationPanel.getLayout()).rowHeights = new int[] {0, 0};
                    ((GridBagLayout)notificationPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 0.0, 0.0, 1.0E-4};
                    ((GridBagLayout)notificationPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                    //---- notificationLabel ----
                    notificationLabel.setText(bundle.getString("MainFrame.notificationLabel.text"));
                    notificationPanel.add(notificationLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- notificationComboBox ----
                    notificationComboBox.setChangeConfirmText(bundle.getString("MainFrame.notificationComboBox.changeConfirmText"));
                    notificationPanel.add(notificationComboBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- addNotificationButton ----
                    addNotificationButton.setIcon(new ImageIcon(getClass().getResource("/resources/plus.png")));
                    addNotificationButton.setMargin(new Insets(1, 1, 1, 1));
                    addNotificationButton.setToolTipText(bundle.getString("MainFrame.addNotificationButton.toolTipText"));
                    addNotificationButton.addActionListener(e -> addNotificationButtonActionPerformed());
                    notificationPanel.add(addNotificationButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- delNotificationButton ----
                    delNotificationButton.setIcon(new ImageIcon(getClass().getResource("/resources/minus.png")));
                    delNotificationButton.setMargin(new Insets(1, 1, 1, 1));
                    delNotificationButton.setToolTipText(bundle.getString("MainFrame.delNotificationButton.toolTipText"));
                    // Starts enabled; NotificationOperationListener.clear disables it when no
                    // notification is loaded.
                    delNotificationButton.addActionListener(e -> delNotificationButtonActionPerformed());
                    notificationPanel.add(delNotificationButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- saveNotificationButton ----
                    saveNotificationButton.setIcon(new ImageIcon(getClass().getResource("/resources/save.png")));
                    saveNotificationButton.setMargin(new Insets(2, 2, 2, 2));
                    saveNotificationButton.setToolTipText(bundle.getString("MainFrame.saveNotificationButton.toolTipText"));
                    saveNotificationButton.setEnabled(false);
                    saveNotificationButton.addActionListener(e -> saveNotificationButtonActionPerformed());
                    notificationPanel.add(saveNotificationButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                }
                notificationsPanel.add(notificationPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //---- notificationInfoPanel ----
                notificationsPanel.add(notificationInfoPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
            }
            // Tab 7.
            mainPane.addTab(bundle.getString("MainFrame.notificationsPanel.tab.title"), notificationsPanel);
        }
        contentPane.add(mainPane, BorderLayout.CENTER);
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    /**
     * Shows waitingDialog on STARTED and hides it on FINISHED. The save requests in this class
     * call fireStartFinish(false) and show the dialog themselves.
     */
    @Override
    public void onState(@NotNull NetEvent<Request, Response> event, @NotNull NetState state)
    {
        if (state == NetState.STARTED)
        {
            waitingDialog.setVisible(true);
        }

        if (state == NetState.FINISHED)
        {
            waitingDialog.setVisible(false);
        }
    }

    /**
     * Handles replies by command name. On success the matching case runs, then every SAVE command
     * except SAVE_AUTH_USER records success and hides the dialog, which lets the waiting save
     * method go on. On failure, SAVE commands record false and hide the dialog, and the server's
     * message is shown for any command. Commands without a case, such as SAVE_AUTHORITY or
     * SAVE_NOTIFICATION, get only this common handling.
     */
    @Override
    public void onResult(@NotNull NetResultEvent<Request, Response> result)
    {
        if (result.getResponse().isSuccess())
        {
            switch(result.getCommand())
            {
                case "GET_INIT_DATA":
                {
                    // The whole positional array goes to loadData.
                    final Object[] data = (Object[])result.getResponse().getData();
                    loadData(data);
                    break;
                }

                case "SAVE_AUTH_USER":
                {
                    // This reply carries a Boolean, and false is shown as an email change error.
                    // The common SAVE block below skips this command, so the outcome set here
                    // stands.
                    if ((Boolean)result.getResponse().getData())
                    {
                        saveResult = true;
                        waitingDialog.setVisible(false);
                    }
                    else
                    {
                        saveResult = false;
                        waitingDialog.setVisible(false);
                        JOptionPane.showMessageDialog(this, Env.bundle.getString("MainFrame.message.changeUserEmailError"),
                                                      errorTitle, JOptionPane.ERROR_MESSAGE);
                    }

                    break;
                }

                case "SAVE_CHARGE":
                {
                    // The stored percentage is the one in the reply, not the one typed, and the
                    // tracker's baseline follows it.
                    final BigDecimal chargePercent = (BigDecimal)result.getResponse().getData();
                    ((AgentObj)Env.authority).setChargePercent(chargePercent);
                    chargeChComponentsDispatcher.setValue();

                    break;
                }

                case "SAVE_CURRENT_ACQUIRING":
                {
                    // Slot 1 of the request holds the id that was sent, null for the placeholder.
                    final Object[] data = (Object[])result.getRequest().getData();
                    final Long acquiringId = (Long)data[1];

                    ((AgentObj)Env.authority).setAcquiringId(acquiringId);
                    acquiringChComponentsDispatcher.setValue();

                    break;
                }

                case "SAVE_FISCAL_DATA":
                {
                    // The request is agent id, frontend id, data. A non-null slot 0 marks an agent
                    // save; a non-null slot 1 marks a frontend save. A frontend is looked up with
                    // a probe built from its id and a placeholder type, then updated and its combo
                    // reloaded; if no frontend matches, nothing changes.
                    final Object[] data = (Object[])result.getRequest().getData();
                    final FiscalDataObj fiscalData = (FiscalDataObj)data[2];

                    if (data[0] != null)
                    {
                        ((AgentObj)Env.authority).setFiscalData(fiscalData);
                        // The panel keeps the saved data, so a later No in canExit reverts to it.
                        agentFiscalPanel.setFiscalData(fiscalData);
                        fiscalChComponentsDispatcher.setValue();
                    }
                    else if (data[1] != null)
                    {
                        final long frontendId = (Long)data[1];
                        final FrontendObj frontendObj
                            = fiscalFrontendComboBox.getElement(new FrontendObj(frontendId, new FrontendType(0, "")));

                        if (frontendObj != null)
                        {
                            frontendObj.setFiscalData(fiscalData);
                            fiscalFrontendComboBox.reload();
                        }
                    }

                    break;
                }

                case "SAVE_SUBS_FRONTEND":
                {
                    // The request carried the replica built in SubsFrontendOperationListener.save.
                    // The new subscription id goes onto that replica before the save method calls
                    // applyChanges on it.
                    final FrontendObj frontend = (FrontendObj)result.getRequest().getData();
                    final Long subsId = (Long)result.getResponse().getData();

                    frontend.setSubsId(subsId);
                    break;
                }

                case "DEL_NOTIFICATION":
                {
                    // The tag set in delNotificationButtonActionPerformed identifies the deleted
                    // element.
                    final NotificationObj notification = result.getSource().getRequiredTag();

                    if (notificationComboBox.isEdited() && notification.equals(notificationComboBox.getSelectedElement()))
                    {
                        notificationComboBox.reload();
                    }

                    notificationComboBox.removeElement(notification);
                    break;
                }

                case "UPDATE_TOKEN":
                {
                    // The request data is the frontend id and the reply data is the new token. A
                    // probe built from the id finds the frontend in frontendComboBox, which is
                    // reloaded so the panel shows the token.
                    final long frontendId = (Long)result.getRequest().getData();
                    final String token = (String)result.getResponse().getData();
                    final FrontendObj frontendObj
                        = frontendComboBox.getElement(new FrontendObj(frontendId, new FrontendType(0, "")));

                    if (frontendObj != null)
                    {
                        frontendObj.setToken(token);
                        frontendComboBox.reload();

                        // The widget tab shows its link with the new token.
                        if (frontendObj.equals(widgetFrontendComboBox.getSelectedElement()))
                        {
                            widgetFrontendComboBox.reload();
                        }
                    }

                    break;
                }
            }

            // Placed after the switch, so the case bodies update the models before the waiting
            // save method is released.
            if (result.getCommand().startsWith("SAVE") && !result.getCommand().equals("SAVE_AUTH_USER"))
            {
                saveResult = true;
                waitingDialog.setVisible(false);
            }
        }
        else
        {
            // A failed SAVE reply releases the waiting save method with false before the error box
            // appears.
            if (result.getCommand().startsWith("SAVE"))
            {
                saveResult = false;
                waitingDialog.setVisible(false);
            }

            // Any failed command shows the server's message for the user.
            JOptionPane.showMessageDialog(this, result.getResponse().getErrorForUser(),
                                          errorTitle, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Handles transport failures by command prefix. Only SAVE commands reset saveResult and hide
     * the dialog, which releases a waiting save method. GET, DEL and UPDATE_TOKEN commands only
     * get a message.
     */
    @Override
    public void onError(@NotNull NetErrorEvent<Request, Response> error)
    {
        if (error.getCommand().startsWith("GET"))
        {
            JOptionPane.showMessageDialog(this, Env.bundle.getString("Common.net.loadError"),
                                          errorTitle, JOptionPane.ERROR_MESSAGE);
        }

        if (error.getCommand().startsWith("SAVE"))
        {
            saveResult = false;
            waitingDialog.setVisible(false);

            JOptionPane.showMessageDialog(this, Env.bundle.getString("Common.net.saveError"),
                                          errorTitle, JOptionPane.ERROR_MESSAGE);
        }

        if (error.getCommand().startsWith("DEL"))
        {
            JOptionPane.showMessageDialog(this, Env.bundle.getString("Common.net.delError"),
                                          errorTitle, JOptionPane.ERROR_MESSAGE);
        }

        if (error.getCommand().equals("UPDATE_TOKEN"))
        {
            JOptionPane.showMessageDialog(this, Env.bundle.getString("Common.net.setError"),
                                          errorTitle, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Component fields created in initComponents; the constructor, the handlers and the inner
     * listeners reach them here.
     */
    private StatusBarPanel statusBarPanel;
    private FixedTabbedPane mainPane;
    private OperationComboBox<AgentObj> authorityComboBox;
    private JButton saveAuthorityButton;
    private AuthorityPanel authorityInfoPanel;
    private OperationComboBox<AuthUserObj> userComboBox;
    private JButton saveUserButton;
    private AuthUserPanel userInfoPanel;
    private JFormattedTextField chargeTextField;
    private JButton saveChargeButton;
    private OperationComboBox<FrontendObj> frontendComboBox;
    private JButton saveFrontendButton;
    private FrontendPanel frontendInfoPanel;
    private SuggestionComboBox<MAcquiring> currentAcquiringComboBox;
    private JButton saveCurrentAcquiringButton;
    private OperationComboBox<MAcquiring> acquiringComboBox;
    private JButton saveAcquiringButton;
    private AcquiringPanel acquiringInfoPanel;
    private FiscalPanel agentFiscalPanel;
    private JButton saveAgentFiscalButton;
    private OperationComboBox<FrontendObj> fiscalFrontendComboBox;
    private JButton saveFrontendFiscalButton;
    private JCheckBox frontendFiscalEnabledCheckBox;
    private FiscalPanel frontendFiscalPanel;
    private OperationComboBox<FrontendObj> subsFrontendComboBox;
    private SuggestionComboBox<CityObj> subsCityComboBox;
    private JButton saveSubsButton;
    private JCheckBox allActionsCheckBox;
    private JXHyperlink accessibilityHyperlink;
    private JLabel subsHeaderLabel1;
    private JLabel subsHeaderLabel2;
    private JScrollPane subsScrollPane1;
    private JXList agentActionList;
    private JScrollPane subsScrollPane2;
    private JXList frontendActionList;
    private JButton addSubsButton;
    private JButton delSubsButton;
    private JCheckBox subsFilterCheckBox;
    private JCheckBox subsGroupCheckBox;
    private OperationComboBox<FrontendObj> widgetFrontendComboBox;
    private WidgetParamsPanel widgetParamsPanel;
    private WidgetLinksPanel widgetLinksPanel;
    private OperationComboBox<NotificationObj> notificationComboBox;
    private JButton delNotificationButton;
    private JButton saveNotificationButton;
    private NotificationPanel notificationInfoPanel;
    // JFormDesigner - End of variables declaration  //GEN-END:variables

    private class AuthorityOperationListener implements OperationListener<AuthorityObj>
    {
        /**
         * Callbacks for the agent combo. Validation and loading go through authorityInfoPanel,
         * with the frame as dialog parent.
         */
        @Override
        public void clear()
        {
            authorityInfoPanel.clear();
        }

        @Override
        public boolean check()
        {
            return authorityInfoPanel.check(AgentFrame.this);
        }

        @Override
        public void load(@NotNull AuthorityObj authority)
        {
            authorityInfoPanel.load(authority);
        }

        /**
         * Edits go into a replica, not the live object. The panel writes into it, SAVE_AUTHORITY
         * sends it, and the modal wait returns once onResult or onError has set saveResult.
         * applyChanges runs on the replica only on success, and the returned flag tells the combo
         * how the save ended.
         */
        @Override
        public boolean save(@NotNull AuthorityObj authority)
        {
            authority = authority.createReplica();

            authorityInfoPanel.save(authority);

            Env.net.create("SAVE_AUTHORITY", Request.data(authority))
                            .fireStartFinish(false).send(AgentFrame.this);
            waitingDialog.setVisible(true);

            if (saveResult)
            {
                authority.applyChanges();
            }

            return saveResult;
        }
    }

    private class AuthUserOperationListener implements OperationListener<AuthUserObj>
    {
        @Override
        public void clear()
        {
            userInfoPanel.clear();
        }

        @Override
        public boolean check()
        {
            return userInfoPanel.check(AgentFrame.this);
        }

        @Override
        public void load(@NotNull AuthUserObj user)
        {
            userInfoPanel.load(user);
        }

        /**
         * Same replica-and-wait flow as the agent save, except that the panel can refuse the
         * values, in which case false is returned and no request is sent. The Boolean in the
         * reply, read in onResult, decides saveResult.
         */
        @Override
        public boolean save(@NotNull AuthUserObj user)
        {
            user = user.createReplica();

            if (!userInfoPanel.save(user, AgentFrame.this))
            {
                return false;
            }

            Env.net.create("SAVE_AUTH_USER", Request.data(user))
                            .fireStartFinish(false).send(AgentFrame.this);
            waitingDialog.setVisible(true);

            if (saveResult)
            {
                user.applyChanges();
            }

            return saveResult;
        }
    }

    private class FrontendOperationListener implements OperationListener<FrontendObj>
    {
        @Override
        public void clear()
        {
            frontendInfoPanel.clear();
        }

        @Override
        public boolean check()
        {
            return frontendInfoPanel.check(AgentFrame.this);
        }

        @Override
        public void load(@NotNull FrontendObj frontend)
        {
            frontendInfoPanel.load(frontend);
        }

        /**
         * Same replica-and-wait flow with SAVE_FRONTEND. Its reply has no case in onResult, so the
         * common SAVE handling alone sets saveResult.
         */
        @Override
        public boolean save(@NotNull FrontendObj frontend)
        {
            frontend = frontend.createReplica();

            frontendInfoPanel.save(frontend);

            Env.net.create("SAVE_FRONTEND", Request.data(frontend))
                            .fireStartFinish(false).send(AgentFrame.this);
            waitingDialog.setVisible(true);

            if (saveResult)
            {
                frontend.applyChanges();
            }

            return saveResult;
        }
    }

    /**
     * Replaces the token of the frontend shown in the panel after a warning-level confirmation. A
     * null id sends nothing. The request is not modal-waited here: onResult stores the returned
     * token on the frontend and reloads the combos that show it.
     */
    private class TokenButtonActionListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (JOptionPane.showConfirmDialog(AgentFrame.this,
                                              Env.bundle.getString("MainFrame.message.changeTokenConfirm"),
                                              Env.bundle.getString("Common.dialog.confirmTitle"),
                                              JOptionPane.YES_NO_OPTION,
                                              JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
            {
                final Long frontendId = frontendInfoPanel.getFrontendId();

                if (frontendId == null)
                {
                    return;
                }

                Env.net.create("UPDATE_TOKEN", Request.data(frontendId)).send(AgentFrame.this);
            }
        }
    }

    private class AcquiringOperationListener implements OperationListener<MAcquiring>
    {
        @Override
        public void clear()
        {
            acquiringInfoPanel.clear();
        }

        @Override
        public boolean check()
        {
            return acquiringInfoPanel.check(AgentFrame.this);
        }

        @Override
        public void load(@NotNull MAcquiring acquiring)
        {
            acquiringInfoPanel.load(acquiring);
        }

        /**
         * Same replica-and-wait flow with SAVE_ACQUIRING. On success the changes are applied and
         * the replica is passed to acquiringInfoPanel.updateFailure.
         */
        @Override
        public boolean save(@NotNull MAcquiring acquiring)
        {
            acquiring = acquiring.createReplica();

            acquiringInfoPanel.save(acquiring);

            Env.net.create("SAVE_ACQUIRING", Request.data(acquiring))
                            .fireStartFinish(false).send(AgentFrame.this);
            waitingDialog.setVisible(true);

            if (saveResult)
            {
                acquiring.applyChanges();
                acquiringInfoPanel.updateFailure(acquiring);
            }

            ((NotifiableComboBoxModel<?>)currentAcquiringComboBox.getModel()).notifyContentsChanged();
            // Whether the save succeeded or not, the current-acquiring selector is told its
            // contents changed and is resized. loadData filled it from the same acquiring list, so
            // edited names show up there too.
            Utils.setMaximumSizeFromPreferred(currentAcquiringComboBox);

            return saveResult;
        }
    }

    private class FiscalFrontendOperationListener implements OperationListener<FrontendObj>
    {
        /**
         * With no frontend selected, the checkbox is unticked and locked and the held fiscal data
         * is dropped. Unticking also fires the checkbox listener, which loads the panel empty and
         * read-only.
         */
        @Override
        public void clear()
        {
            frontendFiscalEnabledCheckBox.setSelected(false);
            frontendFiscalEnabledCheckBox.setEnabled(false);

            frontendFiscalPanel.setFiscalData(null);
            frontendFiscalPanel.clear();
        }

        /**
         * An unticked box means no fiscal data, so there is nothing to validate.
         */
        @Override
        public boolean check()
        {
            if (!frontendFiscalEnabledCheckBox.isSelected())
            {
                return true;
            }

            return frontendFiscalPanel.check(AgentFrame.this);
        }

        /**
         * A frontend with fiscal data shows the box ticked and the panel editable; one without
         * shows it unticked and read-only. Changing the box fires its listener first; the explicit
         * setFiscalData and load afterwards make the panel match this frontend whatever that
         * listener loaded.
         */
        @Override
        public void load(@NotNull FrontendObj frontend)
        {
            final FiscalDataObj fiscalData = frontend.getFiscalData();
            final boolean enabled = (fiscalData != null);

            frontendFiscalEnabledCheckBox.setSelected(enabled);
            frontendFiscalEnabledCheckBox.setEnabled(true);

            frontendFiscalPanel.setFiscalData(fiscalData);
            frontendFiscalPanel.load(fiscalData, enabled);
        }

        /**
         * No replica here. SAVE_FISCAL_DATA goes as null, frontend id, data; an unticked box sends
         * null data. onResult writes the data onto the combo's frontend and reloads the combo.
         */
        @Override
        public boolean save(@NotNull FrontendObj frontend)
        {
            final FiscalDataObj fiscalData
                = frontendFiscalEnabledCheckBox.isSelected() ? frontendFiscalPanel.createFiscalData() : null;

            Env.net.create("SAVE_FISCAL_DATA", Request.array(null, frontend.getId(), fiscalData))
                .fireStartFinish(false).send(AgentFrame.this);
            waitingDialog.setVisible(true);

            return saveResult;
        }
    }

    private class SubsFrontendOperationListener implements OperationListener<FrontendObj>
    {
        /**
         * With no frontend selected, organizer limits are removed from the renderers and filters,
         * the frontend list is emptied and the tab's controls are disabled. If allActionsCheckBox
         * was unticked, ticking it here also disables and greys the frontend list through its
         * listener.
         */
        @Override
        public void clear()
        {
            agentActionListRenderer.setAllowedOrganizerSet(null);
            frontendActionListRenderer.setAllowedOrganizerSet(null);

            subsActionFilter1.setAllowedOrganizerSet(null);
            subsActionFilter2.setAllowedOrganizerSet(null);

            // Repaints the agent list, whose rows depend on the organizer set that was just
            // removed.
            agentActionListModel.notifyContentsChanged();
            frontendActionListModel.clear();

            allActionsCheckBox.setSelected(true);
            allActionsCheckBox.setEnabled(false);
            accessibilityHyperlink.setEnabled(false);

            subsHeaderLabel1.setEnabled(false);
            subsHeaderLabel2.setEnabled(false);

            agentActionList.setEnabled(false);
            agentActionList.setBackground(agentActionList.isEnabled() ? listEnabledColor : listDisabledColor);

            subsFilterCheckBox.setEnabled(false);
            subsGroupCheckBox.setEnabled(false);
        }

        /**
         * Subscription edits need no validation.
         */
        @Override
        public boolean check()
        {
            return true;
        }

        /**
         * The renderers and filters get the frontend's allowed organizers, so the agent list is
         * marked and narrowed by them, and the frontend's saved actions fill the right list. The
         * checkbox is the inverse of isOnlySubscriptions, and its listener enables the right list
         * only when the box is unticked.
         */
        @Override
        public void load(@NotNull FrontendObj frontend)
        {
            agentActionListRenderer.setAllowedOrganizerSet(frontend.getAllowedOrganizerSet());
            frontendActionListRenderer.setAllowedOrganizerSet(frontend.getAllowedOrganizerSet());

            subsActionFilter1.setAllowedOrganizerSet(frontend.getAllowedOrganizerSet());
            subsActionFilter2.setAllowedOrganizerSet(frontend.getAllowedOrganizerSet());

            agentActionListModel.notifyContentsChanged();
            frontendActionListModel.setData(frontend.getSubsActionList());

            allActionsCheckBox.setSelected(!frontend.isOnlySubscriptions());
            allActionsCheckBox.setEnabled(true);
            accessibilityHyperlink.setEnabled(true);

            subsHeaderLabel1.setEnabled(true);
            subsHeaderLabel2.setEnabled(true);

            agentActionList.setEnabled(true);
            agentActionList.setBackground(agentActionList.isEnabled() ? listEnabledColor : listDisabledColor);

            subsFilterCheckBox.setEnabled(true);
            subsGroupCheckBox.setEnabled(true);
        }

        /**
         * The replica takes the right list's actions and the inverse of the checkbox. onResult
         * puts the returned subscription id on this replica before applyChanges runs.
         */
        @Override
        public boolean save(@NotNull FrontendObj frontend)
        {
            frontend = frontend.createReplica();

            frontend.setSubsActionList(frontendActionListModel.getSubsActionList());
            frontend.setOnlySubscriptions(!allActionsCheckBox.isSelected());

            Env.net.create("SAVE_SUBS_FRONTEND", Request.data(frontend))
                            .fireStartFinish(false).send(AgentFrame.this);
            waitingDialog.setVisible(true);

            if (saveResult)
            {
                frontend.applyChanges();
            }

            return saveResult;
        }
    }

    /**
     * A view-only listener: selecting a frontend only refreshes the widget parameters, and nothing
     * is saved.
     */
    private class WidgetFrontendOperationListener extends ViewOnlyOperationAdapter<FrontendObj>
    {
        @Override
        public void clear()
        {
            widgetParamsPanel.setFrontend(null);
            widgetParamsPanel.setCityVenueActionList(null, null, null);
        }

        /**
         * A disabled frontend shows nothing. Otherwise the candidate actions are the frontend's
         * own list when it is limited to subscriptions, and all of the agent's actions when it is
         * not.
         */
        @Override
        public void load(@NotNull FrontendObj frontend)
        {
            if (frontend.isDisabled())
            {
                clear();
                return;
            }

            final List<SubsActionObj> actionList;

            if (frontend.isOnlySubscriptions())
            {
                actionList = frontend.getSubsActionList();
            }
            else
            {
                actionList = ((AgentObj)Env.authority).getSubsActionList();
            }

            // A copy, so removeIf leaves the frontend's or the agent's own list untouched.
            final List<SubsActionObj> actualActionList = new ArrayList<>(actionList);
            final Set<Long> allowedOrganizerSet = frontend.getAllowedOrganizerSet();

            // Keeps actions that are actual and belong to an allowed organizer. From 5 actions,
            // where one is not actual and another has an organizer outside the set, 3 remain, and
            // the city and venue lists below are built from those 3.
            actualActionList.removeIf(action -> !action.isActual() || !allowedOrganizerSet.contains(action.getOrganizerId()));

            widgetParamsPanel.setFrontend(frontend);
            widgetParamsPanel.setCityVenueActionList(Env.getCityList(actualActionList),
                                                     Env.getVenueList(actualActionList),
                                                     actualActionList);
        }
    }

    private class NotificationOperationListener implements OperationListener<NotificationObj>
    {
        /**
         * The delete button works only on a loaded notification.
         */
        @Override
        public void clear()
        {
            delNotificationButton.setEnabled(false);
            notificationInfoPanel.clear();
        }

        @Override
        public boolean check()
        {
            return notificationInfoPanel.check(AgentFrame.this);
        }

        @Override
        public void load(@NotNull NotificationObj notification)
        {
            delNotificationButton.setEnabled(true);
            notificationInfoPanel.load(notification);
        }

        /**
         * Same replica-and-wait flow with SAVE_NOTIFICATION. The panel is given the outcome
         * through saveResult before applyChanges runs on the replica.
         */
        @Override
        public boolean save(@NotNull NotificationObj notification)
        {
            notification = notification.createReplica();

            notificationInfoPanel.save(notification);

            Env.net.create("SAVE_NOTIFICATION", Request.data(notification))
                            .fireStartFinish(false).send(AgentFrame.this);
            waitingDialog.setVisible(true);

            notificationInfoPanel.saveResult(saveResult);

            if (saveResult)
            {
                notification.applyChanges();
            }

            return saveResult;
        }
    }
}
