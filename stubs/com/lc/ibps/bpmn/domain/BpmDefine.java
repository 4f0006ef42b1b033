// Stand-in for the platform's process definition domain: writes the definition and its XML in the current space.
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;

import org.springframework.stereotype.Component;

@Component
public class BpmDefine extends AbstractDomain<BpmDefinePo> {
	public BpmDefine() {
		super(BpmDefinePo.class, "bpm_define");
	}

	@Override
	public void create(BpmDefinePo po) {
		write("INSERT", po);
		write("INSERT", "bpm_define_xml", po.getBpmDefineXmlPo());
	}

	public void update(BpmDefinePo po) {
		write("REPLACE", po);
		write("REPLACE", "bpm_define_xml", po.getBpmDefineXmlPo());
	}
}
