// Stand-in for the platform's native process definition service: hands deployments to Flowable's engine, in-process on the service's datasource.
package com.lc.ibps.bpmn.api.nat.def;

import javax.sql.DataSource;

import org.flowable.engine.ProcessEngineConfiguration;
import org.flowable.engine.RepositoryService;
import org.flowable.engine.impl.cfg.StandaloneProcessEngineConfiguration;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class NatProDefineServiceImpl implements NatProDefineService {
	private final RepositoryService repositoryService;

	public NatProDefineServiceImpl(DataSource dataSource, @Value("${ibps.db}") String database) {
		StandaloneProcessEngineConfiguration configuration = new StandaloneProcessEngineConfiguration();
		configuration.setDataSource(dataSource);
		configuration.setDatabaseSchemaUpdate(ProcessEngineConfiguration.DB_SCHEMA_UPDATE_TRUE);
		configuration.setDatabaseCatalog(database);
		configuration.setDisableIdmEngine(true);
		configuration.setDisableEventRegistry(true);
		repositoryService = configuration.buildProcessEngine().getRepositoryService();
	}

	@Override
	public String deploy(String tenantId, String name, String xml) {
		return repositoryService.createDeployment().name(name).tenantId(tenantId).addString(name + ".bpmn20.xml", xml).deploy().getId();
	}

	@Override
	public String getProcessDefinitionIdByDeployId(String deployId) {
		return repositoryService.createProcessDefinitionQuery().deploymentId(deployId).singleResult().getId();
	}
}
