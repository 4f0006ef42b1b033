// Stand-in for the platform's process definition repository.
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;

import org.springframework.stereotype.Repository;

@Repository
public class BpmDefineRepository extends AbstractRepository<BpmDefinePo> {
	public BpmDefineRepository() {
		super(BpmDefinePo.class, "bpm_define");
		idColumn = "def_id";
	}

	public BpmDefinePo getByDefKey(String key) {
		return one("def_key", key);
	}
}
