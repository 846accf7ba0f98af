package top.talnevo.dokeep.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 生成uuid
 */
public class DevUiGen
{
	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";
	protected static UUID uuid;
	public static final String UNKNOW_ANDROID_ID = "9774d56d682e549c";

	/**
	 * Resolves the id once per process into the static uuid. Every later instance reuses it.
	 */
	@SuppressLint("MissingPermission")
	public DevUiGen(Context context)
	{
		// Double-checked under the class lock, so concurrent constructors compute and store the id
		// only once.
		if (uuid == null) {
			synchronized (DevUiGen.class) {
				if (uuid == null) {
					final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
					final String id = prefs.getString(PREFS_DEVICE_ID, null);

					// A stored id always wins, so the value stays the same across launches.
					if (id != null) {
						// Use the ids previously computed and stored in the prefs file
						uuid = UUID.fromString(id);

					} else {

						final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

						// Use the Android ID unless it's broken, in which case fallback on deviceId,
						// unless it's not available, then fallback on a random number which we store
						// to a prefs file
						if (!UNKNOW_ANDROID_ID.equals(androidId)) {
							// A name-based UUID is used, so the same Android ID always gives the
							// same UUID.
							uuid = UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")));
						} else {
							final String deviceId;
							// Reads the device id below API 26 and the IMEI from API 26 on.
							if (Build.VERSION.SDK_INT < 26) {
								deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
							} else {
								deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
							}
							// With no device id, a random UUID is used, which is kept only by the
							// prefs write below.
							uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes(Charset.forName("UTF-8"))) : UUID.randomUUID();

						}

						// Write the value out to the prefs file
						prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
					}
				}
			}
		}
	}

	/**
	 * Returns null until a DevUiGen has been constructed in this process.
	 */
	public UUID getDeviceUuid()
	{
		return uuid;
	}
}
