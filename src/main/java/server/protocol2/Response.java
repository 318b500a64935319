/*
 * Serializable outcome of a request, built only through two factories. A success always carries a
 * null error text. A failure always carries null data plus a message meant for the user.
 */
package server.protocol2;

import java.io.Serializable;

public class Response implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final boolean success;
    private final Object data;
    private final String errorForUser;

    private Response(boolean success, Object data, String errorForUser)
    {
        this.success = success;
        this.data = data;
        this.errorForUser = errorForUser;
    }

    public static Response success(Object data)
    {
        return new Response(true, data, null);
    }

    public static Response error(String errorForUser)
    {
        return new Response(false, null, errorForUser);
    }

    /**
     * Check this before calling getData, since every error response carries null data.
     */
    public boolean isSuccess()
    {
        return success;
    }

    public Object getData()
    {
        return data;
    }

    public String getErrorForUser()
    {
        return errorForUser;
    }
}
