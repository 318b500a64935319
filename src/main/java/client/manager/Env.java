/*
 * Holds the client's global state as static fields: the locale bundle, the frame icons, the auth
 * zone, the network pool, the logged-in user and authority, and reference lists. Manager.main sets
 * zone, net and user before any window opens. The list and map fields start as immutable empty
 * collections until other code assigns new ones. getCityList and getVenueList filter cityList and
 * venueList down to the entries named by SubsActionObj actions, through one shared generic helper.
 */
package client.manager;

import client.component.auth.AuthZone;
import client.net2.NetPool;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.Function;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;

import server.protocol2.IdObj;
import server.protocol2.Request;
import server.protocol2.Response;
import server.protocol2.common.CityObj;
import server.protocol2.common.FrontendType;
import server.protocol2.common.LoginUser;
import server.protocol2.common.SubsActionObj;
import server.protocol2.common.VenueObj;
import server.protocol2.manager.AgentOrg;
import server.protocol2.manager.AuthorityObj;
import server.protocol2.manager.SystemFieldsObj;

/**
 * The environment of the client: the resources, the connection and the data loaded from the server.
 */
public class Env
{
    /**
     * Restricts bundle lookup to .properties files, so class-based bundles are never considered.
     */
    public static final ResourceBundle.Control control
        = ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES);

    /**
     * Loaded once during class initialisation. A missing resources.locale bundle throws
     * MissingResourceException there, and Env becomes unusable.
     */
    public static final ResourceBundle bundle = ResourceBundle.getBundle("resources.locale", control);

    public static final String platform = System.getProperty("os.name");

    /**
     * The icon is read from the classpath when Env loads, and singletonList makes the icon list
     * unmodifiable.
     */
    public static final List<Image> frameIcons
        = Collections.singletonList(new ImageIcon(Env.class.getResource("/resources/frame.png")).getImage());

    /**
     * Stays REAL unless Manager.main receives a fourth argument.
     */
    public static AuthZone zone = AuthZone.REAL;

    /**
     * Null until Manager.main builds the pool from the host:port argument.
     */
    public static NetPool<Request, Response> net;

    /**
     * Assigned from the LOGIN response data in Manager.main, so it is null before login succeeds.
     */
    public static LoginUser user;

    public static AuthorityObj authority;

    /**
     * These defaults are shared immutable empty collections; replace the whole field rather than
     * adding to it, since adding throws UnsupportedOperationException.
     */
    public static List<SystemFieldsObj> aSystemFieldsList = Collections.emptyList();
    public static List<SystemFieldsObj> gSystemFieldsList = Collections.emptyList();
    public static List<FrontendType> frontendTypeList = Collections.emptyList();
    public static List<String> currencyList = Collections.emptyList();
    public static List<String> taxSystemValueList = Collections.emptyList();
    public static List<String> vatValueList = Collections.emptyList();
    public static List<String> paymentAgentValueList = Collections.emptyList();
    public static List<String> deliveryTypeList = Collections.emptyList();
    public static Map<Integer, String> eventTypeMap = Collections.emptyMap();

    public static List<CityObj> cityList = Collections.emptyList();
    public static List<VenueObj> venueList = Collections.emptyList();

    public static List<AgentOrg> salesAgentList = Collections.emptyList();
    public static List<AgentOrg> acqAgentList = Collections.emptyList();

    private Env()
    {
    }

    /**
     * The cities of cityList in which at least one of the actions takes place, in list order.
     */
    @NotNull
    public static List<CityObj> getCityList(@NotNull List<SubsActionObj> actionList)
    {
        // Example: cityList [A(1), B(2), C(3)] and actions whose city id sets are {3} and {1, 5}
        // give [A, C]. Order follows cityList, and id 5 matches nothing.
        return occurring(cityList, actionList, SubsActionObj::getCityIdSet);
    }

    /**
     * The venues of venueList at which at least one of the actions takes place, in list order.
     */
    @NotNull
    public static List<VenueObj> getVenueList(@NotNull List<SubsActionObj> actionList)
    {
        return occurring(venueList, actionList, SubsActionObj::getVenueIdSet);
    }

    /**
     * The elements of the list whose ids occur in the id sets of the actions, in list order.
     */
    private static <T extends IdObj> List<T> occurring(List<T> list, List<SubsActionObj> actionList,
                                                       Function<SubsActionObj, Set<Long>> idSet)
    {
        // Merging every action's ids into one set makes each membership test a hash lookup. It
        // also adds an element once, even when several actions name it.
        final Set<Long> idSetOfAll = new HashSet<>();

        for (SubsActionObj action: actionList)
        {
            idSetOfAll.addAll(idSet.apply(action));
        }

        final List<T> result = new ArrayList<>();

        // Walking the source list rather than the id set keeps the list's order. An empty action
        // list yields an empty result.
        for (T element: list)
        {
            if (idSetOfAll.contains(element.getId()))
            {
                result.add(element);
            }
        }

        return result;
    }
}
