/*
 * Retrofit interface for an asynchronous GET of notifications, sending date, receiver and app
 * version as query parameters and delivering the result to the callback.
 */
package ir.norrera.divan.api.notification;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface RetrofitReceiver {

	@GET("/rtmessage/api/messages/notification")
	void getNotification(@Query("date") String date,
			@Query("receiver") String receiver,
			@Query("software_version") String app_version,
			Callback<PushNotification> callback);

}
