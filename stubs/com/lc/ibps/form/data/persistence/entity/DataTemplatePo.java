// Stand-in for the platform's data template with its tpl and field rows.
package com.lc.ibps.form.data.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.PO;

import java.util.List;

import lombok.Data;

@Data
public class DataTemplatePo implements PO {
	private String id;
	private String key;
	private String name;
	private List<DataTemplateTplPo> tplList;
	private List<DataTemplateFieldPo> fieldList;
}
