package client.component.auth;

/**
 * The server zone the client works with.
 */
public enum AuthZone
{
    /**
     * REAL and TEST are the only zones the client knows.
     */
    REAL, TEST
}
