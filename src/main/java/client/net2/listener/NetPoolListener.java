package client.net2.listener;

/**
 * Told when the network pool turns busy or idle.
 */
public interface NetPoolListener
{
    /**
     * Runs on the EDT. True once when work starts, false when none is left.
     */
    void onPoolStateChanged(boolean busy);
}
