// Stand-in for the platform's tpl row of a data template.
package com.lc.ibps.form.data.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.PO;

import lombok.Data;

@Data
public class DataTemplateTplPo implements PO {
	private String id;
	private String templateId;
	private String name;
}
