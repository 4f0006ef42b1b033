// Stand-in for the platform's form field repository.
package com.lc.ibps.form.form.repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class FormFieldRepository extends AbstractRepository<FormFieldPo> {
	public FormFieldRepository() {
		super(FormFieldPo.class, "form_field");
	}

	public List<FormFieldPo> findByFormId(String formId) {
		return find("form_id", formId);
	}
}
