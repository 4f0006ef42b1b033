// Stand-in for the platform's form field.
package com.lc.ibps.form.form.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.PO;

import lombok.Data;

@Data
public class FormFieldPo implements PO {
	private String id;
	private String formId;
	private String name;
}
