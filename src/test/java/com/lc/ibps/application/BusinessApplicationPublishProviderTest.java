/*
 * Drives the publish endpoint end to end against a live database and a Redis server on
 * localhost:6379. Before each test the project space is rebuilt from platform.sql and the
 * same-named main tables are emptied. A test then seeds source rows in the main database with
 * insert, posts configs for app1 through publish, and reads results back: space gives the copied
 * rows and history the outcome rows. Every publish must answer 200, failures included, so outcomes
 * are judged only from application_history and from what landed in the space. All tests share the
 * fixed Redis key, the main database and the space, so each relies on the reset in emptySpaces.
 */
package com.lc.ibps.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ScriptUtils;

import redis.clients.jedis.Jedis;

/**
 * Publishes over HTTP into the project space ibps_test_t1 of tenant t1, from the main database ibps_test.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "ibps.db=ibps_test")
class BusinessApplicationPublishProviderTest {
	/**
	 * Dropped, recreated and filled from platform.sql before every test; space() prefixes table
	 * names with it.
	 */
	private static final String SPACE = "ibps_test_t1";
	/**
	 * Redis key the tests treat as the publish lock for tenant t1 and app1: it is deleted before
	 * each test and must be absent after a publish, and while it exists a publish of app1 copies
	 * nothing.
	 */
	private static final String LOCK = "ibps.business.t1.publish.application.app1";
	/**
	 * Minimal executable BPMN process with id leave (start, one flow, end), stored as the XML of
	 * the leave definition.
	 */
	private static final String XML = "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"t\">"
			+ "<process id=\"leave\" isExecutable=\"true\"><startEvent id=\"s\"/><sequenceFlow id=\"f\" sourceRef=\"s\" targetRef=\"e\"/>"
			+ "<endEvent id=\"e\"/></process></definitions>";

	@Resource
	private TestRestTemplate rest;
	@Resource
	private JdbcTemplate jdbc;
	@Resource
	private DataSource dataSource;

	@BeforeEach
	void emptySpaces() throws Exception {
		try (Jedis jedis = new Jedis("localhost", 6379)) {
			jedis.del(LOCK);
		}
		jdbc.execute("DROP DATABASE IF EXISTS " + SPACE);
		jdbc.execute("CREATE DATABASE " + SPACE);
		// platform.sql runs on one connection switched to the space, then switched back, so the
		// pooled connection later handed to jdbc points at the main database again.
		try (Connection connection = dataSource.getConnection()) {
			String main = connection.getCatalog();
			connection.setCatalog(SPACE);
			ScriptUtils.executeSqlScript(connection, new ClassPathResource("platform.sql"));
			connection.setCatalog(main);
		}
		// Names come from the space, but the DELETE is unqualified, so it empties the main
		// database's tables of the same names, which are the source tables the tests seed.
		for (String table : jdbc.queryForList("SELECT table_name FROM information_schema.tables WHERE table_schema = ?", String.class, SPACE)) {
			jdbc.update("DELETE FROM " + table);
		}
		// ApplicationHistoryService writes this table unqualified, so it lives in the main
		// database.
		jdbc.update("DELETE FROM application_history");
	}

	/**
	 * Posts one config for app1; e.g. cover=false with "\"form\":[]" sends
	 * [{"applicationId":"app1","form":[]}]. A 200 is required even when an object fails, whose
	 * outcome then shows only in history().
	 */
	private void publish(boolean cover, String configs) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		HttpStatus status = rest.postForEntity("/business/application/publish?tenantId=t1&cover=" + cover,
				new HttpEntity<>("[{\"applicationId\":\"app1\"," + configs + "}]", headers), String.class).getStatusCode();
		assertEquals(HttpStatus.OK, status);
	}

	/**
	 * Writes positional values into a main-database table; e.g. three values give INSERT INTO t
	 * VALUES (?,?,?), so values must follow the table's column order from platform.sql.
	 */
	private void insert(String table, Object... values) {
		jdbc.update("INSERT INTO " + table + " VALUES (" + String.join(",", Collections.nCopies(values.length, "?")) + ")", values);
	}

	/**
	 * Reads from the space by prefixing every table after FROM or JOIN, subqueries included; e.g.
	 * SELECT id FROM bo_def becomes SELECT id FROM ibps_test_t1.bo_def.
	 */
	private List<String> space(String select) {
		return jdbc.queryForList(select.replaceAll("(FROM|JOIN) ", "$1 " + SPACE + "."), String.class);
	}

	/**
	 * Each row is type, key, status and logs joined by spaces and sorted by that text, so expected
	 * lists are alphabetical, not in publish order.
	 */
	private List<String> history() {
		return jdbc.queryForList("SELECT CONCAT_WS(' ', type, `key`, status, logs) FROM application_history ORDER BY 1", String.class);
	}

	/**
	 * Two versions of code order, b1 (version 1, not main) and b2 (version 2, main), a sub object
	 * s1 of b2 by its path b2.s1, and a table record naming the physical table t_order.
	 */
	private void seedOrder() {
		insert("bo_def", "b1", "order", "Order", 1, "N", "save", "deploy", "b1");
		insert("bo_def", "b2", "order", "Order", 2, "Y", "save", "deploy", "b2");
		insert("bo_def", "s1", "order_item", "Item", 1, "Y", "save", "deploy", "b2.s1");
		insert("bo_table", "t1", "order", "t_order");
	}

	@Test
	void startServesPublishAndReleasesTheLock() {
		// With an empty form list nothing is seeded or copied; the only check is that the lock key
		// is gone afterwards.
		publish(false, "\"form\":[]");
		try (Jedis jedis = new Jedis("localhost", 6379)) {
			assertFalse(jedis.exists(LOCK));
		}
	}

	@Test
	void lockedAppIsSkipped() {
		seedOrder();
		try (Jedis jedis = new Jedis("localhost", 6379)) {
			// A lock that is already held: the publish still answers 200, leaves the value as it
			// was, writes no history and copies nothing.
			jedis.set(LOCK, "true");
			publish(false, "\"bo\":[{\"key\":\"order\"}]");
			assertEquals("true", jedis.get(LOCK));
		}
		assertEquals(List.of(), history());
		assertEquals(List.of(), space("SELECT id FROM bo_def"));
	}

	@Test
	void newBoCodeCopiesEveryVersionAndSubObject() {
		seedOrder();
		// A source without a table record is copied too.
		jdbc.update("DELETE FROM bo_table");
		// The entry with an empty key gives no history row, so only order is reported.
		publish(false, "\"bo\":[{\"key\":\"order\"},{\"key\":\"\"}]");
		// All three rows keep their ids, versions, main flags and paths.
		assertEquals(List.of("b1 1 N b1", "b2 2 Y b2", "s1 1 Y b2.s1"), space("SELECT CONCAT_WS(' ', id, version, is_main, path) FROM bo_def ORDER BY id"));
		assertEquals(List.of("BUSINESS order SUCCESS 已完成配置拉取"), history());
	}

	@Test
	void boWithoutCoverFailsOnSameNamedTableOrExistingCode() {
		seedOrder();
		// The first publish meets a t_order table already in the space and fails; the second,
		// after the drop, succeeds; the third finds code order already there and fails.
		jdbc.execute("CREATE TABLE " + SPACE + ".t_order (id INT)");
		publish(false, "\"bo\":[{\"key\":\"order\"}]");
		jdbc.execute("DROP TABLE " + SPACE + ".t_order");
		publish(false, "\"bo\":[{\"key\":\"order\"}]");
		publish(false, "\"bo\":[{\"key\":\"order\"}]");
		// Sorted, so the third publish's failure on the existing code comes ahead of the first's.
		assertEquals(List.of("BUSINESS order FAILED 项目已存在相同编码的业务对象", "BUSINESS order FAILED 项目空间已存在同名物理表",
				"BUSINESS order SUCCESS 已完成配置拉取"), history());
	}

	@Test
	void coverKeepsLocalVersionsAndGivesAbsentOnesTheNextVersion() {
		seedOrder();
		// A local version 3 of order, main in the space before any publish.
		jdbc.update("INSERT INTO " + SPACE + ".bo_def (id, code, version, is_main) VALUES ('x3', 'order', 3, 'Y')");
		publish(true, "\"bo\":[{\"key\":\"order\"}]");
		jdbc.update("UPDATE " + SPACE + ".bo_def SET version = 7 WHERE id = 'b1'");
		publish(true, "\"bo\":[{\"key\":\"order\"}]");
		// Trace: the first covering publish finds max version 3 locally, so the absent b1 and b2
		// get 4 and 5; b2, the source's main version, ends main and x3 does not. The test then
		// sets b1 to 7, and the second publish keeps the existing 7 and 5 rather than renumbering
		// them.
		assertEquals(List.of("b1 7 N", "b2 5 Y", "x3 3 N"), space("SELECT CONCAT_WS(' ', id, version, is_main) FROM bo_def WHERE code = 'order' ORDER BY id"));
	}

	@Test
	void formsCopyDefinitionBoLinkAndFields() {
		for (String form : List.of("f1", "f2")) {
			insert("form_def", form, form + "Key", form + " name");
			insert("form_bo", form + "bo", form, "order");
			insert("form_field", form + "a", form, "a");
			insert("form_field", form + "b", form, "b");
		}
		// f2 goes in as a detail form, so its history type is DETAILSFORM.
		publish(false, "\"form\":[{\"id\":\"f1\"}],\"detailForm\":[{\"id\":\"f2\"}]");
		assertEquals(List.of("f1 f1bo 2", "f2 f2bo 2"), space("SELECT CONCAT_WS(' ', d.id, b.id, (SELECT COUNT(*) "
				+ "FROM form_field f WHERE f.form_id = d.id)) FROM form_def d JOIN form_bo b ON b.form_id = d.id ORDER BY d.id"));
		assertEquals(List.of("DETAILSFORM f2 SUCCESS 已完成配置拉取", "FORM f1 SUCCESS 已完成配置拉取"), history());

		// Without cover, a second publish of f1 fails because the form already exists.
		publish(false, "\"form\":[{\"id\":\"f1\"}]");
		assertTrue(history().contains("FORM f1 FAILED 项目已存在相同编码的表单"));
		// With cover, the replaced form is kept once in form_def_his under parent_id f1, with its
		// own BO link and both fields.
		publish(true, "\"form\":[{\"id\":\"f1\"}]");
		assertEquals(List.of("f1 order 2"), space("SELECT CONCAT_WS(' ', h.parent_id, b.bo_code, (SELECT COUNT(*) "
				+ "FROM form_field f WHERE f.form_id = h.id)) FROM form_def_his h JOIN form_bo b ON b.form_id = h.id"));
	}

	@Test
	void datasetIsCopiedOnceAndWrittenOverWithCover() {
		insert("dataset", "d1", "orders", "Orders");
		publish(false, "\"dataset\":[{\"id\":\"d1\"}]");
		publish(false, "\"dataset\":[{\"id\":\"d1\"}]");
		// Unqualified, so this renames the source in the main database; the covering publish must
		// then write over the single space row rather than add one.
		jdbc.update("UPDATE dataset SET name = 'Renamed'");
		publish(true, "\"dataset\":[{\"id\":\"d1\"}]");
		assertEquals(List.of("Renamed"), space("SELECT name FROM dataset"));
		assertEquals(List.of("DATASET d1 FAILED 项目已存在相同编码的数据集", "DATASET d1 SUCCESS 已完成配置拉取", "DATASET d1 SUCCESS 已完成配置拉取"), history());
	}

	@Test
	void dataTemplateIsCopiedWithTplAndFieldRows() {
		insert("data_template", "dt1", "orderList", "Order list");
		insert("data_template_tpl", "tp1", "dt1", "list");
		insert("data_template_field", "tf1", "dt1", "code");
		publish(false, "\"template\":[{\"id\":\"dt1\"}]");
		publish(false, "\"template\":[{\"id\":\"dt1\"}]");
		// A new field in the source; after the covering publish the space has both fields under
		// the single tpl row tp1.
		insert("data_template_field", "tf2", "dt1", "amount");
		publish(true, "\"template\":[{\"id\":\"dt1\"}]");
		assertEquals(List.of("tp1 tf1", "tp1 tf2"), space("SELECT CONCAT_WS(' ', t.id, f.id) FROM data_template_tpl t "
				+ "JOIN data_template_field f ON f.template_id = t.template_id JOIN data_template d ON d.id = t.template_id ORDER BY 1"));
		assertEquals(List.of("DATATEMPLATE dt1 FAILED 项目已存在相同编码的数据模板", "DATATEMPLATE dt1 SUCCESS 已完成配置拉取",
				"DATATEMPLATE dt1 SUCCESS 已完成配置拉取"), history());
	}

	@Test
	void processDefinitionIsDeployedThenCreatedOrUpdated() {
		// The last two columns stay null in the source; the test later reads bpmn_deploy_id and
		// bpmn_def_id from the space copy.
		insert("bpm_define", "p1", "leave", "Leave", null, null);
		insert("bpm_define_xml", "p1", XML);
		publish(false, "\"bpm\":[{\"key\":\"leave\"}]");
		// Run with jdbc, not space(): the engine's tables are in the catalog named by ibps.db,
		// which is the main database here.
		String deployed = "SELECT CONCAT_WS(' ', d.NAME_, d.TENANT_ID_, p.ID_) FROM ACT_RE_DEPLOYMENT d JOIN ACT_RE_PROCDEF p ON p.DEPLOYMENT_ID_ = d.ID_ WHERE d.ID_ = ?";
		List<String> first = space("SELECT bpmn_deploy_id FROM bpm_define");
		// The deployment is named after the definition and tagged with tenant t1, and its process
		// definition id equals the one stored in the space.
		assertEquals("Leave t1 " + space("SELECT bpmn_def_id FROM bpm_define").get(0), jdbc.queryForObject(deployed, String.class, first.get(0)));
		publish(false, "\"bpm\":[{\"key\":\"leave\"}]");
		publish(true, "\"bpm\":[{\"key\":\"leave\"}]");
		// The covering publish deploys again, so the stored deploy id changes.
		assertNotEquals(first, space("SELECT bpmn_deploy_id FROM bpm_define"));
		assertEquals(List.of("BPMDEFINE leave FAILED 项目已存在相同的配置", "BPMDEFINE leave SUCCESS 已完成配置拉取", "BPMDEFINE leave SUCCESS 已完成配置拉取"), history());
	}

	@Test
	void invalidBpmnXmlFailsAndWritesNothing() {
		insert("bpm_define", "p2", "broken", "Broken", null, null);
		// Malformed XML: the failure log starts with a fixed prefix followed by the error text,
		// and no definition row reaches the space.
		insert("bpm_define_xml", "p2", "<definitions>not bpmn");
		publish(false, "\"bpm\":[{\"key\":\"broken\"}]");
		assertEquals(List.of(), space("SELECT def_id FROM bpm_define"));
		assertTrue(history().get(0).startsWith("BPMDEFINE broken FAILED 拉取失败："));
		assertEquals(1, history().size());
	}

	@Test
	void objectsMissingFromTheMainPlatformEndFailedInOneHistoryRowEach() {
		// Every kind except detailForm names a missing object zz, so each gives its own FAILED
		// row.
		String configs = "\"bo\":[{\"key\":\"zz\"}],\"form\":[{\"id\":\"zz\"}],\"dataset\":[{\"id\":\"zz\"}],\"template\":[{\"id\":\"zz\"}],\"bpm\":[{\"key\":\"zz\"}]";
		publish(false, configs);
		// A covering retry of the missing bo still fails, which adds a second BUSINESS row.
		publish(true, "\"bo\":[{\"key\":\"zz\"}]");
		assertEquals(List.of("BPMDEFINE zz FAILED 主平台未找到对应的流程定义", "BUSINESS zz FAILED 主平台未找到业务对象定义", "BUSINESS zz FAILED 主平台未找到业务对象定义",
				"DATASET zz FAILED 主平台未找到对应的数据集", "DATATEMPLATE zz FAILED 主平台未获取到对应的数据模板", "FORM zz FAILED 主平台未找到对应id的表单"), history());
	}
}
