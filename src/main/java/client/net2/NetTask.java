package client.net2;

import client.net2.listener.NetListener;

import org.jetbrains.annotations.NotNull;

/**
 * One request of a NetPool: a command and its request object. The setters return the task, so calls chain up to
 * send, which queues the task on its pool.
 */
public class NetTask<Q, R>
{
    private final NetPool<Q, R> pool;
    private final String command;
    private final Q request;
    /**
     * True by default, so the listener gets STARTED and FINISHED.
     */
    private boolean fireStartFinish = true;
    private Object tag;

    NetTask(@NotNull NetPool<Q, R> pool, @NotNull String command, Q request)
    {
        this.pool = pool;
        this.command = command;
        this.request = request;
    }

    /**
     * False: the listener gets no onState calls for this task.
     */
    @NotNull
    public NetTask<Q, R> fireStartFinish(boolean fireStartFinish)
    {
        this.fireStartFinish = fireStartFinish;
        return this;
    }

    @NotNull
    public NetTask<Q, R> tag(Object tag)
    {
        this.tag = tag;
        return this;
    }

    /**
     * Throws when no tag was set. The cast is unchecked, so a wrong T fails with
     * ClassCastException only where the result is used.
     */
    @NotNull
    @SuppressWarnings("unchecked")
    public <T> T getRequiredTag()
    {
        if (tag == null)
        {
            throw new IllegalStateException("The task " + command + " has no tag");
        }

        return (T)tag;
    }

    @NotNull
    public NetTask<Q, R> send(@NotNull NetListener<Q, R> listener)
    {
        // Queues the task on the pool thread. The listener is called later on the EDT.
        pool.execute(this, listener);
        return this;
    }

    @NotNull
    public String getCommand()
    {
        return command;
    }

    public Q getRequest()
    {
        return request;
    }

    boolean isFireStartFinish()
    {
        return fireStartFinish;
    }
}
