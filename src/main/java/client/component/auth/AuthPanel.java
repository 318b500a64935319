/*
 * Reads the three user type names from the resource bundle once, when the class is initialized.
 */
package client.component.auth;

import client.manager.Env;

/**
 * The localized names of the user types.
 */
public class AuthPanel
{
    public static final String OPERATOR = Env.bundle.getString("AuthPanel.userType.operator");
    public static final String ORGANIZER = Env.bundle.getString("AuthPanel.userType.organizer");
    public static final String AGENT = Env.bundle.getString("AuthPanel.userType.agent");
}
