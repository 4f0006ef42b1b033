// Stand-in for the platform's result states.
package com.lc.ibps.api.base.constants;

public enum StateEnum {
	ERROR(500);

	private final int code;

	StateEnum(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
