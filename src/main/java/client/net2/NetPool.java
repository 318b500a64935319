package client.net2;

import client.net2.listener.NetErrorEvent;
import client.net2.listener.NetEvent;
import client.net2.listener.NetListener;
import client.net2.listener.NetPoolListener;
import client.net2.listener.NetResultEvent;
import client.net2.listener.NetState;
import client.net2.listener.mode.EventMode;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * The client end of the connection to the server. The tasks it creates run one after another on one background
 * thread over one TCP connection, opened on first use and kept open: it is the session, the server remembers the
 * LOGIN on it. A task writes its command and request and reads one response. After a failure the connection is
 * closed and the next task opens a new one. Events reach the listeners through SwingUtilities.invokeLater.
 */
public class NetPool<Q, R>
{
    private final String host;
    private final int port;

    // Not a daemon thread: the program lives until its answer, e.g. the one to LOGIN, is handled.
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Copy-on-write, so listeners can be added from any thread while the pool thread iterates over
     * them.
     */
    private final List<NetPoolListener> poolListeners = new CopyOnWriteArrayList<>();

    // The tasks sent and not finished yet.
    private final AtomicInteger taskCount = new AtomicInteger();

    // These are used on the pool thread only.
    private boolean busy;
    private Socket socket;
    private ObjectOutputStream out;
    private ObjectInputStream in;

    public NetPool(@NotNull String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    @NotNull
    public NetTask<Q, R> create(@NotNull String command, Q request)
    {
        return new NetTask<>(this, command, request);
    }

    /**
     * The listener is told true when a task starts while the pool was idle, and false when no task is left.
     * EDT_INVOKE_LATER is the only mode.
     */
    public void addPoolListener(@NotNull NetPoolListener listener, @NotNull EventMode mode)
    {
        // The mode is not stored. Every listener is called through invokeLater.
        poolListeners.add(listener);
    }

    void execute(@NotNull NetTask<Q, R> task, @NotNull NetListener<Q, R> listener)
    {
        // The task is counted before it is queued, so a task finishing meanwhile never sees zero
        // while this one waits.
        taskCount.incrementAndGet();
        executor.execute(() -> run(task, listener));
    }

    private void run(NetTask<Q, R> task, NetListener<Q, R> listener)
    {
        // busy changes only on the pool thread, so true is reported once per busy period.
        if (!busy)
        {
            busy = true;
            firePoolStateChanged(true);
        }

        final NetEvent<Q, R> event = new NetEvent<>(task);

        if (task.isFireStartFinish())
        {
            // Every listener call goes through invokeLater in this order, so the EDT sees STARTED,
            // then the result or the error, then FINISHED.
            SwingUtilities.invokeLater(() -> listener.onState(event, NetState.STARTED));
        }

        try
        {
            final R response = exchange(task);
            SwingUtilities.invokeLater(() -> listener.onResult(new NetResultEvent<>(task, response)));
        }
        catch (Exception e)
        {
            // After a failure the stream position is unknown, so the connection is dropped. The
            // next task opens a new one, which is a new session.
            closeConnection();
            SwingUtilities.invokeLater(() -> listener.onError(new NetErrorEvent<>(task, e)));
        }

        if (task.isFireStartFinish())
        {
            SwingUtilities.invokeLater(() -> listener.onState(event, NetState.FINISHED));
        }

        // Zero means nothing is queued, so idle is reported. The next task reports busy again.
        if (taskCount.decrementAndGet() == 0)
        {
            busy = false;
            firePoolStateChanged(false);
        }
    }

    @SuppressWarnings("unchecked")
    private R exchange(NetTask<Q, R> task) throws IOException, ClassNotFoundException
    {
        // Null on first use and after closeConnection.
        if (socket == null)
        {
            socket = new Socket(host, port);
            out = new ObjectOutputStream(socket.getOutputStream());
            // The stream header goes out at once, so neither side waits for the other's header.
            out.flush();
            in = new ObjectInputStream(socket.getInputStream());
        }

        // The command goes first, then the request. The server reads them in that order.
        out.writeObject(task.getCommand());
        out.writeObject(task.getRequest());
        // reset makes the next write send objects in full again, even ones written before and changed since.
        out.reset();
        out.flush();

        // Exactly one response is read per request, which keeps the two streams in step.
        return (R)in.readObject();
    }

    private void closeConnection()
    {
        if (socket != null)
        {
            try
            {
                socket.close();
            }
            catch (IOException ignored)
            {
            }
        }

        // The fields are nulled even when close failed, so the next exchange always reconnects.
        socket = null;
        out = null;
        in = null;
    }

    private void firePoolStateChanged(boolean state)
    {
        for (NetPoolListener listener: poolListeners)
        {
            SwingUtilities.invokeLater(() -> listener.onPoolStateChanged(state));
        }
    }
}
