// Stand-in for the platform's business object repository.
package com.lc.ibps.base.bo.repository;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.framework.repository.AbstractRepository;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class BoDefRepository extends AbstractRepository<BoDefPo> {
	public BoDefRepository() {
		super(BoDefPo.class, "bo_def");
	}

	/** Every version of a code, oldest first unless desc. */
	public List<BoDefPo> findByCodeOrderByVersion(String code, boolean desc) {
		return jdbcTemplate.query("SELECT * FROM " + table(table) + " WHERE code = ? ORDER BY version" + (desc ? " DESC" : ""),
				BeanPropertyRowMapper.newInstance(type), code);
	}

	/** One definition with its sub objects, recursively. */
	public BoDefPo getByDefId(String id) {
		BoDefPo def = getReal(id);
		if (def != null) {
			def.setSubDefList(new ArrayList<>());
			for (String subId : jdbcTemplate.queryForList("SELECT id FROM " + table(table) + " WHERE path = CONCAT(?, '.', id)", String.class, id)) {
				def.getSubDefList().add(getByDefId(subId));
			}
		}
		return def;
	}
}
