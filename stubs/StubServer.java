package stubs;

import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import server.protocol2.IdObj;
import server.protocol2.Request;
import server.protocol2.Response;
import server.protocol2.UserType;
import server.protocol2.common.CityObj;
import server.protocol2.common.FrontendType;
import server.protocol2.common.LoginUser;
import server.protocol2.common.SubsActionObj;
import server.protocol2.common.VenueObj;
import server.protocol2.manager.AgentObj;
import server.protocol2.manager.AgentOrg;
import server.protocol2.manager.AuthUserObj;
import server.protocol2.manager.AuthorityObj;
import server.protocol2.manager.FiscalDataObj;
import server.protocol2.manager.FrontendObj;
import server.protocol2.manager.MAcquiring;
import server.protocol2.manager.MGateway;
import server.protocol2.manager.NotificationObj;
import server.protocol2.manager.OrganizerObj;
import server.protocol2.manager.PromoPackObj;
import server.protocol2.manager.SystemFieldsObj;

/**
 * A stand-in that replaces the real ticket-system server (which is not available) for running and testing the
 * client. It listens on the loopback address and keeps its data in memory, freshly seeded for each instance (see
 * seed). Per connection it reads a command String and a Request and answers one Response, doing the command's
 * work on the data. The connection is the session: LOGIN binds it to the user's authority (agent or organizer).
 */
public class StubServer
{
    private static final FrontendType SITE = new FrontendType(1, "Web site");
    private static final FrontendType APP = new FrontendType(2, "Mobile app");
    private static final FrontendType WIDGET = new FrontendType(4, "Widget");
    private static final FrontendType BOX_OFFICE = new FrontendType(9, "Box office");

    private final ServerSocket serverSocket;
    private final Set<Socket> sockets = Collections.synchronizedSet(new HashSet<>());

    // Every stored object (authorities, users, cities, venues, actions, frontends, ...) by id, in insertion
    // order, and the id of its owner authority (0 for the shared ones: authorities, cities, venues). Guarded by
    // this server's lock.
    private final Map<Long, IdObj> elements = new LinkedHashMap<>();
    private final Map<Long, Long> owners = new HashMap<>();
    private long lastId;

    /**
     * args[0]: the port.
     */
    public static void main(String[] args) throws IOException
    {
        final StubServer server = new StubServer(Integer.parseInt(args[0]));

        System.out.println("Stand-in server listening on port " + server.getPort());
        server.accept();
    }

    /**
     * Binds to the port on the loopback address (0: a free port) and seeds the data.
     */
    public StubServer(int port) throws IOException
    {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        seed();
    }

    public int getPort()
    {
        return serverSocket.getLocalPort();
    }

    /**
     * Accepts connections on a daemon thread, each served by its own daemon thread.
     */
    public void start()
    {
        daemon(this::accept);
    }

    /**
     * Closes the server socket and every open connection, as when the server is lost.
     */
    public void close()
    {
        closeQuietly(serverSocket);

        synchronized (sockets)
        {
            for (Socket socket: sockets)
            {
                closeQuietly(socket);
            }
        }
    }

    private void accept()
    {
        try
        {
            while (true)
            {
                final Socket socket = serverSocket.accept();

                sockets.add(socket);

                if (serverSocket.isClosed())
                {
                    closeQuietly(socket);
                }

                daemon(() -> serve(socket));
            }
        }
        catch (IOException e)
        {
            // The server socket was closed.
        }
    }

    private void serve(Socket socket)
    {
        // The authority id of the logged-in user; 0 before LOGIN.
        final long[] session = {0};

        try
        {
            final ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            // The stream header goes out at once, so neither side waits for the other's header.
            out.flush();

            final ObjectInputStream in = new ObjectInputStream(socket.getInputStream());

            while (true)
            {
                final String command = (String)in.readObject();
                final Request request = (Request)in.readObject();

                // The answer is written under the lock too, as it may hold stored objects that other connections
                // change.
                synchronized (this)
                {
                    out.writeObject(answer(session, command, request.getData()));
                    out.reset();
                    out.flush();
                }
            }
        }
        catch (IOException | ClassNotFoundException | ClassCastException e)
        {
            // The client left, the connection was closed, or the client sent something else than the protocol.
        }
        finally
        {
            sockets.remove(socket);
            closeQuietly(socket);
        }
    }

    private Response answer(long[] session, String command, Object data)
    {
        try
        {
            return Response.success(handle(session, command, data));
        }
        catch (IllegalArgumentException e)
        {
            return Response.error(e.getMessage());
        }
        catch (RuntimeException e)
        {
            return Response.error("Bad request " + command + ": " + e);
        }
    }

    /**
     * Does the work of one command and returns the answer data. A refusal throws IllegalArgumentException with the
     * text for the user.
     */
    @SuppressWarnings("unchecked")
    private Object handle(long[] session, String command, Object data)
    {
        final Object[] arr = (data instanceof Object[]) ? (Object[])data : new Object[0];

        if (command.equals("LOGIN"))
        {
            for (AuthUserObj user: list(-1, AuthUserObj.class))
            {
                if (user.getEmail().equalsIgnoreCase((String)arr[0]) && ((String)arr[1]).equals(user.getPassword()))
                {
                    session[0] = owners.get(user.getId());
                    return loginUser(get(AuthorityObj.class, session[0], 0));
                }
            }

            throw new IllegalArgumentException("Wrong e-mail or password");
        }

        final long me = session[0];

        if (me == 0)
        {
            throw new IllegalArgumentException("Not logged in");
        }

        switch (command)
        {
            case "GET_INIT_DATA":
                return initData(me);

            case "SAVE_AUTHORITY":
            {
                final AuthorityObj sent = (AuthorityObj)data;
                final AuthorityObj stored = authority(AuthorityObj.class, sent.getId(), me);

                stored.setEntity(sent.getEntity());
                stored.setName(sent.getName());
                stored.setEmail(sent.getEmail());
                stored.setPhone(sent.getPhone());
                return null;
            }

            case "SAVE_AUTH_USER":
            {
                final AuthUserObj sent = (AuthUserObj)data;
                final AuthUserObj stored = get(AuthUserObj.class, sent.getId(), me);

                if (!isEmailFree(sent.getEmail(), sent.getId()))
                {
                    return Boolean.FALSE;
                }

                if (sent.getPassword() == null)
                {
                    sent.setPassword(stored.getPassword());
                }

                elements.put(sent.getId(), sent);
                return Boolean.TRUE;
            }

            case "ADD_AUTH_USER":
            {
                if (!isEmailFree(((AuthUserObj)data).getEmail(), 0))
                {
                    throw new IllegalArgumentException("Another user has this e-mail");
                }

                return withoutPassword(add(new Object[]{null, data}, me, AuthorityObj.class, AuthUserObj.class));
            }

            case "SAVE_CHARGE":
            {
                final BigDecimal chargePercent = (BigDecimal)arr[1];

                authority(AgentObj.class, arr[0], me).setChargePercent(chargePercent);
                return chargePercent;
            }

            case "SAVE_FRONTEND":
            {
                final FrontendObj sent = (FrontendObj)data;
                final FrontendObj stored = get(FrontendObj.class, sent.getId(), me);

                stored.setType(sent.getType());
                stored.setName(sent.getName());
                stored.setUrl(sent.getUrl());
                stored.setDisabled(sent.isDisabled());
                return null;
            }

            case "ADD_FRONTEND":
                return initFrontend(me, add(arr, me, AgentObj.class, FrontendObj.class));

            case "UPDATE_TOKEN":
            {
                final FrontendObj frontend = get(FrontendObj.class, data, me);

                frontend.setToken(newToken());
                return frontend.getToken();
            }

            case "SAVE_ACQUIRING":
                return replace(MAcquiring.class, data, me);

            case "ADD_ACQUIRING":
                return add(arr, me, AgentObj.class, MAcquiring.class);

            case "SAVE_CURRENT_ACQUIRING":
            {
                final AgentObj agent = authority(AgentObj.class, arr[0], me);

                if (arr[1] != null)
                {
                    get(MAcquiring.class, arr[1], me);
                }

                agent.setAcquiringId((Long)arr[1]);
                return null;
            }

            case "SAVE_FISCAL_DATA":
            {
                final FiscalDataObj fiscalData = (FiscalDataObj)arr[2];

                if (arr[0] != null)
                {
                    authority(AgentObj.class, arr[0], me).setFiscalData(fiscalData);
                }
                else
                {
                    get(FrontendObj.class, arr[1], me).setFiscalData(fiscalData);
                }

                return null;
            }

            case "SAVE_SUBS_FRONTEND":
            {
                final FrontendObj sent = (FrontendObj)data;
                final FrontendObj stored = get(FrontendObj.class, sent.getId(), me);
                final ArrayList<SubsActionObj> actionList = new ArrayList<>();

                for (SubsActionObj action: sent.getSubsActionList())
                {
                    actionList.add(get(SubsActionObj.class, action.getId(), -1));
                }

                stored.setSubsActionList(actionList);
                stored.setOnlySubscriptions(sent.isOnlySubscriptions());

                if (stored.getSubsId() == null)
                {
                    stored.setSubsId(++lastId);
                }

                return stored.getSubsId();
            }

            case "SAVE_NOTIFICATION":
                return replace(NotificationObj.class, data, me);

            case "ADD_NOTIFICATION":
                return add(arr, me, AuthorityObj.class, NotificationObj.class);

            case "DEL_NOTIFICATION":
                get(NotificationObj.class, data, me);
                elements.remove(data);
                owners.remove(data);
                return null;

            case "SAVE_SALES_AGENTS":
                return setSalesAgents(authority(OrganizerObj.class, arr[0], me), (AgentOrg)arr[1],
                                      (List<AgentOrg>)arr[2]);

            case "SAVE_GATEWAY":
                return replace(MGateway.class, data, me);

            case "ADD_GATEWAY":
                return add(arr, me, OrganizerObj.class, MGateway.class);

            case "SAVE_PROMO_PACK":
                return replace(PromoPackObj.class, data, me);

            case "ADD_PROMO_PACK":
                return add(arr, me, OrganizerObj.class, PromoPackObj.class);

            default:
                throw new IllegalArgumentException("Unknown command " + command);
        }
    }

    /**
     * The answer of GET_INIT_DATA, laid out as AgentFrame.loadData and OrganizerFrame.loadData read it.
     */
    private Object[] initData(long me)
    {
        final AuthorityObj authority = get(AuthorityObj.class, me, 0);
        final ArrayList<AuthUserObj> userList = new ArrayList<>();

        for (AuthUserObj user: list(me, AuthUserObj.class))
        {
            userList.add(withoutPassword(user));
        }

        final Object[] initData;

        if (authority instanceof AgentObj)
        {
            ((AgentObj)authority).setSubsActionList(salesActions(me));
            initData = new Object[]{userList, list(0, CityObj.class), list(0, VenueObj.class),
                                    list(me, FrontendObj.class), list(me, MAcquiring.class),
                                    list(me, NotificationObj.class)};
        }
        else
        {
            final OrganizerObj organizer = (OrganizerObj)authority;
            final ArrayList<AgentOrg> agentList = new ArrayList<>();

            organizer.setActionList(list(me, SubsActionObj.class));
            setSalesAgents(organizer, organizer.getAcqAgent(), organizer.getAgentList());

            for (AgentObj agent: list(0, AgentObj.class))
            {
                agentList.add(agentOrg(agent.getId()));
            }

            initData = new Object[]{userList, agentList, list(me, MGateway.class), list(me, PromoPackObj.class),
                                    list(me, NotificationObj.class)};
        }

        final HashMap<Integer, String> eventTypeMap = new HashMap<>();

        eventTypeMap.put(1, "Ticket sale");
        eventTypeMap.put(2, "Ticket refund");
        eventTypeMap.put(3, "Connection failure");

        return new Object[]{
            loginUser(authority), authority, initData,
            listOf(new SystemFieldsObj(1, "PayCard", listOf("Merchant ID", "Secret key")),
                   new SystemFieldsObj(2, "QuickPay", listOf("Shop ID", "Login", "Password"))),
            listOf(new SystemFieldsObj(1, "TicketHub", listOf("API address", "API key")),
                   new SystemFieldsObj(2, "SeatCloud", listOf("Partner ID", "Token", "Venue code"))),
            listOf(SITE, APP, WIDGET, BOX_OFFICE),
            listOf("RUB", "USD", "EUR"),
            listOf("General", "Simplified (income)", "Simplified (income minus expenses)", "Patent"),
            listOf("No VAT", "VAT 0%", "VAT 10%", "VAT 20%"),
            listOf("Not a payment agent", "Payment agent", "Bank payment agent", "Commission agent"),
            listOf("E-ticket", "Courier", "Box office pickup"),
            eventTypeMap};
    }

    private static LoginUser loginUser(AuthorityObj authority)
    {
        return new LoginUser((authority instanceof AgentObj) ? UserType.AGENT : UserType.ORGANIZER,
                             authority.getName());
    }

    private static AuthUserObj withoutPassword(AuthUserObj user)
    {
        return new AuthUserObj(user.getId(), user.getEmail(), user.getName(), null);
    }

    private boolean isEmailFree(String email, long userId)
    {
        for (AuthUserObj user: list(-1, AuthUserObj.class))
        {
            if (user.getId() != userId && user.getEmail().equalsIgnoreCase(email))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Stores the organizer's acquiring agent and sales agents as fresh AgentOrg of the stored agents, and returns
     * them as SAVE_SALES_AGENTS answers them.
     */
    private Object[] setSalesAgents(OrganizerObj organizer, AgentOrg acqAgent, List<AgentOrg> agentList)
    {
        final AgentOrg newAcqAgent = (acqAgent != null) ? agentOrg(acqAgent.getId()) : null;
        final ArrayList<AgentOrg> newAgentList = new ArrayList<>();

        for (AgentOrg agent: agentList)
        {
            newAgentList.add(agentOrg(agent.getId()));
        }

        organizer.setAcqAgent(newAcqAgent);
        organizer.setAgentList(newAgentList);
        return new Object[]{newAcqAgent, new ArrayList<>(newAgentList)};
    }

    private AgentOrg agentOrg(long agentId)
    {
        final AgentObj agent = get(AgentObj.class, agentId, 0);
        final AgentOrg agentOrg = new AgentOrg(agentId, agent.getEntity(), agent.getName());

        if (agent.getAcquiringId() != null)
        {
            agentOrg.setAcquiring(get(MAcquiring.class, agent.getAcquiringId(), agentId).getName());
        }

        return agentOrg;
    }

    /**
     * The organizers that list the agent among their sales agents.
     */
    private LinkedHashSet<Long> organizersOf(long agentId)
    {
        final LinkedHashSet<Long> organizerIdSet = new LinkedHashSet<>();

        for (OrganizerObj organizer: list(0, OrganizerObj.class))
        {
            if (organizer.getAgentList().contains(new AgentOrg(agentId, null, null)))
            {
                organizerIdSet.add(organizer.getId());
            }
        }

        return organizerIdSet;
    }

    /**
     * The actions the agent may sell: those of the organizers that list it among their sales agents.
     */
    private ArrayList<SubsActionObj> salesActions(long agentId)
    {
        final ArrayList<SubsActionObj> actionList = new ArrayList<>();

        for (long organizerId: organizersOf(agentId))
        {
            actionList.addAll(list(organizerId, SubsActionObj.class));
        }

        return actionList;
    }

    /**
     * Gives a new frontend of the agent a token, no subscriptions, and the organizers that list the agent.
     */
    private FrontendObj initFrontend(long agentId, FrontendObj frontend)
    {
        frontend.setToken(newToken());
        frontend.setSubsActionList(new ArrayList<>());
        frontend.setOnlySubscriptions(false);
        frontend.setSubsId(null);
        frontend.setAllowedOrganizerSet(organizersOf(agentId));
        return frontend;
    }

    private static String newToken()
    {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The logged-in authority as the given type. A given id must be its id; null means the logged-in one.
     */
    private <T extends AuthorityObj> T authority(Class<T> type, Object id, long me)
    {
        if (id != null && !id.equals(me))
        {
            throw new IllegalArgumentException("Unknown id " + id);
        }

        return get(type, me, 0);
    }

    /**
     * The stored object of the type with the id, owned by the owner (-1: any owner).
     */
    private <T> T get(Class<T> type, Object id, long ownerId)
    {
        final IdObj obj = elements.get(id);

        if (!type.isInstance(obj) || (ownerId >= 0 && owners.get(id) != ownerId))
        {
            throw new IllegalArgumentException("Unknown id " + id);
        }

        return type.cast(obj);
    }

    /**
     * A copy of the list of the stored objects of the type owned by the owner (-1: any owner).
     */
    private <T> ArrayList<T> list(long ownerId, Class<T> type)
    {
        final ArrayList<T> result = new ArrayList<>();

        for (IdObj obj: elements.values())
        {
            if (type.isInstance(obj) && (ownerId < 0 || owners.get(obj.getId()) == ownerId))
            {
                result.add(type.cast(obj));
            }
        }

        return result;
    }

    private <T extends IdObj> T put(long ownerId, T obj)
    {
        elements.put(obj.getId(), obj);
        owners.put(obj.getId(), ownerId);
        return obj;
    }

    /**
     * SAVE_*: replaces the stored object of the logged-in authority by the sent one.
     */
    private Object replace(Class<? extends IdObj> type, Object sent, long me)
    {
        final IdObj obj = type.cast(sent);

        get(type, obj.getId(), me);
        elements.put(obj.getId(), obj);
        return null;
    }

    /**
     * ADD_*: stores the element of array(authorityId or null, element) with a new id, owned by the authority
     * (null: the logged-in one).
     */
    private <T extends IdObj> T add(Object[] arr, long me, Class<? extends AuthorityObj> ownerType, Class<T> type)
    {
        final long ownerId = authority(ownerType, arr[0], me).getId();
        final T obj = type.cast(arr[1]);

        try
        {
            type.getMethod("setId", long.class).invoke(obj, ++lastId);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }

        return put(ownerId, obj);
    }

    @SafeVarargs
    private static <T> ArrayList<T> listOf(T... items)
    {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static HashSet<Long> idSet(IdObj... objs)
    {
        final HashSet<Long> idSet = new HashSet<>();

        for (IdObj obj: objs)
        {
            idSet.add(obj.getId());
        }

        return idSet;
    }

    private static void daemon(Runnable runnable)
    {
        final Thread thread = new Thread(runnable, "StubServer");

        thread.setDaemon(true);
        thread.start();
    }

    private static void closeQuietly(Closeable closeable)
    {
        try
        {
            closeable.close();
        }
        catch (IOException ignored)
        {
        }
    }

    /**
     * The data every instance starts with. The ids come from one counter in this order: agents 1 and 2,
     * organizers 3 and 4, then per authority two users and two notifications, then cities, venues, actions,
     * acquirings, frontends (the site's subscription id right after the site), gateways and promo packs.
     */
    private void seed()
    {
        final AgentObj agent = put(0, new AgentObj(++lastId, AuthorityObj.Entity.LEGAL, "Best Tickets LLC",
                                                   "info@besttickets.example", "+7 495 111-22-33",
                                                   new BigDecimal("5.5"), null,
                                                   new FiscalDataObj("7701234567", 0, 3, 1), new ArrayList<>()));
        final AgentObj agent2 = put(0, new AgentObj(++lastId, AuthorityObj.Entity.INDIVIDUAL, "Ivan Petrov",
                                                    "ivan.petrov@example.com", "+7 916 555-44-33",
                                                    new BigDecimal("3"), null, null, new ArrayList<>()));
        final OrganizerObj organizer = put(0, new OrganizerObj(++lastId, AuthorityObj.Entity.LEGAL,
                                                               "City Concerts Ltd", "office@cityconcerts.example",
                                                               "+7 495 222-33-44", agentOrg(agent.getId()),
                                                               listOf(agentOrg(agent.getId())), new ArrayList<>()));
        final OrganizerObj organizer2 = put(0, new OrganizerObj(++lastId, AuthorityObj.Entity.LEGAL,
                                                                "Drama Theatre Guild", "box@dramaguild.example",
                                                                "+7 812 333-44-55", null,
                                                                listOf(agentOrg(agent.getId()),
                                                                       agentOrg(agent2.getId())),
                                                                new ArrayList<>()));
        final AuthorityObj[] authorities = {agent, agent2, organizer, organizer2};
        final String[][] users = {{"agent", "Anna Smirnova", "Boris Orlov"}, {"agent2", "Ivan Petrov", "Olga Petrova"},
                                  {"organizer", "Oleg Volkov", "Sara Lind"}, {"organizer2", "Tom Hart", "Vera Kim"}};

        for (int i = 0; i < users.length; i++)
        {
            final long ownerId = authorities[i].getId();
            final String login = users[i][0];

            put(ownerId, new AuthUserObj(++lastId, login + "@example.com", users[i][1], login));
            put(ownerId, new AuthUserObj(++lastId, login + ".assistant@example.com", users[i][2], "assistant"));
            put(ownerId, new NotificationObj(++lastId, 1, login + "@example.com"));
            put(ownerId, new NotificationObj(++lastId, 3, login + ".alerts@example.com"));
        }

        final CityObj moscow = put(0, new CityObj(++lastId, "Moscow"));
        final CityObj petersburg = put(0, new CityObj(++lastId, "Saint Petersburg"));
        final CityObj kazan = put(0, new CityObj(++lastId, "Kazan"));
        final VenueObj hall = put(0, new VenueObj(++lastId, "Central Concert Hall", moscow.getId()));
        final VenueObj stadium = put(0, new VenueObj(++lastId, "City Stadium", moscow.getId()));
        final VenueObj icePalace = put(0, new VenueObj(++lastId, "Ice Palace", petersburg.getId()));
        final VenueObj theatre = put(0, new VenueObj(++lastId, "Drama Theatre", petersburg.getId()));
        final VenueObj arena = put(0, new VenueObj(++lastId, "Riverside Arena", kazan.getId()));

        final SubsActionObj rockNight = action(organizer, "Rock Night", true, hall);
        final SubsActionObj festival = action(organizer, "Summer Festival", true, stadium, icePalace);
        final SubsActionObj jazz = action(organizer, "Jazz Evening", true, arena);
        action(organizer, "New Year Show 2023", false, hall);
        final SubsActionObj hamlet = action(organizer2, "Hamlet", true, theatre);
        action(organizer2, "The Cherry Orchard", true, theatre, hall);

        final MAcquiring payCard = put(agent.getId(), new MAcquiring(
            ++lastId, 1, 0, "PayCard main", "Card payments in roubles", agent.getId(), listOf("M-100200", "sk-4f1c9a"),
            listOf("finance@besttickets.example"), "https://besttickets.example/pay", null, false));
        put(agent.getId(), new MAcquiring(
            ++lastId, 2, 1, "QuickPay reserve", "Reserve acquiring in dollars", agent.getId(),
            listOf("shop-77", "besttickets", "qp-pass"),
            listOf("finance@besttickets.example", "it@besttickets.example"), "https://besttickets.example/pay2",
            "Invalid signature in the answer of the bank", false));
        agent.setAcquiringId(payCard.getId());

        final FrontendObj site = frontend(agent, SITE, "besttickets.example", "https://besttickets.example");

        site.setFiscalData(new FiscalDataObj("7701234567", 1, 2, 1));
        site.setOnlySubscriptions(true);
        site.setSubsActionList(listOf(rockNight, hamlet));
        site.setSubsId(++lastId);
        frontend(agent, WIDGET, "Partner widget", "https://partner.example/events")
            .setAllowedOrganizerSet(idSet(organizer));
        frontend(agent, BOX_OFFICE, "Box office terminal", null).setDisabled(true);
        frontend(agent2, SITE, "petrov-tickets.example", "https://petrov-tickets.example");

        put(organizer.getId(), new MGateway(++lastId, 1, "TicketHub main",
                                            listOf("https://api.tickethub.example", "th-key-8812"), null, false));
        put(organizer.getId(), new MGateway(++lastId, 2, "SeatCloud Moscow", listOf("P-55", "sc-token-31ab", "MSK-1"),
                                            "Connection timed out", false));
        put(organizer.getId(), new MGateway(++lastId, 1, "TicketHub old account",
                                            listOf("https://old.tickethub.example", "th-key-0001"), null, true));
        put(organizer2.getId(), new MGateway(++lastId, 2, "SeatCloud theatre", listOf("P-90", "sc-token-77cd", "SPB-2"),
                                             null, false));

        put(organizer.getId(), new PromoPackObj(++lastId, "Spring sale", 10, listOf("SPRING10", "SPRING-VIP"),
                                                idSet(rockNight, jazz)));
        put(organizer.getId(), new PromoPackObj(++lastId, "Students", 15, listOf("STUDENT15"), idSet(festival)));
        put(organizer2.getId(), new PromoPackObj(++lastId, "Theatre lovers", 5, listOf("THEATRE5"), idSet(hamlet)));
    }

    private SubsActionObj action(OrganizerObj organizer, String name, boolean actual, VenueObj... venues)
    {
        final HashSet<Long> cityIdSet = new HashSet<>();

        for (VenueObj venue: venues)
        {
            cityIdSet.add(venue.getCityId());
        }

        return put(organizer.getId(), new SubsActionObj(++lastId, name, organizer.getId(), organizer.getName(),
                                                        cityIdSet, idSet(venues), actual));
    }

    private FrontendObj frontend(AgentObj agent, FrontendType type, String name, String url)
    {
        final FrontendObj frontend = new FrontendObj(++lastId, type);

        frontend.setName(name);
        frontend.setUrl(url);
        return put(agent.getId(), initFrontend(agent.getId(), frontend));
    }
}
