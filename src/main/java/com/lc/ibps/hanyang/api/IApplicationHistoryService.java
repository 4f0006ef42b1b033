package com.lc.ibps.hanyang.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.hanyang.persistence.entity.ApplicationHistoryPo;

public interface IApplicationHistoryService {
	/** Writes a new row when the PO has no id, else updates that row; the id is the result's data. */
	APIResult<String> save(ApplicationHistoryPo po);
}
