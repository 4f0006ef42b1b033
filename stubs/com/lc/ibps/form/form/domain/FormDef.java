// Stand-in for the platform's form domain.
package com.lc.ibps.form.form.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;

import org.springframework.stereotype.Component;

@Component
public class FormDef extends AbstractDomain<FormDefPo> {
	public FormDef() {
		super(FormDefPo.class, "form_def");
	}
}
