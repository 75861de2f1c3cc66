/*
 * Wraps the list of notification entries inside a push notification response.
 */
package ir.norrera.divan.api.notification;

import java.util.List;

public class OriginalResponse {
	public List<AdvUpdNotification> notifications;
}
