package com.lc.ibps.hanyang.service;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.hanyang.api.IApplicationHistoryService;
import com.lc.ibps.hanyang.persistence.entity.ApplicationHistoryPo;

import java.util.UUID;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Keeps the history in the main database whatever the tenant flags say: its table is never qualified, so it
 * is the one in the connection's own database.
 */
@Service
public class ApplicationHistoryService implements IApplicationHistoryService {
	@Resource
	private JdbcTemplate jdbcTemplate;

	@Override
	public APIResult<String> save(ApplicationHistoryPo po) {
		String id = po.getId();
		String sql = "UPDATE application_history SET app_id=?, project_id=?, type=?, `key`=?, name=?, status=?, logs=? WHERE id=?";
		if (StringUtil.isEmpty(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			sql = "INSERT INTO application_history (app_id, project_id, type, `key`, name, status, logs, id) VALUES (?,?,?,?,?,?,?,?)";
		}
		jdbcTemplate.update(sql, po.getAppId(), po.getProjectId(), po.getType(), po.getKey(), po.getName(), po.getStatus(), po.getLogs(), id);
		APIResult<String> result = new APIResult<>();
		result.setData(id);
		return result;
	}
}
