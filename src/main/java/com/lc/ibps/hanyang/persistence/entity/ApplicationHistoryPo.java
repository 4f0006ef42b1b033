package com.lc.ibps.hanyang.persistence.entity;

import lombok.Data;

/**
 * One object's publish into a project space and how it ended.
 */
@Data
public class ApplicationHistoryPo {
	private String id;
	private String appId;
	private String projectId;
	private String type;
	private String key;
	private String name;
	private String status;
	private String logs;
}
