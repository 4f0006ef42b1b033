// Stand-in for the platform's business object definition; a sub object is a row whose path is <parent id>.<own id>.
package com.lc.ibps.base.bo.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.PO;

import java.util.List;

import lombok.Data;

@Data
public class BoDefPo implements PO {
	private String id;
	private String code;
	private String name;
	private Integer version;
	private String isMain;
	private String saveType;
	private String state;
	private String path;
	private List<BoDefPo> subDefList;
}
