package client.net2.listener;

import client.net2.NetTask;

import org.jetbrains.annotations.NotNull;

/**
 * The answer of the server to one network task.
 */
public class NetResultEvent<Q, R> extends NetEvent<Q, R>
{
    private final R response;

    public NetResultEvent(@NotNull NetTask<Q, R> source, R response)
    {
        super(source);
        this.response = response;
    }

    /**
     * The object read from the server. It is null when the server sent null.
     */
    public R getResponse()
    {
        return response;
    }
}
