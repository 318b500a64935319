package client.net2.listener.mode;

/**
 * How network events reach their listeners. EDT_INVOKE_LATER: through SwingUtilities.invokeLater.
 */
public enum EventMode
{
    /**
     * The only mode: listener calls run later on the Swing event thread.
     */
    EDT_INVOKE_LATER
}
