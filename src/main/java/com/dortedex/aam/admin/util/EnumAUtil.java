/*
 * Converts between enum constants and their integer codes: code lookup goes to EnumAccessorUtil,
 * codes are read through HasCode, and a null input gives null.
 */
package com.dortedex.aam.admin.util;

import cz.nn.common.persistence.enums.EnumAccessorUtil;
import cz.nn.common.persistence.enums.HasCode;

public class EnumAUtil {
	
	public static<T extends Enum<T>> T getEnum(Class<T> enumClass, Integer code) {
		if(code==null) return null;
		return EnumAccessorUtil.getEnum(enumClass, code);
	}

	public static<T extends Enum<T>> T getEnum(Class<T> enumClass, int code) {
		return EnumAccessorUtil.getEnum(enumClass, code);
	}

	public static<T extends Enum<T>>  Integer getCode(final T attribute) {
		if(attribute == null) return null;
		if (attribute instanceof HasCode)
			return ((HasCode) attribute).getCode();
		else {
			// Only enums implementing HasCode carry a code, so any other enum fails here instead
			// of returning null.
			throw new IllegalArgumentException(attribute.getClass()
					+ " is not enum implementing HasCode");
		}
	}
	
}
