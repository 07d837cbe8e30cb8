/*
 * Offers the ODT and PDF codes as an enum, with id lookup that falls back to a chosen default.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum DocumentTemplateFormat_E implements IdEnumI18n<DocumentTemplateFormat_E> {

	_UNKNOWN(Integer.MIN_VALUE),
	ODT(20),
	PDF(10);

	@Override
	public int id() {
		return id;
	}

	private final int id;

	DocumentTemplateFormat_E(int id) {
		this.id = id;
	}

	/**
	 * Optional turns a null IdEnum.forId result into defaultInstance.
	 */
	public static DocumentTemplateFormat_E forId(int id, DocumentTemplateFormat_E defaultInstance) {
		return Optional.ofNullable(IdEnum.forId(id, DocumentTemplateFormat_E.class)).orElse(defaultInstance);
	}

	/**
	 * Falls back to _UNKNOWN, whose id Integer.MIN_VALUE matches neither 10 nor 20.
	 */
	public static DocumentTemplateFormat_E forId(int id) {
		return forId(id, _UNKNOWN);
	}
}
