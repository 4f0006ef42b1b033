// Stand-in for the platform's process definition, keyed by its def id.
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.PO;

import lombok.Data;

@Data
public class BpmDefinePo implements PO {
	private String defId;
	private String defKey;
	private String name;
	private String bpmnDeployId;
	private String bpmnDefId;
	private BpmDefineXmlPo bpmDefineXmlPo;
}
