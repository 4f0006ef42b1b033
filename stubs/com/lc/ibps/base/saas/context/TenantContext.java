// Stand-in for the platform's tenant context: the tenant of the thread, and whether its filter is ignored.
package com.lc.ibps.base.saas.context;

public class TenantContext {
	private static final ThreadLocal<String> TENANT_ID = new ThreadLocal<>();
	private static final ThreadLocal<Boolean> IGNORE = ThreadLocal.withInitial(() -> false);

	public static void setTenantId(String tenantId) {
		TENANT_ID.set(tenantId);
	}

	public static String getTenantId() {
		return TENANT_ID.get();
	}

	public static void ignore() {
		IGNORE.set(true);
	}

	public static void clearIgnore() {
		IGNORE.set(false);
	}

	public static boolean isIgnore() {
		return IGNORE.get();
	}
}
