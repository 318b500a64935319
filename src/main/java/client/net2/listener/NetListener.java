package client.net2.listener;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the events of one network task.
 */
public interface NetListener<Q, R>
{
    /**
     * Called only for tasks with fireStartFinish set. All three methods run on the EDT.
     */
    void onState(@NotNull NetEvent<Q, R> event, @NotNull NetState state);

    void onResult(@NotNull NetResultEvent<Q, R> result);

    void onError(@NotNull NetErrorEvent<Q, R> error);
}
