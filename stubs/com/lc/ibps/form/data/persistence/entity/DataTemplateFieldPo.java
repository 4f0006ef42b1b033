// Stand-in for the platform's field row of a data template.
package com.lc.ibps.form.data.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.PO;

import lombok.Data;

@Data
public class DataTemplateFieldPo implements PO {
	private String id;
	private String templateId;
	private String name;
}
