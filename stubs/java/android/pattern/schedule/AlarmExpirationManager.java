/*
 * Replacement of the helper library class android.pattern.schedule.AlarmExpirationManager (the
 * library is not available); written from its one caller in this app.
 */
package android.pattern.schedule;

import android.content.Context;

public class AlarmExpirationManager {

	/**
	 * Called after login to schedule the library's push service. That service is not part of
	 * this app and nothing in it depends on the push, so nothing is scheduled.
	 */
	public static void startAutoPushService(Context context) {
	}
}
