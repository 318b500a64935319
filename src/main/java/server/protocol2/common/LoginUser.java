/*
 * Immutable, serializable login result that pairs the user's kind with an authority name.
 */
package server.protocol2.common;

import java.io.Serializable;

import server.protocol2.UserType;

public class LoginUser implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final UserType userType;
    private final String authorityName;

    public LoginUser(UserType userType, String authorityName)
    {
        this.userType = userType;
        this.authorityName = authorityName;
    }

    public UserType getUserType()
    {
        return userType;
    }

    public String getAuthorityName()
    {
        return authorityName;
    }
}
