// Stand-in for the platform's data template domain.
package com.lc.ibps.form.data.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.form.data.persistence.entity.DataTemplatePo;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class DataTemplate extends AbstractDomain<DataTemplatePo> {
	public DataTemplate() {
		super(DataTemplatePo.class, "data_template");
	}

	/** Writes the template over the row with its id, and replaces its tpl and field rows with po's lists. */
	public void save(DataTemplatePo po) {
		write("REPLACE", po);
		replaceRows("data_template_tpl", po.getId(), po.getTplList());
		replaceRows("data_template_field", po.getId(), po.getFieldList());
	}

	private void replaceRows(String name, String templateId, List<?> rows) {
		jdbcTemplate.update("DELETE FROM " + table(name) + " WHERE template_id = ?", templateId);
		for (Object row : rows) {
			write("INSERT", name, row);
		}
	}
}
