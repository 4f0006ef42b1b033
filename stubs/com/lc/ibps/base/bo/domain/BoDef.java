// Stand-in for the platform's business object domain: writes definitions and their sub objects in the current space.
package com.lc.ibps.base.bo.domain;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.framework.domain.AbstractDomain;

import org.springframework.stereotype.Component;

@Component
public class BoDef extends AbstractDomain<BoDefPo> {
	public BoDef() {
		super(BoDefPo.class, "bo_def");
	}

	/** Writes bo as a new published version, with its id and version as given, and its sub objects. */
	public void publishSave(BoDefPo bo) {
		write("INSERT", bo);
		saveSubs(bo);
	}

	/** Writes bo over the row with its id, and its sub objects. */
	public void save(BoDefPo bo) {
		write("REPLACE", bo);
		saveSubs(bo);
	}

	/** A sub object whose state was cleared already stands in the space and is left as it stands. */
	private void saveSubs(BoDefPo bo) {
		if (bo.getSubDefList() != null) {
			for (BoDefPo sub : bo.getSubDefList()) {
				if (sub.getState() != null) {
					write("INSERT", sub);
				}
				saveSubs(sub);
			}
		}
	}

	/** Marks that version main and the other versions of its code not main. */
	public void setMainVersion(String id) {
		jdbcTemplate.update("UPDATE " + table(table) + " SET is_main = IF(id = ?, 'Y', 'N') WHERE code = ?", id, one("id", id).getCode());
	}
}
