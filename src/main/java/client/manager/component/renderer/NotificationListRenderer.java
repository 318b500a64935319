/*
 * Builds a notification's cell text from the name that Env.eventTypeMap gives its event type,
 * followed by a colon and the e-mail.
 */
package client.manager.component.renderer;

import client.manager.Env;

import server.protocol2.manager.NotificationObj;

/**
 * Shows a notification as "event type name: e-mail".
 */
public class NotificationListRenderer extends ElementListRenderer<NotificationObj>
{
    @Override
    public String toString(NotificationObj notification)
    {
        return Env.eventTypeMap.get(notification.getEventType()) + ": " + notification.getEmail();
    }
}
