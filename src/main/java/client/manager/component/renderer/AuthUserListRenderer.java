/*
 * Supplies the text for a user to the ElementListRenderer base, which calls toString only for
 * non-null cell values.
 */
package client.manager.component.renderer;

import server.protocol2.manager.AuthUserObj;

/**
 * Shows a user as "name (e-mail)".
 */
public class AuthUserListRenderer extends ElementListRenderer<AuthUserObj>
{
    @Override
    public String toString(AuthUserObj user)
    {
        return user.getName() + " (" + user.getEmail() + ")";
    }
}
