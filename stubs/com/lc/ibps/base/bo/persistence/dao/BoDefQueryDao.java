// Stand-in for the platform's business object queries.
package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.framework.persistence.SpaceJdbc;

import org.springframework.stereotype.Repository;

@Repository
public class BoDefQueryDao extends SpaceJdbc<BoDefPo> {
	public BoDefQueryDao() {
		super(BoDefPo.class, "bo_def");
	}

	/** The highest version of a code in the current space, 0 when it has none. */
	public int getMaxVersion(String code) {
		return jdbcTemplate.queryForObject("SELECT COALESCE(MAX(version), 0) FROM " + table(table) + " WHERE code = ?", Integer.class, code);
	}
}
