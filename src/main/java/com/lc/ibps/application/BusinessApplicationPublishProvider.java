/*
 * Copies an application's configuration from a source space into the given tenant: business
 * objects with their sub-objects, forms, detail forms, datasets, data templates and process
 * definitions, in that order for each menu link entry. Each source record is read while
 * TenantContext.ignore() is in force, and TenantContext.clearIgnore() is called before the
 * tenant's own copy is looked up and written, so the two calls bracket each source read. The cover
 * flag chooses between skipping what already exists in the tenant and overwriting it. Each item's
 * outcome is stored as an ApplicationHistoryPo through IApplicationHistoryService, and a Redis key
 * per tenant and application keeps two runs for the same application from overlapping.
 */
package com.lc.ibps.application;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.application.api.IBusinessApplicationPublishService;
import com.lc.ibps.base.bo.constants.SaveType;
import com.lc.ibps.base.bo.domain.BoDef;
import com.lc.ibps.base.bo.persistence.dao.BoDefQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.components.cache.redis.RedisUtil;
import com.lc.ibps.form.data.domain.DataTemplate;
import com.lc.ibps.form.data.domain.Dataset;
import com.lc.ibps.form.data.persistence.entity.DataTemplateFieldPo;
import com.lc.ibps.form.data.persistence.entity.DataTemplatePo;
import com.lc.ibps.form.data.persistence.entity.DataTemplateTplPo;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.repository.DataTemplateFieldRepository;
import com.lc.ibps.form.data.repository.DataTemplateRepository;
import com.lc.ibps.form.data.repository.DataTemplateTplRepository;
import com.lc.ibps.form.data.repository.DatasetRepository;
import com.lc.ibps.form.form.domain.FormBo;
import com.lc.ibps.form.form.domain.FormDef;
import com.lc.ibps.form.form.domain.FormDefHis;
import com.lc.ibps.form.form.domain.FormField;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefHisPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.repository.FormDefRepository;
import com.lc.ibps.form.form.repository.FormFieldRepository;
import com.lc.ibps.form.util.FormUtil;
import com.lc.ibps.hanyang.api.IApplicationHistoryService;
import com.lc.ibps.hanyang.persistence.emun.ApplicationHistoryStatusEnum;
import com.lc.ibps.hanyang.persistence.emun.ApplicationHistoryTypeEnum;
import com.lc.ibps.hanyang.persistence.entity.ApplicationHistoryPo;
import com.lc.ibps.hanyang.persistence.vo.MenuLinkConfigVo;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Spring service whose collaborators are all injected lazily: the repositories do the reads, and
 * domain objects such as boDef, formDef, dataset, dataTemplate and bpmDefine do the writes.
 */
@Api(tags = "应用发布服务", value = "应用发布服务")
@Service
public class BusinessApplicationPublishProvider extends GenericProvider implements IBusinessApplicationPublishService {
	private Logger logger = LoggerFactory.getLogger(getClass());

	@Resource
	@Lazy
	private BoDefRepository boDefRepository;

	/**
	 * Supplies the highest stored version for a business object code, which is used when a new
	 * version has to be forced under cover.
	 */
	@Resource
    @Lazy
	private BoDefQueryDao boDefQueryDao;

	@Resource
    @Lazy
	private BoDef boDef;

	@Resource
    @Lazy
	private BoTableRepository boTableRepository;

	/**
	 * Checks whether a physical table exists, and is consulted only when cover is false.
	 */
	@Resource
    @Lazy
    private ITableMeta tableMeta;

	@Resource
    @Lazy
	private FormDefRepository formDefRepository;

	@Resource
    @Lazy
	private FormDef formDef;

	/**
	 * Receives the history copy of a form when an existing form is published under cover.
	 */
	@Resource
    @Lazy
	private FormDefHis formDefHis;

	@Resource
    @Lazy
	private FormBo formBo;

	@Resource
    @Lazy
	private FormField formField;

	@Resource
    @Lazy
	FormFieldRepository formFieldRepository;

	@Resource
    @Lazy
	private DatasetRepository datasetRepository;

	@Resource
    @Lazy
	private Dataset dataset;

	@Resource
    @Lazy
	private DataTemplateRepository dataTemplateRepository;

	@Resource
    @Lazy
	private DataTemplate dataTemplate;

	@Resource
    @Lazy
	private DataTemplateTplRepository dataTemplateTplRepository;

	@Resource
    @Lazy
	private DataTemplateFieldRepository dataTemplateFieldRepository;

	@Resource
    @Lazy
	private BpmDefineRepository bpmDefineRepository;

	@Resource
    @Lazy
	private BpmDefine bpmDefine;

	/**
	 * Deploys process XML to the engine and maps the returned deployment id to a process
	 * definition id.
	 */
	@Resource
    @Lazy
	private NatProDefineService natProDefineService;

	@Resource
    @Lazy
	private BpmDefineXmlRepository bpmDefineXmlRepository;

	/**
	 * Stores the per-item publish records, and save returns the stored record's id in getData().
	 */
	@Resource
    @Lazy
	private IApplicationHistoryService applicationHistoryService;

	/**
	 * Returns an APIResult left at its defaults unless an exception escapes the per-entry
	 * handling, so per-item failures appear only in the history records and logs. cover must not
	 * be null, because it is unboxed in toString and in every !cover test.
	 */
	@Override
	public APIResult<Void> publish(List<MenuLinkConfigVo> menuLinkConfigVos, String tenantId, Boolean cover) {
		// Sets the tenant before anything reads it, because every history record takes its project
		// id from TenantContext.getTenantId().
		TenantContext.setTenantId(tenantId);
		APIResult<Void> result = new APIResult<>();
		// The schema name is used only in log messages.
		String schemaName = TenantUtil.TenantSchemaUtil.getRealSchemaName(tenantId, TenantUtil.getProviderId());
		logger.info(String.format("================= schema[%s] publish start cover[%s] =================", schemaName, cover.toString()));

		try {
			// The skip-cache flag is set on each repository read in this run and removed again in
			// the outer finally, so the pairing holds even when the loop throws.
			boDefRepository.setSkipCache();
			formDefRepository.setSkipCache();
			formFieldRepository.setSkipCache();
			datasetRepository.setSkipCache();
			dataTemplateRepository.setSkipCache();
			bpmDefineRepository.setSkipCache();
			bpmDefineXmlRepository.setSkipCache();
			// Each entry is handled in full under its own lock before the next one starts, and an
			// entry whose lock is already held is skipped, not retried.
			for (MenuLinkConfigVo menuLinkConfigVo : menuLinkConfigVos) {
				String applicationId = menuLinkConfigVo.getApplicationId();
				//业务app上锁
				String key = String.format("ibps.business.%s.publish.application.%s", tenantId, applicationId);
				RedisUtil redisInstance = RedisUtil.Singleton.getInstance();
				// Taking the lock only when the key is absent is one step, so of two calls at once only one runs.
				boolean locked = redisInstance.setObjectIfAbsent(key, true, 0);
				logger.info(String.format("================= schema[%s] =================", schemaName));
				// Logs the whole request list again for each entry, not only the current one.
				logger.info(String.format("menuLinkConfigVos ====> %s", JacksonUtil.toJsonString(menuLinkConfigVos)));
				//校验是否有正在进行的任务
				if (!locked) {
					logger.info(String.format("skipped, space[%s]-app[%s] publish task is running", schemaName, menuLinkConfigVo.getApplicationId()));
					continue;//配置下一个菜单绑定
				}
				//设置10分钟后自动解锁
				// The lock expires after 60 * 10 = 600 seconds, so a run that dies without
				// reaching the finally cannot block this app for good. The finally deletes the key
				// on every normal or failed exit.
				redisInstance.expire(key, 60 * 10, 0);
				try {
					//数据模型
					Set<MenuLinkConfigVo.ConfigInfo> boConfigs = menuLinkConfigVo.getBo();
					// Business objects are published first and are keyed by code, and a blank code
					// is skipped without any history record.
					for (MenuLinkConfigVo.ConfigInfo config : boConfigs) {
						String boCode = config.getKey();
						if(StringUtil.isEmpty(boCode)){
							continue;
						}
						// One record per code, carried through every branch below, so the final
						// status is saved on the same object that holds the RUNING record's id.
						ApplicationHistoryPo boDefHistoryPo = new ApplicationHistoryPo();
						boDefHistoryPo.setAppId(menuLinkConfigVo.getApplicationId());
						boDefHistoryPo.setProjectId(TenantContext.getTenantId());
						boDefHistoryPo.setType(ApplicationHistoryTypeEnum.BUSINESS.getKey());
						boDefHistoryPo.setKey(boCode);

						try {
							// 1、保存模型前，如果记录存在则跳过
							/***********************校验table表名是否存在**********************/
							TenantContext.ignore();
							// The table lookup runs with the tenant ignored, that is against the
							// source definition, and only when cover is false does the code check
							// whether a physical table of that name already exists here.
							BoTablePo table = boTableRepository.getByDefCodeWithOutColumn(boCode);
							if (BeanUtils.isNotEmpty(table) && !cover) {
								boolean isTableExist = tableMeta.isTableExist(table.getName());
								if (isTableExist) {
									logger.info(String.format("space[%s] bo-code[%s] table[%s] exists, skip ", schemaName, boCode, table.getName()));
									// A table clash gets its own record, so boDefHistoryPo is
									// never saved on this path.
									ApplicationHistoryPo tableHistoryPo = new ApplicationHistoryPo();
									tableHistoryPo.setAppId(menuLinkConfigVo.getApplicationId());
									tableHistoryPo.setProjectId(TenantContext.getTenantId());
									tableHistoryPo.setKey(boCode);
									tableHistoryPo.setName(table.getName());
									tableHistoryPo.setType(ApplicationHistoryTypeEnum.BUSINESS.getKey());
									tableHistoryPo.setStatus(ApplicationHistoryStatusEnum.FAILED.getKey());
									tableHistoryPo.setLogs("项目空间已存在同名物理表");
									this.applicationHistoryService.save(tableHistoryPo);
									// This continue leaves TenantContext.ignore() in force, and
									// the finally below clears it before the next code.
									continue;
								}
							}
							/***********************校验table end**********************/
							TenantContext.clearIgnore();
							// Looks up the tenant's own versions of this code, where a non-empty
							// list means the code is already published here.
							List<BoDefPo> targetList = boDefRepository.findByCodeOrderByVersion(boCode, false);
							Boolean boCodeExist = BeanUtils.isNotEmpty(targetList);
							if (boCodeExist && !cover) {
								logger.info(String.format("space[%s] bo-code[%s] exists, skip ", schemaName, boCode));
								boDefHistoryPo.setName(targetList.get(0).getName());
								boDefHistoryPo.setStatus(ApplicationHistoryStatusEnum.FAILED.getKey());
								boDefHistoryPo.setLogs("项目已存在相同编码的业务对象");
								this.applicationHistoryService.save(boDefHistoryPo);
								continue;
							}
						// Reads the same code again, this time from the source side, to get every
						// version to copy.
						TenantContext.ignore();
						List<BoDefPo> list = boDefRepository.findByCodeOrderByVersion(boCode, false);
						// Only without cover is a RUNING record saved first, and its id is kept on
						// the object for the final save. Under cover the final save is the only
						// one.
						if(!cover){
								// Named after the physical table when the source has one,
								// otherwise after the code.
								boDefHistoryPo.setName(BeanUtils.isNotEmpty(table) ? table.getName() : boCode);
								boDefHistoryPo.setStatus(ApplicationHistoryStatusEnum.RUNING.getKey());
								String historyId = applicationHistoryService.save(boDefHistoryPo).getData();
								boDefHistoryPo.setId(historyId);
							}
						// An empty source list means there is nothing to copy, and the else branch
						// records that as FAILED.
						if (BeanUtils.isNotEmpty(list)) {
							// mainDefId is set by each version flagged main (isMain "Y") and
							// cleared by any version that throws, so setMainVersion runs only if a
							// main version was seen and no version from it onward failed.
							String mainDefId = "";
							String mainDefName = "";
							for (BoDefPo originBo : list) {
								String id = originBo.getId();
								TenantContext.ignore();
								// Loads the full definition by id with the tenant still ignored,
								// so its sub-objects come from the source.
								BoDefPo bo = boDefRepository.getByDefId(id);
								boDefHistoryPo.setName(StringUtil.isEmpty(mainDefName)?bo.getName():mainDefName);
								if (BeanUtils.isNotEmpty(bo)) {
									//查看模型是否存在，只有不存在的模型才能发布，存在的最新模型存在两种情况：
									//1、已经发布在本地了，无需重新发布，直接返回数据
									//2、本地不存在，在手动发布时版本强制+1，单点发布直接查询该id的模型，版本号直接+1
										try {
										// handleSubPos calls TenantContext.clearIgnore() itself
										// when sub-objects exist, so every source read must be
										// done before this call.
										handleSubPos(bo);
										if ("Y".equals(originBo.getIsMain())) {
											mainDefId = originBo.getId();
											mainDefName = originBo.getName();
										}
										TenantContext.clearIgnore();
										// With a new code the version goes through publishSave.
										// With an existing code under cover, the local version of
										// the same id is reused, or a new version is forced. An
										// existing code without cover never gets here because of
										// the continue above.
										if (!boCodeExist) {
											boDef.publishSave(bo);
										} else {
											if (cover) {
												// getReal looks up this exact id in the tenant's
												// space.
												BoDefPo targetBo = boDefRepository.getReal(id);
												if (BeanUtils.isNotEmpty(targetBo)) {
													// The copy takes the local version number, so the
													// version stays the same as in the tenant's space.
													bo.setVersion(targetBo.getVersion());
													bo.setSaveType(SaveType.SAVE.value());
													boDef.save(bo);
												}else{
													// 如果本地没有该版本的bo定义，选择本地相同code的最新版本+1进行强制发布
													bo.setVersion(boDefQueryDao.getMaxVersion(boCode) + 1);
													boDef.publishSave(bo); //非主版本强制发布
												}
											}
										}
										logger.info(String.format("space[%s] genBoTable [%s]-[%s][v%s] success", schemaName, id, bo.getName(), bo.getVersion()));
									} catch (Exception e) {
										mainDefId = "";
										//重置主版本ID,保证下一条记录数据完整性
										logger.info(String.format("space[%s] genBoTable [%s]-[%s][v%s] error :%s", schemaName, id, bo.getName(), bo.getVersion(), e.getMessage()));
										logger.error(e.getMessage(), e);
									}finally {
										// Covers an exception thrown before the clearIgnore above,
										// so setMainVersion and the history saves after the loop
										// run with the ignore cleared.
										TenantContext.clearIgnore();
									}
								} else {
									logger.info(String.format("space[%s] bo-id[%s] exists, skip ", schemaName, id));
								}
							}
							// 设置主版本
							if (StringUtil.isNotEmpty(mainDefId)) {
								boDef.setMainVersion(mainDefId);
							}
								// SUCCESS is recorded once the loop finishes, and a version that
								// threw is only logged, not reflected in this status.
								boDefHistoryPo.setStatus(ApplicationHistoryStatusEnum.SUCCESS.getKey());
								boDefHistoryPo.setLogs("已完成配置拉取");
								this.applicationHistoryService.save(boDefHistoryPo);
							}else{
									boDefHistoryPo.setStatus(ApplicationHistoryStatusEnum.FAILED.getKey());
									boDefHistoryPo.setLogs("主平台未找到业务对象定义");
									this.applicationHistoryService.save(boDefHistoryPo);
							}
						} catch (Exception e){
							logger.info(String.format("space[%s] genBoTable [%s] error :%s", schemaName, boCode, e.getMessage()));
							logger.error(e.getMessage(), e);
							boDefHistoryPo.setName(boCode);
							boDefHistoryPo.setStatus(ApplicationHistoryStatusEnum.FAILED.getKey());
							boDefHistoryPo.setLogs(String.format("拉取业务对象[%s]失败:%s", boCode, e.getMessage()));
							this.applicationHistoryService.save(boDefHistoryPo);
						} finally {
							TenantContext.clearIgnore();
						}
					}

					//表单
					Set<MenuLinkConfigVo.ConfigInfo> formConfigs = menuLinkConfigVo.getForm();
					// Forms and detail forms share saveForm and differ only in the history type
					// they record.
					saveForm(formConfigs, schemaName,ApplicationHistoryTypeEnum.FORM.getKey(), menuLinkConfigVo.getApplicationId(),cover);

					//明细表单
					Set<MenuLinkConfigVo.ConfigInfo> detailFormConfigs = menuLinkConfigVo.getDetailForm();
					saveForm(detailFormConfigs, schemaName,ApplicationHistoryTypeEnum.DETAILSFORM.getKey(), menuLinkConfigVo.getApplicationId(),cover);

					//数据集
					Set<MenuLinkConfigVo.ConfigInfo> datasetConfigs = menuLinkConfigVo.getDataset();
					// Datasets are found by id in the source and by key in the tenant, and a blank
					// id is skipped with no record.
					for (MenuLinkConfigVo.ConfigInfo config : datasetConfigs) {
						String id = config.getId();
						ApplicationHistoryPo datasetHistoryPo = new ApplicationHistoryPo();
						datasetHistoryPo.setAppId(menuLinkConfigVo.getApplicationId());
						datasetHistoryPo.setProjectId(TenantContext.getTenantId());
						datasetHistoryPo.setKey(id);
						datasetHistoryPo.setType(ApplicationHistoryTypeEnum.DATASET.getKey());
						if (StringUtil.isNotEmpty(id)) {
							try {
								TenantContext.ignore();
								DatasetPo po = datasetRepository.get(id);
								if (BeanUtils.isNotEmpty(po)) {
									datasetHistoryPo.setName(po.getName());
									if(!cover){
										datasetHistoryPo.setStatus(ApplicationHistoryStatusEnum.RUNING.getKey());
										String historyId = applicationHistoryService.save(datasetHistoryPo).getData();
										datasetHistoryPo.setId(historyId);
									}
									TenantContext.clearIgnore();
									// The tenant copy is found by key, so a local dataset with a
									// different id but the same key counts as existing.
									DatasetPo poTarget = datasetRepository.getDatasetByKey(po.getKey());
									if (BeanUtils.isNotEmpty(poTarget) && !cover) {
										logger.info(String.format("space[%s] dataset-key[%s] exists, skip ", schemaName, po.getKey()));
										datasetHistoryPo.setStatus(ApplicationHistoryStatusEnum.FAILED.getKey());
										datasetHistoryPo.setLogs("项目已存在相同编码的数据集");
										this.applicationHistoryService.save(datasetHistoryPo);
										continue;
									} else {
										// A dataset with no local copy is created, and one that
										// has a local copy is saved only under cover, since the
										// no-cover clash has already taken the continue above.
										if (BeanUtils.isEmpty(poTarget)) {
											dataset.create(po);
										} else {
											if (cover) {
												dataset.save(po);
											}
										}
										logger.info(String.format("save dataset[%s] success", id));
										datasetHistoryPo.setStatus(ApplicationHistoryStatusEnum.SUCCESS.getKey());
										datasetHistoryPo.setLogs("已完成配置拉取");
										this.applicationHistoryService.save(datasetHistoryPo);
									}
								}else {
									datasetHistoryPo.setName(id);
									datasetHistoryPo.setStatus(ApplicationHistoryStatusEnum.FAILED.getKey());
									datasetHistoryPo.setLogs("主平台未找到对应的数据集");
									applicationHistoryService.save(datasetHistoryPo);
								}
							} catch (Exception e) {
								logger.info(String.format("save dataset[%s] error :%s", id, e.getMessage()));
								logger.error(e.getMessage(), e);
								datasetHistoryPo.setStatus(ApplicationHistoryStatusEnum.FAILED.getKey());
								datasetHistoryPo.setLogs("拉取失败："+e.getMessage());
								applicationHistoryService.save(datasetHistoryPo);
							}finally {
								TenantContext.clearIgnore();
							}


						}
					}

					//数据模板
					Set<MenuLinkConfigVo.ConfigInfo> templateConfigs = menuLinkConfigVo.getTemplate();
					// Data templates follow the dataset pattern and also carry their tpl and field
					// lists.
					for (MenuLinkConfigVo.ConfigInfo config : templateConfigs) {
						String id = config.getId();
						ApplicationHistoryPo dataTemplateHistoryPo = new ApplicationHistoryPo();
						dataTemplateHistoryPo.setAppId(menuLinkConfigVo.getApplicationId());
						dataTemplateHistoryPo.setProjectId(TenantContext.getTenantId());
						dataTemplateHistoryPo.setKey(id);
						dataTemplateHistoryPo.setType(ApplicationHistoryTypeEnum.DATATEMPLATE.getKey());
						if (StringUtil.isNotEmpty(id)) {
							try {
								TenantContext.ignore();
								DataTemplatePo po = dataTemplateRepository.get(id);
								if (BeanUtils.isNotEmpty(po)) {
									dataTemplateHistoryPo.setName(po.getName());
									if(!cover){
										dataTemplateHistoryPo.setStatus(ApplicationHistoryStatusEnum.RUNING.getKey());
										String historyId = applicationHistoryService.save(dataTemplateHistoryPo).getData();
										dataTemplateHistoryPo.setId(historyId);
									}
									TenantContext.clearIgnore();
									DataTemplatePo poTarget = dataTemplateRepository.getByKey(po.getKey());
									if(BeanUtils.isNotEmpty(poTarget) && !cover){
										logger.info(String.format("space[%s] template-key[%s] exists, skip ", schemaName, po.getKey()));
										dataTemplateHistoryPo.setStatus(ApplicationHistoryStatusEnum.FAILED.getKey());
										dataTemplateHistoryPo.setLogs("项目已存在相同编码的数据模板");
										applicationHistoryService.save(dataTemplateHistoryPo);
										continue;
									}else{
										TenantContext.ignore();
										// The tpl and field rows are read from the source side by
										// template id and attached to the template before it is
										// saved.
										List<DataTemplateTplPo> tplPos = dataTemplateTplRepository.findByTemplateId(id);
										List<DataTemplateFieldPo> fieldPos = dataTemplateFieldRepository.findByTemplateId(id);
										po.setTplList(tplPos);
										po.setFieldList(fieldPos);
										TenantContext.clearIgnore();
										// This condition holds whenever it is reached, because the
										// else branch is entered only when the template is absent
										// locally or cover is set.
										if (BeanUtils.isEmpty(poTarget) || cover) {
											dataTemplate.save(po);
										}
										logger.info(String.format("space[%s] saveDataTemplate [%s] success", schemaName, id));
										dataTemplateHistoryPo.setStatus(ApplicationHistoryStatusEnum.SUCCESS.getKey());
										dataTemplateHistoryPo.setLogs("已完成配置拉取");
										applicationHistoryService.save(dataTemplateHistoryPo);
									}
								}else{
									dataTemplateHistoryPo.setName(id);
									dataTemplateHistoryPo.setStatus(ApplicationHistoryStatusEnum.FAILED.getKey());
									dataTemplateHistoryPo.setLogs("主平台未获取到对应的数据模板");
									applicationHistoryService.save(dataTemplateHistoryPo);
								}
							} catch (Exception e) {
								logger.info(String.format("space[%s] saveDataTemplate [%s] error :%s", schemaName, id,e.getMessage()));
								logger.error(e.getMessage(), e);
								dataTemplateHistoryPo.setStatus(ApplicationHistoryStatusEnum.FAILED.getKey());
								dataTemplateHistoryPo.setLogs("拉取失败："+e.getMessage());
								applicationHistoryService.save(dataTemplateHistoryPo);
							}finally {
								TenantContext.clearIgnore();
							}

						}
					}

					//流程
					Set<MenuLinkConfigVo.ConfigInfo> bpmConfigs = menuLinkConfigVo.getBpm();
					// Process definitions are matched by definition key on both sides, and a blank
					// key is skipped with no record.
					for (MenuLinkConfigVo.ConfigInfo config : bpmConfigs) {
						String bpmKey = config.getKey();
						ApplicationHistoryPo bpmDefineHistoryPo = new ApplicationHistoryPo();
						bpmDefineHistoryPo.setAppId(menuLinkConfigVo.getApplicationId());
						bpmDefineHistoryPo.setProjectId(TenantContext.getTenantId());
						bpmDefineHistoryPo.setKey(bpmKey);
						bpmDefineHistoryPo.setType(ApplicationHistoryTypeEnum.BPMDEFINE.getKey());
						if (StringUtil.isNotEmpty(bpmKey)) {
							try {
								TenantContext.ignore();
								BpmDefinePo po = bpmDefineRepository.getByDefKey(bpmKey);
								if (BeanUtils.isNotEmpty(po)) {
									bpmDefineHistoryPo.setName(po.getName());
									if(!cover){
										bpmDefineHistoryPo.setStatus(ApplicationHistoryStatusEnum.RUNING.getKey());
										String historyId = applicationHistoryService.save(bpmDefineHistoryPo).getData();
										bpmDefineHistoryPo.setId(historyId);
									}
									TenantContext.clearIgnore();
									// Repeats the key lookup above, now in the tenant's scope.
									BpmDefinePo poTarget = bpmDefineRepository.getByDefKey(bpmKey);
									if(BeanUtils.isNotEmpty(poTarget) && !cover){
										bpmDefineHistoryPo.setName(poTarget.getName());
										bpmDefineHistoryPo.setStatus(ApplicationHistoryStatusEnum.FAILED.getKey());
										bpmDefineHistoryPo.setLogs("项目已存在相同的配置");
										applicationHistoryService.save(bpmDefineHistoryPo);
										continue;
									}else{
										TenantContext.ignore();
										// The process XML is loaded by the source definition id.
										String id = po.getDefId();
										BpmDefineXmlPo bpmDefineXmlPo = bpmDefineXmlRepository.get(id);
										po.setBpmDefineXmlPo(bpmDefineXmlPo);
										TenantContext.clearIgnore();
										//部署流程定义后保存
										String deployId = natProDefineService.deploy(tenantId, po.getName(), bpmDefineXmlPo.getBpmnXml());
										String processDefId = natProDefineService.getProcessDefinitionIdByDeployId(deployId);
										po.setBpmnDeployId(deployId);
										po.setBpmnDefId(processDefId);
										// A definition with no local copy is created, and one with
										// a local copy is updated only under cover, because
										// without cover the code never reaches this line.
										if (BeanUtils.isEmpty(poTarget)) {
											bpmDefine.create(po);
										} else if (cover) {
											bpmDefine.update(po);
										}
										logger.info(String.format("space[%s] saveBpm [%s] success", schemaName, bpmKey));
										bpmDefineHistoryPo.setStatus(ApplicationHistoryStatusEnum.SUCCESS.getKey());
										bpmDefineHistoryPo.setLogs("已完成配置拉取");
										applicationHistoryService.save(bpmDefineHistoryPo);
									}

								}else{
									bpmDefineHistoryPo.setName(bpmKey);
									bpmDefineHistoryPo.setStatus(ApplicationHistoryStatusEnum.FAILED.getKey());
									bpmDefineHistoryPo.setLogs("主平台未找到对应的流程定义");
									applicationHistoryService.save(bpmDefineHistoryPo);
								}
							} catch (Exception e) {
								logger.info(String.format("space[%s] saveBpm [%s] error :%s", schemaName, bpmKey,e.getMessage()));
								logger.error(e.getMessage(), e);
								bpmDefineHistoryPo.setName(bpmKey);
								bpmDefineHistoryPo.setStatus(ApplicationHistoryStatusEnum.FAILED.getKey());
								bpmDefineHistoryPo.setLogs("拉取失败："+e.getMessage());
								applicationHistoryService.save(bpmDefineHistoryPo);
							}finally {
								TenantContext.clearIgnore();
							}
						}
					}
				} catch (Exception e) {
					logger.info(String.format("space[%s] app[%s] error :%s", schemaName, applicationId, e.getMessage()));
					logger.error(e.getMessage(), e);
				} finally {
					//解锁
					redisInstance.delKey(key);
				}
			}
			logger.info(String.format("================= schema[%s] publish completed =================", schemaName));
		}catch (Exception e){
			// Reached only when something outside the per-entry try throws, for example a null
			// request list, and the result then carries the ERROR state and the message.
			logger.error(String.format("================= schema[%s] publish interrupted: =================", schemaName), e.getMessage(), e);
			result.setState(StateEnum.ERROR.getCode());
			result.setMessage(e.getMessage());
		} finally {
			// Clears any leftover ignore and every skip-cache flag set at the start, whatever the
			// outcome.
			TenantContext.clearIgnore();
			boDefRepository.removeSkipCache();
			formDefRepository.removeSkipCache();
			formFieldRepository.removeSkipCache();
			datasetRepository.removeSkipCache();
			dataTemplateRepository.removeSkipCache();
			bpmDefineRepository.removeSkipCache();
			bpmDefineXmlRepository.removeSkipCache();
		}
		return result;
	}

	/**
	 * Walks the sub-object tree depth first, setting each sub-object's path from its direct
	 * parent's id and its own: for parent A with sub B the path is A.B, and for B's sub C it is
	 * B.C. A sub-object whose id already exists in the tenant has its state set to null. Each step
	 * calls TenantContext.clearIgnore() before its lookup, so callers must read source data before
	 * calling.
	 */
	private void handleSubPos(BoDefPo bo) {
		List<BoDefPo> subs = bo.getSubDefList();
		if (BeanUtils.isNotEmpty(subs)) {
			for (BoDefPo subDefPo : subs) {
				subDefPo.setPath(String.format("%s.%s", bo.getId(), subDefPo.getId()));
				TenantContext.clearIgnore();
				// 如果本地bo版本存在，则置空状态
				BoDefPo target = boDefRepository.getReal(subDefPo.getId());
				if (BeanUtils.isNotEmpty(target)) {
					subDefPo.setState(null);
				}
				if (BeanUtils.isNotEmpty(subDefPo.getSubDefList())) {
					handleSubPos(subDefPo);
				}
			}
		}
	}

	/**
	 * Publishes each form id under the given history type, and a blank id is skipped with no
	 * record. The source form is fetched by id, the clash check uses its key, and the decision to
	 * create uses the id again.
	 */
	private void saveForm(Set<MenuLinkConfigVo.ConfigInfo> formConfigs, String schemaName,String type, String applicationId,Boolean cover) {
		for (MenuLinkConfigVo.ConfigInfo config : formConfigs) {
			String id = config.getId();
			ApplicationHistoryPo formHistoryPo = new ApplicationHistoryPo();
			// Named by its id until the source form's name is known.
			formHistoryPo.setName(id);
			formHistoryPo.setKey(id);
			formHistoryPo.setType(type);
			formHistoryPo.setAppId(applicationId);
			formHistoryPo.setProjectId(TenantContext.getTenantId());
			try {
				if (StringUtil.isNotEmpty(id)) {
					// 添加和更新发布
					if(!cover){
						formHistoryPo.setStatus(ApplicationHistoryStatusEnum.RUNING.getKey());
						String historyId = applicationHistoryService.save(formHistoryPo).getData();
						formHistoryPo.setId(historyId);
					}
					TenantContext.ignore();
					FormDefPo po = formDefRepository.get(id);
					if (BeanUtils.isNotEmpty(po)) {
						formHistoryPo.setName(po.getName());
						TenantContext.clearIgnore();
						// Clash test by key in the tenant, where an existing key without cover
						// ends this form as FAILED.
						FormDefPo poTarget = formDefRepository.getByFormKey(po.getKey());
						if (BeanUtils.isNotEmpty(poTarget) && !cover) {
							logger.info(String.format("space[%s] form-key[%s] exists, skip ", schemaName, po.getKey()));
							formHistoryPo.setStatus(ApplicationHistoryStatusEnum.FAILED.getKey());
							formHistoryPo.setLogs("项目已存在相同编码的表单");
							this.applicationHistoryService.save(formHistoryPo);
							continue;
						}
					}else{
						// A form missing from the source is recorded as FAILED, and since po stays
						// null the write block below is skipped.
						logger.info(String.format("space[%s] form-id[%s] exists, skip ", schemaName, id));
						formHistoryPo.setStatus(ApplicationHistoryStatusEnum.FAILED.getKey());
						formHistoryPo.setLogs("主平台未找到对应id的表单");
						this.applicationHistoryService.save(formHistoryPo);
					}
					// Existence for the write is judged by id here, not by key as in the clash
					// test above.
					FormDefPo poTarget = formDefRepository.getReal(id);
					if (BeanUtils.isNotEmpty(po)) {
						TenantContext.ignore();
						FormBoPo formBoPo = formDefRepository.getFormBoByFormId(po.getId());
						List<FormFieldPo> formFieldPos = formFieldRepository.findByFormId(po.getId());
						TenantContext.clearIgnore();
						// A new form has its definition, bound business object and fields created
						// through three separate calls.
						if (BeanUtils.isEmpty(poTarget)) {
							formDef.create(po);
							formBo.create(formBoPo);
							formField.createBatch(formFieldPos);
						} else {
							if (cover) {
								// Under cover the existing form is not written directly. Instead a
								// form history record is built from the source definition with its
								// bound object (id cleared) and fields, parented to the form id,
								// and saved through formDefHis.
								formBoPo.setId(null);
								po.setFormBo(formBoPo);
								po.setFormFieldList(formFieldPos);
								FormDefHisPo formDefHisPo = FormUtil.toFormDefHisPo(po);
								formDefHisPo.setParentId(po.getId());
								formDefHis.save(formDefHisPo, true);
							}
						}
						logger.info(String.format("saveForm [%s] success", id));
						formHistoryPo.setStatus(ApplicationHistoryStatusEnum.SUCCESS.getKey());
						formHistoryPo.setLogs("已完成配置拉取");
						this.applicationHistoryService.save(formHistoryPo);
					}
				}
			} catch (Exception e) {
				logger.info(String.format("saveForm [%s] error :%s", id, e.getMessage()));
				logger.error(e.getMessage(), e);
				formHistoryPo.setStatus(ApplicationHistoryStatusEnum.FAILED.getKey());
				formHistoryPo.setLogs("拉取失败："+e.getMessage());
				this.applicationHistoryService.save(formHistoryPo);
			}finally {
				TenantContext.clearIgnore();
			}

		}
	}

	/**
	 * Copies records by id: each id missing in the tenant (getReal) but present in the source (get
	 * under ignore) is created through the given domain. Existing local records are left
	 * unchanged, and failures are only logged, with no history record.
	 */
	private void savePo(Set<MenuLinkConfigVo.ConfigInfo> configs, IRepository repository, AbstractDomain domain) {
		for (MenuLinkConfigVo.ConfigInfo config : configs) {
			TenantContext.clearIgnore();
			String id = config.getId();
			if (StringUtil.isNotEmpty(id)) {
				try {
					PO poTarget = repository.getReal(id);
					TenantContext.ignore();
					PO po = repository.get(id);
					if (BeanUtils.isNotEmpty(po)) {
						if (BeanUtils.isEmpty(poTarget)) {
							TenantContext.clearIgnore();
							domain.create(po);
							logger.info(String.format("savePo [%s] success", id));
						}
					}
				} catch (Exception e) {
					logger.info(String.format("savePo [%s] error :%s", id, e.getMessage()));
					logger.error(e.getMessage(), e);
				}finally {
					TenantContext.clearIgnore();
				}

			}
		}
	}
}
