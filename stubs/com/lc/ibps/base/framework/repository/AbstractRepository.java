// Stand-in helper for the platform's repositories: get with a small in-process cache that a thread can skip, getReal.
package com.lc.ibps.base.framework.repository;

import com.lc.ibps.base.framework.persistence.SpaceJdbc;
import com.lc.ibps.base.framework.persistence.entity.PO;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractRepository<P extends PO> extends SpaceJdbc<P> implements IRepository<P> {
	private final Map<String, P> cache = new ConcurrentHashMap<>();
	private final ThreadLocal<Boolean> skipCache = ThreadLocal.withInitial(() -> false);

	protected AbstractRepository(Class<P> type, String table) {
		super(type, table);
	}

	@Override
	public P get(String id) {
		if (skipCache.get()) {
			return getReal(id);
		}
		String key = table(table) + id;
		P po = cache.get(key);
		if (po == null && (po = getReal(id)) != null) {
			cache.put(key, po);
		}
		return po;
	}

	@Override
	public P getReal(String id) {
		return one(idColumn, id);
	}

	public void setSkipCache() {
		skipCache.set(true);
	}

	public void removeSkipCache() {
		skipCache.remove();
	}
}
