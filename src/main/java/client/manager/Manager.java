/*
 * Entry point that parses host:port, e-mail, password and an optional zone from the command line.
 * It stores the zone and a new NetPool in Env, then sends a LOGIN request. On success the response
 * data becomes Env.user, and an AgentFrame or OrganizerFrame is started according to the user
 * type. A failed response, a network error or any other user type goes to exit, which prints the
 * message, shows it in a dialog when a display exists, and ends with status 1.
 */
package client.manager;

import client.component.auth.AuthZone;
import client.net2.NetPool;
import client.net2.listener.NetErrorEvent;
import client.net2.listener.NetEvent;
import client.net2.listener.NetListener;
import client.net2.listener.NetResultEvent;
import client.net2.listener.NetState;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;

import server.protocol2.Request;
import server.protocol2.Response;
import server.protocol2.UserType;
import server.protocol2.common.LoginUser;

/**
 * The start of the client: logs in and opens the window of the user type.
 * Arguments: {@code <host:port> <e-mail> <password> [REAL|TEST]}.
 */
public class Manager
{
    public static void main(String[] args)
    {
        // Fewer than three arguments ends the process with status 2, before any network use.
        if (args.length < 3)
        {
            System.err.println("Usage: <host:port> <e-mail> <password> [REAL|TEST]");
            System.exit(2);
        }

        // The host is the text before the last colon and the port is the rest; for example
        // srv:9000 gives host srv and port 9000.
        final int colon = args[0].lastIndexOf(':');

        // valueOf needs the exact constant name, REAL or TEST; any other value throws
        // IllegalArgumentException.
        Env.zone = (args.length > 3) ? AuthZone.valueOf(args[3]) : AuthZone.REAL;
        Env.net = new NetPool<>(args[0].substring(0, colon), Integer.parseInt(args[0].substring(colon + 1)));
        // The listener's callbacks decide what happens next, since main itself returns right after
        // sending. State changes are ignored.
        Env.net.create("LOGIN", Request.array(args[1], args[2])).send(new NetListener<Request, Response>()
        {
            @Override
            public void onState(@NotNull NetEvent<Request, Response> event, @NotNull NetState state)
            {
            }

            @Override
            public void onResult(@NotNull NetResultEvent<Request, Response> result)
            {
                // A failed login ends the program with the server's user-facing error text.
                if (!result.getResponse().isSuccess())
                {
                    exit(result.getResponse().getErrorForUser());
                    return;
                }

                Env.user = (LoginUser)result.getResponse().getData();

                if (Env.user.getUserType() == UserType.AGENT)
                {
                    new AgentFrame().startWork();
                }
                else if (Env.user.getUserType() == UserType.ORGANIZER)
                {
                    new OrganizerFrame().startWork();
                }
                else
                {
                    // Only agents and organizers get a window, so any other type exits with the
                    // type's name as the message.
                    exit(Env.user.getUserType().name());
                }
            }

            @Override
            public void onError(@NotNull NetErrorEvent<Request, Response> error)
            {
                exit(Env.bundle.getString("Common.net.loadError") + " " + error.getError());
            }
        });
    }

    private static void exit(String message)
    {
        System.err.println(message);

        // With no display only the standard error line is written, because JOptionPane would throw
        // HeadlessException.
        if (!GraphicsEnvironment.isHeadless())
        {
            JOptionPane.showMessageDialog(null, message, Env.bundle.getString("Common.dialog.errorTitle"),
                                          JOptionPane.ERROR_MESSAGE);
        }

        System.exit(1);
    }
}
