package client.manager.component.renderer;

import client.manager.Env;

import server.protocol2.manager.NotificationObj;

/**
 * Shows a notification as "event type name: e-mail" (the type number when the type is unknown).
 */
public class NotificationListRenderer extends ElementListRenderer<NotificationObj>
{
    @Override
    public String toString(NotificationObj notification)
    {
        final String eventType = Env.eventTypeMap.get(notification.getEventType());

        return ((eventType != null) ? eventType : String.valueOf(notification.getEventType())) + ": "
               + notification.getEmail();
    }
}
