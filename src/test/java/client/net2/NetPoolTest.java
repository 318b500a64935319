package client.net2;

import client.net2.listener.NetErrorEvent;
import client.net2.listener.NetEvent;
import client.net2.listener.NetListener;
import client.net2.listener.NetResultEvent;
import client.net2.listener.NetState;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import server.protocol2.Request;
import server.protocol2.Response;
import stubs.StubServer;

import static client.manager.WindowTestBase.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** Event order, the EDT and the error path of NetPool against the server stand-in. */
class NetPoolTest
{
    /**
     * JUnit 5 creates a new instance for each test method by default, so every test gets its own
     * server and pool.
     */
    private final StubServer server = new StubServer(0);
    private final NetPool<Request, Response> pool = new NetPool<>("127.0.0.1", server.getPort());

    NetPoolTest() throws Exception
    {
        server.start();
    }

    @AfterEach
    void close()
    {
        server.close();
    }

    private static List<String> send(NetPool<Request, Response> pool, String command, Request request, boolean fire)
    {
        final List<String> events = new CopyOnWriteArrayList<>();
        // fireStartFinish(false) leaves out the STARTED and FINISHED events, as eventOrderOnEdt
        // asserts.
        pool.create(command, request).fireStartFinish(fire).send(new NetListener<Request, Response>()
        {
            private void add(String event)
            {
                // A CopyOnWriteArrayList is used because the list is written by the listener and
                // read by the test thread.
                events.add(SwingUtilities.isEventDispatchThread() ? event : "off EDT");
            }

            @Override
            public void onState(NetEvent<Request, Response> event, NetState state)
            {
                add(state.name());
            }

            @Override
            public void onResult(NetResultEvent<Request, Response> result)
            {
                add(result.getResponse().isSuccess() ? "result" : "refused");
            }

            @Override
            public void onError(NetErrorEvent<Request, Response> error)
            {
                add("error");
            }
        });
        return events;
    }

    private static List<String> finished(List<String> events) throws Exception
    {
        // waitFor checks the condition on the EDT every 50 ms for up to 20 seconds. FINISHED is
        // the last event recorded.
        waitFor(() -> events.contains("FINISHED"));
        return events;
    }

    private List<String> login()
    {
        return send(pool, "LOGIN", Request.array("agent@example.com", "agent"), true);
    }

    @Test
    void eventOrderOnEdt() throws Exception
    {
        // The quiet request has no FINISHED event to wait for, so it is checked only after the
        // second request has finished.
        final List<String> quiet = send(pool, "LOGIN", Request.array("agent@example.com", "agent"), false);
        assertEquals(Arrays.asList("STARTED", "result", "FINISHED"), finished(login()));
        assertEquals(Collections.singletonList("result"), quiet);
    }

    @Test
    void serverGone() throws Exception
    {
        assertEquals(Arrays.asList("STARTED", "result", "FINISHED"), finished(login()));
        // After close, the next request on the same pool reports error between STARTED and
        // FINISHED instead of a result.
        server.close();
        assertEquals(Arrays.asList("STARTED", "error", "FINISHED"), finished(login()));
        // A fresh pool against the closed port shows that a new connection attempt also ends in
        // error.
        final NetPool<Request, Response> other = new NetPool<>("127.0.0.1", server.getPort());
        assertEquals(Arrays.asList("STARTED", "error", "FINISHED"),
                     finished(send(other, "LOGIN", Request.array("agent@example.com", "agent"), true)));
    }
}
