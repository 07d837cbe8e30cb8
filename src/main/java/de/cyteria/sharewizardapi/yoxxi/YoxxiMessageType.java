package de.cyteria.sharewizardapi.yoxxi;

/**
 * Names seven message kinds, with no behaviour attached to them.
 */
public enum YoxxiMessageType {
	COMMAND,
	EVENT,
	SERVERCOMMAND,
	SERVEREVENT,
	NOTICE,
	HEED,
	INTRAYOSI
}
