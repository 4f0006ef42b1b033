// Stand-in for the platform's form repository.
package com.lc.ibps.form.form.repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;

import org.springframework.stereotype.Repository;

@Repository
public class FormDefRepository extends AbstractRepository<FormDefPo> {
	public FormDefRepository() {
		super(FormDefPo.class, "form_def");
	}

	public FormDefPo getByFormKey(String key) {
		return one("key", key);
	}

	public FormBoPo getFormBoByFormId(String formId) {
		return one(FormBoPo.class, "form_bo", "form_id", formId);
	}
}
