// Stand-in for the platform's data template repository.
package com.lc.ibps.form.data.repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.form.data.persistence.entity.DataTemplatePo;

import org.springframework.stereotype.Repository;

@Repository
public class DataTemplateRepository extends AbstractRepository<DataTemplatePo> {
	public DataTemplateRepository() {
		super(DataTemplatePo.class, "data_template");
	}

	public DataTemplatePo getByKey(String key) {
		return one("key", key);
	}
}
