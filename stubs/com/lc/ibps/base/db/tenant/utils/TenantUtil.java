// Stand-in for the platform's tenant helper: a tenant's project space is the database <provider id>_<tenant id>.
package com.lc.ibps.base.db.tenant.utils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class TenantUtil {
	private static String providerId;

	@Value("${ibps.provider-id}")
	public void setProviderId(String id) {
		providerId = id;
	}

	public static String getProviderId() {
		return providerId;
	}

	public static class TenantSchemaUtil {
		public static String getRealSchemaName(String tenantId, String providerId) {
			return providerId + "_" + tenantId;
		}
	}
}
