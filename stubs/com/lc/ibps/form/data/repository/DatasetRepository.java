// Stand-in for the platform's dataset repository.
package com.lc.ibps.form.data.repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;

import org.springframework.stereotype.Repository;

@Repository
public class DatasetRepository extends AbstractRepository<DatasetPo> {
	public DatasetRepository() {
		super(DatasetPo.class, "dataset");
	}

	public DatasetPo getDatasetByKey(String key) {
		return one("key", key);
	}
}
