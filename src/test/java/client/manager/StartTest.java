package client.manager;

import client.net2.NetPool;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import server.protocol2.Request;
import server.protocol2.Response;
import server.protocol2.UserType;
import server.protocol2.common.LoginUser;
import stubs.StubServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * The stand-in starts on the port of its argument; the client logs in and opens the
 * window of the user type, and a wrong password is refused with the server's message.
 */
class StartTest extends WindowTestBase
{
    @Test
    void standInStartsOnThePortOfItsArgument() throws Exception
    {
        final int port;

        // Binding port 0 lets the operating system pick a free port, and closing the socket at
        // once leaves that number for StubServer.main to bind.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }

        final Thread thread = new Thread(() -> {
            try
            {
                // main blocks in its accept loop, so it runs on its own thread. Any exception here
                // is swallowed and shows up as a failed login request below.
                StubServer.main(new String[]{String.valueOf(port)});
            }
            catch (Exception ignored)
            {
                // the test fails below
            }
        });
        // A daemon thread, so the endless accept loop does not keep the JVM alive after the tests.
        thread.setDaemon(true);
        thread.start();
        Thread.sleep(500);

        // request asserts that the response is a success, so a refused login fails there before
        // the cast below.
        final Response response = request(new NetPool<>("127.0.0.1", port), "LOGIN",
                                          Request.array("organizer@example.com", "organizer"));

        assertEquals(UserType.ORGANIZER, ((LoginUser)response.getData()).getUserType());
    }

    @Test
    void agentAndOrganizerLoginsOpenTheirWindows() throws Exception
    {
        final AgentFrame agentFrame = login("agent@example.com", "agent", AgentFrame.class);
        // login passes "TEST" as the fourth argument to Manager.main, and the frame title is
        // expected to show it in brackets.
        assertTrue(agentFrame.getTitle().contains("[TEST]"));

        agentFrame.dispose();
        login("organizer@example.com", "organizer", OrganizerFrame.class);
    }

    @Test
    void wrongPasswordIsRefusedAndTheClientExits() throws Exception
    {
        // A child JVM is used because the test expects the whole client process to exit with
        // status 1. Headless mode keeps it from opening windows.
        final Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin"
                                                       + File.separator + "java",
                                                   "-Djava.awt.headless=true", "-cp",
                                                   System.getProperty("java.class.path"),
                                                   Manager.class.getName(), "127.0.0.1:" + server.getPort(),
                                                   "agent@example.com", "wrong").start();
        // A client still running after 20 seconds is killed so it does not outlive the test.
        if (!process.waitFor(20, TimeUnit.SECONDS))
        {
            process.destroyForcibly();
            fail("the client did not exit");
        }

        assertEquals(1, process.exitValue());

        // The "\\A" delimiter makes next() return the whole stream as one token.
        final String errors = new Scanner(process.getErrorStream(), StandardCharsets.UTF_8.name())
            .useDelimiter("\\A").next();
        assertTrue(errors.contains("Wrong e-mail or password"), errors);
    }
}
