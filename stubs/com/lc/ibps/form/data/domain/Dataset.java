// Stand-in for the platform's dataset domain.
package com.lc.ibps.form.data.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;

import org.springframework.stereotype.Component;

@Component
public class Dataset extends AbstractDomain<DatasetPo> {
	public Dataset() {
		super(DatasetPo.class, "dataset");
	}

	/** Writes po over the row with its id, else as a new one. */
	public void save(DatasetPo po) {
		write("REPLACE", po);
	}
}
