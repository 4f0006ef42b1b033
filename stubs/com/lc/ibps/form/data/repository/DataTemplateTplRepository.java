// Stand-in for the platform's repository of a data template's tpl rows.
package com.lc.ibps.form.data.repository;

import com.lc.ibps.base.framework.persistence.SpaceJdbc;
import com.lc.ibps.form.data.persistence.entity.DataTemplateTplPo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class DataTemplateTplRepository extends SpaceJdbc<DataTemplateTplPo> {
	public DataTemplateTplRepository() {
		super(DataTemplateTplPo.class, "data_template_tpl");
	}

	public List<DataTemplateTplPo> findByTemplateId(String templateId) {
		return find("template_id", templateId);
	}
}
