// Stand-in for the platform's repository of a data template's field rows.
package com.lc.ibps.form.data.repository;

import com.lc.ibps.base.framework.persistence.SpaceJdbc;
import com.lc.ibps.form.data.persistence.entity.DataTemplateFieldPo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class DataTemplateFieldRepository extends SpaceJdbc<DataTemplateFieldPo> {
	public DataTemplateFieldRepository() {
		super(DataTemplateFieldPo.class, "data_template_field");
	}

	public List<DataTemplateFieldPo> findByTemplateId(String templateId) {
		return find("template_id", templateId);
	}
}
