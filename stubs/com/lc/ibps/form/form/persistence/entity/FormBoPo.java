// Stand-in for the platform's link of a form to its business object.
package com.lc.ibps.form.form.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.PO;

import lombok.Data;

@Data
public class FormBoPo implements PO {
	private String id;
	private String formId;
	private String boCode;
}
