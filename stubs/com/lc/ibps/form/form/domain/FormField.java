// Stand-in for the platform's form field domain.
package com.lc.ibps.form.form.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class FormField extends AbstractDomain<FormFieldPo> {
	public FormField() {
		super(FormFieldPo.class, "form_field");
	}

	public void createBatch(List<FormFieldPo> fields) {
		fields.forEach(this::create);
	}
}
