// Stand-in for the platform's domain of a form's business object link.
package com.lc.ibps.form.form.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;

import org.springframework.stereotype.Component;

@Component
public class FormBo extends AbstractDomain<FormBoPo> {
	public FormBo() {
		super(FormBoPo.class, "form_bo");
	}
}
