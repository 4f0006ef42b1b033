package com.lc.ibps.hanyang.persistence.vo;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;

/**
 * The configuration of one application to publish: business objects and process definitions by key, the
 * others by id.
 */
@Data
public class MenuLinkConfigVo {
	private String applicationId;
	private Set<ConfigInfo> bo = new HashSet<>();
	private Set<ConfigInfo> form = new HashSet<>();
	private Set<ConfigInfo> detailForm = new HashSet<>();
	private Set<ConfigInfo> dataset = new HashSet<>();
	private Set<ConfigInfo> template = new HashSet<>();
	private Set<ConfigInfo> bpm = new HashSet<>();

	@Data
	public static class ConfigInfo {
		private String key;
		private String id;
	}
}
