package unnamed;

/**
 * Device capabilities as bit flags. No capability is detected on a plain MIDP device, so the
 * flags are 0.
 */
public final class DeviceInfo {

	private static DeviceInfo instance;

	private DeviceInfo() {
	}

	public static synchronized DeviceInfo getInstance() {
		if (instance == null)
			instance = new DeviceInfo();
		return instance;
	}

	public final int getFlags() {
		return 0;
	}
}
