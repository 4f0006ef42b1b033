// Stand-in for the platform's table metadata: looks at the tenant's project space whatever the ignore flag says.
package com.lc.ibps.base.framework.table;

import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.saas.context.TenantContext;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class TableMeta implements ITableMeta {
	@Resource
	private JdbcTemplate jdbcTemplate;

	@Override
	public boolean isTableExist(String name) {
		String schema = TenantUtil.TenantSchemaUtil.getRealSchemaName(TenantContext.getTenantId(), TenantUtil.getProviderId());
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = ? AND table_name = ?",
				Integer.class, schema, name) > 0;
	}
}
