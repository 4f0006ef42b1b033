/*
 * Declares the HTTP contract POST /business/application/publish: a JSON body of application
 * configurations, plus query parameters naming the tenant and whether to cover.
 */
package com.lc.ibps.application.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.hanyang.persistence.vo.MenuLinkConfigVo;

import java.util.List;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Copies an application's configuration from the main platform's space into a tenant's project space.
 */
@RequestMapping("/business/application")
public interface IBusinessApplicationPublishService {
	@PostMapping("/publish")
	@ResponseBody
	APIResult<Void> publish(@RequestBody List<MenuLinkConfigVo> menuLinkConfigVos, @RequestParam("tenantId") String tenantId,
			@RequestParam("cover") Boolean cover);
}
