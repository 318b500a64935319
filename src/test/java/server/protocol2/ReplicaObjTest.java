/*
 * Checks that an AgentObj replica is a separate object of the same class, and that its edits reach
 * the original only when applyChanges is called.
 */
package server.protocol2;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import server.protocol2.manager.AgentObj;
import server.protocol2.manager.AuthorityObj;

import static org.junit.jupiter.api.Assertions.*;

/** The replica mechanism. */
class ReplicaObjTest
{
    private static AgentObj agent(long id, String email)
    {
        return new AgentObj(id, AuthorityObj.Entity.LEGAL, "n", email, "p", BigDecimal.ONE, null, null,
                            Collections.emptyList());
    }

    @Test
    void replicaChangesGoBackOnlyOnApply()
    {
        final AgentObj original = agent(1, "a@x");
        final AgentObj replica = (AgentObj)original.createReplica();
        assertNotSame(original, replica);
        assertSame(AgentObj.class, replica.getClass());
        // Two kinds of field are changed, a String and a BigDecimal, and both are checked on the
        // original before and after applyChanges.
        replica.setEmail("b@x");
        replica.setChargePercent(BigDecimal.TEN);
        assertEquals("a@x", original.getEmail());
        assertEquals(BigDecimal.ONE, original.getChargePercent());
        replica.applyChanges();
        assertEquals("b@x", original.getEmail());
        assertEquals(BigDecimal.TEN, original.getChargePercent());
    }
}
