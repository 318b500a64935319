package client.net2.listener;

import client.net2.NetTask;

import org.jetbrains.annotations.NotNull;

/**
 * A network task that failed: the connection could not be opened or was lost.
 */
public class NetErrorEvent<Q, R> extends NetEvent<Q, R>
{
    private final Exception error;

    public NetErrorEvent(@NotNull NetTask<Q, R> source, @NotNull Exception error)
    {
        super(source);
        this.error = error;
    }

    /**
     * The exception caught by the pool. By the time this event exists, the connection has been
     * closed.
     */
    @NotNull
    public Exception getError()
    {
        return error;
    }
}
