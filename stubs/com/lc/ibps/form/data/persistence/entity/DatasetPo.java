// Stand-in for the platform's dataset.
package com.lc.ibps.form.data.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.PO;

import lombok.Data;

@Data
public class DatasetPo implements PO {
	private String id;
	private String key;
	private String name;
}
