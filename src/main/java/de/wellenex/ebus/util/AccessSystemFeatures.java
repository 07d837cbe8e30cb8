package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 * Utility class for access system feature bits as String to bit value mapping.
 * <br><br>The symbolic names are not translated, neither to English nor to any other language.
 */
public final class AccessSystemFeatures
		extends ChatSymbolHolder {

	/**
	 * Don't book at the end of a transfer (PIRONEX GPS control units).
	 */
	public final static int INFOBOOKINGEND = 1;

	/**
	 * Don't book at the start of a transfer (PIRONEX GPS control units).
	 */
	public final static int INFOBOOKINGSTART = 2;

	/**
	 * Door control through a BETA OUT parameter.
	 */
	public final static int CONTROLDOORLOCK = 8;

	/**
	 * Simulating a key card access for protocol identity (clock units).
	 */
	public final static int SIMULATEKEYCARDACCESS = 4;

	/**
	 * Simulating a key card access for the identity of the chip(PIRONEX).
	 */
	public final static int SIMULATEKEYCARDACCESSCHIPID = 64;

	/**
	 * The key card chip id can be used (PIRONEX).
	 * In opposite to this flag the mapping is needed (pre-allocation).
	 */
	public final static int USESKEYCARDCHIPID = 16;

	/**
	 * The key cards can be used for reading, without necessarily having a job.
	 */
	public final static int KEYCARDFISHING = 32;

	/**
	 * Event logging.
	 */
	public final static int SENDEVENTS = 128;


	/**
	 * A current GPS position can be demanded.
	 */
	public final static int DEMANDGPSPOSITION = 256;

	/**
	 * Simulating a key card access and starting a corresponding action (PIRONEX)
	 */
	public final static int SIMULATEKEYCARDACCESSWITHACTION = 512;


	/**
	 * Frame parameter configuration.
	 */
	public final static int FRAMEPARAMETERCONFIGURATION = 1024;


	/**
	 * Indicates to the driver that this trip is pausable.
	 */
	public final static int TRIPPAUSABLE = 2048;


	/**
	 * The singleton instance.
	 */
	public final static AccessSystemFeatures instance = new AccessSystemFeatures();


	/**
	 * Maps an exact, case-sensitive symbol name to its single feature bit. A null or unknown name
	 * yields -1. A combined name is never parsed, so "SENDEVENTS|CONTROLDOORLOCK" also gives -1.
	 */
	@Override
	public int symbolToNumeric(String s) {

		// Checks run in alphabetical order, not bit order. Names are distinct, so the order never
		// changes the result.
		if ("CONTROLDOORLOCK".equals(s)) {
			return CONTROLDOORLOCK;
		}

		if ("DEMANDGPSPOSITION".equals(s)) {
			return DEMANDGPSPOSITION;
		}

		if ("FRAMEPARAMETERCONFIGURATION".equals(s)) {
			return FRAMEPARAMETERCONFIGURATION;
		}

		if ("INFOBOOKINGEND".equals(s)) {
			return INFOBOOKINGEND;
		}

		if ("INFOBOOKINGSTART".equals(s)) {
			return INFOBOOKINGSTART;
		}

		if ("KEYCARDFISHING".equals(s)) {
			return KEYCARDFISHING;
		}

		if ("SENDEVENTS".equals(s)) {
			return SENDEVENTS;
		}

		if ("SIMULATEKEYCARDACCESS".equals(s)) {
			return SIMULATEKEYCARDACCESS;
		}

		if ("SIMULATEKEYCARDACCESSCHIPID".equals(s)) {
			return SIMULATEKEYCARDACCESSCHIPID;
		}

		if ("SIMULATEKEYCARDACCESSWITHACTION".equals(s)) {
			return SIMULATEKEYCARDACCESSWITHACTION;
		}

		if ("TRIPPAUSABLE".equals(s)) {
			return TRIPPAUSABLE;
		}

		if ("USESKEYCARDCHIPID".equals(s)) {
			return USESKEYCARDCHIPID;
		}

		return -1;
	}

	/**
	 * Accepts only one bit at a time. A combined mask such as 3 (INFOBOOKINGEND 1 +
	 * INFOBOOKINGSTART 2), or 0, matches no case and yields null.
	 */
	@Override
	public String numericToSymbol(int i) {

		String result;

		// Case labels need the constants to stay distinct compile-time values. Two flags sharing a
		// bit would not compile.
		switch (i) {
			case CONTROLDOORLOCK:
				result = "CONTROLDOORLOCK";
				break;

			case DEMANDGPSPOSITION:
				result = "DEMANDGPSPOSITION";
				break;

			case FRAMEPARAMETERCONFIGURATION:
				result = "FRAMEPARAMETERCONFIGURATION";
				break;

			case INFOBOOKINGEND:
				result = "INFOBOOKINGEND";
				break;

			case INFOBOOKINGSTART:
				result = "INFOBOOKINGSTART";
				break;

			case KEYCARDFISHING:
				result = "KEYCARDFISHING";
				break;

			case SENDEVENTS:
				result = "SENDEVENTS";
				break;

			case SIMULATEKEYCARDACCESS:
				result = "SIMULATEKEYCARDACCESS";
				break;

			case SIMULATEKEYCARDACCESSCHIPID:
				result = "SIMULATEKEYCARDACCESSCHIPID";
				break;

			case SIMULATEKEYCARDACCESSWITHACTION:
				result = "SIMULATEKEYCARDACCESSWITHACTION";
				break;

			case TRIPPAUSABLE:
				result = "TRIPPAUSABLE";
				break;

			case USESKEYCARDCHIPID:
				result = "USESKEYCARDCHIPID";
				break;

			default:
				result = null;
				break;

		}

		return result;
	}


	@Override
	public String getSymbolSetName() {
		return "AccessSystemFeatures";
	}


	/**
	 * Version stays {0, 0, 0} here, while AccessSystemSymbols reports {4, 0, 0}.
	 */
	@Override
	public int[] getSymbolSetVersion() {

		return new int[]{0, 0, 0};
	}

}
