// Stand-in for the platform's native process definition service.
package com.lc.ibps.bpmn.api.nat.def;

public interface NatProDefineService {
	/** Deploys the BPMN XML for the tenant and returns the deployment id. */
	String deploy(String tenantId, String name, String xml);

	String getProcessDefinitionIdByDeployId(String deployId);
}
