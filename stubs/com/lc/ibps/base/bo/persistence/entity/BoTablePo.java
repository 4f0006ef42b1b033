// Stand-in for the platform's record of a business object's physical table, found by its definition's code.
package com.lc.ibps.base.bo.persistence.entity;

import lombok.Data;

@Data
public class BoTablePo {
	private String id;
	private String defCode;
	private String name;
}
