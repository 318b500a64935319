/*
 * Serializable request payload, built only through the two factories because the constructor is
 * private.
 */
package server.protocol2;

import java.io.Serializable;

public class Request implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Object data;

    private Request(Object data)
    {
        this.data = data;
    }

    public static Request data(Object data)
    {
        return new Request(data);
    }

    /**
     * The varargs arrive as an Object[], so getData returns that array in argument order, or an
     * empty array when called with no arguments.
     */
    public static Request array(Object... items)
    {
        return new Request(items);
    }

    public Object getData()
    {
        return data;
    }
}
