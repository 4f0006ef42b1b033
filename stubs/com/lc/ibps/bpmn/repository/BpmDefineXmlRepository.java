// Stand-in for the platform's repository of process definitions' BPMN XML.
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;

import org.springframework.stereotype.Repository;

@Repository
public class BpmDefineXmlRepository extends AbstractRepository<BpmDefineXmlPo> {
	public BpmDefineXmlRepository() {
		super(BpmDefineXmlPo.class, "bpm_define_xml");
	}
}
