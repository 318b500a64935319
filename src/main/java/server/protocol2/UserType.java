/*
 * The three kinds of user a login can carry.
 */
package server.protocol2;

public enum UserType
{
    OPERATOR, ORGANIZER, AGENT
}
