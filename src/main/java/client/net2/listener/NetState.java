package client.net2.listener;

/**
 * The states of a network task reported to NetListener.onState.
 */
public enum NetState
{
    /**
     * STARTED comes before the task's result or error, and FINISHED comes after it.
     */
    STARTED, FINISHED
}
