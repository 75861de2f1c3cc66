/*
 * Public-field record for one notification entry in a notification response.
 */
package ir.norrera.divan.api.notification;

public class AdvUpdNotification {
	public String message_uid;
	public String type;
	public String content;
	public String link;
	public String creation_time;
	public boolean checked;
}
