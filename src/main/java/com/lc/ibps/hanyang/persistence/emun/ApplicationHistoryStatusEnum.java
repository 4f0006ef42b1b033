/*
 * States of a history row; getKey returns the constant's exact name.
 */
package com.lc.ibps.hanyang.persistence.emun;

public enum ApplicationHistoryStatusEnum {
	RUNING, SUCCESS, FAILED;

	public String getKey() {
		return name();
	}
}
