package br.com.obnelia.ps.library.util;

/**
 * The device values that make up the device id; getMask puts a fixed value in place of one the
 * device does not tell.
 */
public enum MaskValueIDeviceEnum {
	ESN_IMEI("000000000000000"),
	HARDWARE("unknown"),
	MODEL("unknown"),
	WIFI_MAC_ADDRESS("00:00:00:00:00:00");

	private final String emptyValue;

	MaskValueIDeviceEnum(String emptyValue) {
		this.emptyValue = emptyValue;
	}

	/**
	 * Null or whitespace-only input gives the fixed value; anything else comes back unchanged.
	 */
	public String getMask(String value) {
		return StringUtils.isBlank(value) ? emptyValue : value;
	}
}
