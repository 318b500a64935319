/*
 * Holds the task an event belongs to and reads the command and request through it, so each event
 * subclass gets both.
 */
package client.net2.listener;

import client.net2.NetTask;

import org.jetbrains.annotations.NotNull;

/**
 * An event of one network task.
 */
public class NetEvent<Q, R>
{
    /**
     * Command and request are not stored here; each getter asks the task.
     */
    private final NetTask<Q, R> source;

    public NetEvent(@NotNull NetTask<Q, R> source)
    {
        this.source = source;
    }

    @NotNull
    public NetTask<Q, R> getSource()
    {
        return source;
    }

    @NotNull
    public String getCommand()
    {
        return source.getCommand();
    }

    public Q getRequest()
    {
        return source.getRequest();
    }
}
