// Stand-in for the platform's table metadata.
package com.lc.ibps.base.framework.table;

public interface ITableMeta {
	boolean isTableExist(String name);
}
