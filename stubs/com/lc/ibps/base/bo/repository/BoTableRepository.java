// Stand-in for the platform's repository of business object tables.
package com.lc.ibps.base.bo.repository;

import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.framework.persistence.SpaceJdbc;

import org.springframework.stereotype.Repository;

@Repository
public class BoTableRepository extends SpaceJdbc<BoTablePo> {
	public BoTableRepository() {
		super(BoTablePo.class, "bo_table");
	}

	public BoTablePo getByDefCodeWithOutColumn(String code) {
		return one("def_code", code);
	}
}
