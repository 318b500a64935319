/*
 * Mutable user account record with id, email, name and password, each replaceable through a
 * setter. It subclasses ReplicaObj with its own type as the parameter.
 */
package server.protocol2.manager;

import server.protocol2.ReplicaObj;

public class AuthUserObj extends ReplicaObj<AuthUserObj>
{
    private static final long serialVersionUID = 1L;

    private long id;
    private String email;
    private String name;
    private String password;

    public AuthUserObj(long id, String email, String name, String password)
    {
        this.id = id;
        this.email = email;
        this.name = name;
        this.password = password;
    }

    @Override
    public long getId()
    {
        return id;
    }

    /**
     * The id can change after construction, so a map keyed by an earlier getId value no longer
     * matches this object after the call.
     */
    public void setId(long id)
    {
        this.id = id;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }
}
