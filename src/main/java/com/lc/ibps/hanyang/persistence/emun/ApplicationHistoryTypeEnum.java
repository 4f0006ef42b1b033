/*
 * Kinds of published object; getKey returns the exact name, e.g. DETAILSFORM.
 */
package com.lc.ibps.hanyang.persistence.emun;

public enum ApplicationHistoryTypeEnum {
	BUSINESS, FORM, DETAILSFORM, DATASET, DATATEMPLATE, BPMDEFINE;

	public String getKey() {
		return name();
	}
}
