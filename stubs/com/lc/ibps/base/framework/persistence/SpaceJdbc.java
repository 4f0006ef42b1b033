// Stand-in helper shared by the platform's repository and domain stand-ins: rows of one table in the current space.
package com.lc.ibps.base.framework.persistence;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.saas.context.TenantContext;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class SpaceJdbc<P> {
	@Resource
	protected JdbcTemplate jdbcTemplate;
	protected final Class<P> type;
	protected final String table;
	protected String idColumn = "id";

	protected SpaceJdbc(Class<P> type, String table) {
		this.type = type;
		this.table = table;
	}

	/** The table in the main database while TenantContext.ignore() is in force, else in the tenant's project space. */
	protected static String table(String name) {
		String tenantId = TenantContext.getTenantId();
		if (TenantContext.isIgnore() || StringUtil.isEmpty(tenantId)) {
			return "`" + name + "`";
		}
		String schema = TenantUtil.TenantSchemaUtil.getRealSchemaName(tenantId, TenantUtil.getProviderId());
		return "`" + schema.replace("`", "``") + "`.`" + name + "`";
	}

	protected static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	protected <T> List<T> find(Class<T> rowType, String name, String column, Object value) {
		return jdbcTemplate.query("SELECT * FROM " + table(name) + " WHERE `" + column + "` = ?",
				BeanPropertyRowMapper.newInstance(rowType), value);
	}

	protected <T> T one(Class<T> rowType, String name, String column, Object value) {
		List<T> rows = find(rowType, name, column, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	protected List<P> find(String column, Object value) {
		return find(type, table, column, value);
	}

	protected P one(String column, Object value) {
		return one(type, table, column, value);
	}

	/** Writes the simple properties of po as one row; verb is INSERT, or REPLACE to write over the row with its id. */
	protected void write(String verb, String name, Object po) {
		BeanWrapper bean = new BeanWrapperImpl(po);
		List<String> columns = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (PropertyDescriptor property : bean.getPropertyDescriptors()) {
			if (property.getWriteMethod() != null && BeanUtils.isSimpleValueType(property.getPropertyType())) {
				columns.add("`" + property.getName().replaceAll("([A-Z])", "_$1").toLowerCase() + "`");
				values.add(bean.getPropertyValue(property.getName()));
			}
		}
		jdbcTemplate.update(verb + " INTO " + table(name) + " (" + String.join(",", columns) + ") VALUES ("
				+ String.join(",", Collections.nCopies(columns.size(), "?")) + ")", values.toArray());
	}

	protected void write(String verb, Object po) {
		write(verb, table, po);
	}
}
