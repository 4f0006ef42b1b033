// Stand-in for the platform's domain base: writes its rows in the current space.
package com.lc.ibps.base.framework.domain;

import com.lc.ibps.base.framework.persistence.SpaceJdbc;
import com.lc.ibps.base.framework.persistence.entity.PO;

public abstract class AbstractDomain<P extends PO> extends SpaceJdbc<P> {
	protected AbstractDomain(Class<P> type, String table) {
		super(type, table);
	}

	public void create(P po) {
		write("INSERT", po);
	}
}
