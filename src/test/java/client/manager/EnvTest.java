/*
 * Checks that Env.getCityList and Env.getVenueList return the cities and venues named by given
 * actions, taken from the static Env lists, which the test swaps for small ones and restores
 * afterwards.
 */
package client.manager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import server.protocol2.common.CityObj;
import server.protocol2.common.SubsActionObj;
import server.protocol2.common.VenueObj;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Env.getCityList and Env.getVenueList. */
class EnvTest
{
    /**
     * Captured when the test instance is built, so restore can put back the shared lists the test
     * overwrites.
     */
    private final List<CityObj> cities = Env.cityList;
    private final List<VenueObj> venues = Env.venueList;

    @AfterEach
    void restore()
    {
        Env.cityList = cities;
        Env.venueList = venues;
    }

    private static SubsActionObj action(long cityId, long venueId)
    {
        return new SubsActionObj(cityId, "a", 1, "o", new HashSet<>(Arrays.asList(cityId, 99L)),
                                 new HashSet<>(Arrays.asList(venueId, 99L)), true);
    }

    @Test
    void citiesAndVenuesOfActions()
    {
        final CityObj c1 = new CityObj(1, "c1"), c2 = new CityObj(2, "c2"), c3 = new CityObj(3, "c3");
        final VenueObj v1 = new VenueObj(1, "v1", 1), v2 = new VenueObj(2, "v2", 1), v3 = new VenueObj(3, "v3", 3);
        Env.cityList = Arrays.asList(c1, c2, c3);
        Env.venueList = Arrays.asList(v1, v2, v3);
        final List<SubsActionObj> actions = Arrays.asList(action(3, 3), action(1, 2));
        // Actions come as city 3 then city 1, yet c1 precedes c3, so results follow Env.cityList
        // order; id 99, listed by every action, matches nothing and does not appear.
        assertEquals(Arrays.asList(c1, c3), Env.getCityList(actions));
        assertEquals(Arrays.asList(v2, v3), Env.getVenueList(actions));
        assertEquals(Collections.emptyList(), Env.getCityList(Collections.emptyList()));
    }
}
