// Stand-in for the platform's form history domain.
package com.lc.ibps.form.form.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.form.form.persistence.entity.FormDefHisPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;

import org.springframework.stereotype.Component;

@Component
public class FormDefHis extends AbstractDomain<FormDefHisPo> {
	public FormDefHis() {
		super(FormDefHisPo.class, "form_def_his");
	}

	/** Writes a new history record (new id) holding copies of the bo link and fields; the form itself stays as it was. */
	public void save(FormDefHisPo his, boolean newRecord) {
		his.setId(newId());
		create(his);
		if (his.getFormBo() != null) {
			his.getFormBo().setId(newId());
			his.getFormBo().setFormId(his.getId());
			write("INSERT", "form_bo", his.getFormBo());
		}
		for (FormFieldPo field : his.getFormFieldList()) {
			field.setId(newId());
			field.setFormId(his.getId());
			write("INSERT", "form_field", field);
		}
	}
}
