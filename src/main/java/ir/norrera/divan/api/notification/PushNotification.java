/*
 * Top-level notification response: success flag, type, payload and error text.
 */
package ir.norrera.divan.api.notification;

public class PushNotification {
	public boolean success;
	public String type;
	public OriginalResponse original_response;
	public String error;
}
