// Stand-in for the platform's repository type: get may serve from a cache, getReal reads the current space.
package com.lc.ibps.base.framework.repository;

import com.lc.ibps.base.framework.persistence.entity.PO;

public interface IRepository<P extends PO> {
	P get(String id);

	P getReal(String id);
}
