// Stand-in for the platform's save types of a business object.
package com.lc.ibps.base.bo.constants;

public enum SaveType {
	SAVE("save");

	private final String value;

	SaveType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
