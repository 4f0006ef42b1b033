// Stand-in for the platform's BPMN XML of a process definition; its id is the definition's def id.
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.PO;

import lombok.Data;

@Data
public class BpmDefineXmlPo implements PO {
	private String id;
	private String bpmnXml;
}
