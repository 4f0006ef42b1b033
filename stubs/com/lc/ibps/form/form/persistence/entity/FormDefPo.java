// Stand-in for the platform's form definition.
package com.lc.ibps.form.form.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.PO;

import java.util.List;

import lombok.Data;

@Data
public class FormDefPo implements PO {
	private String id;
	private String key;
	private String name;
	private FormBoPo formBo;
	private List<FormFieldPo> formFieldList;
}
