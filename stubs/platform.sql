-- Stand-in platform tables: run by the start in the main database, and by hand in each project space.
CREATE TABLE IF NOT EXISTS bo_def (id VARCHAR(64) PRIMARY KEY, code VARCHAR(64), name VARCHAR(128), version INT,
	is_main CHAR(1), save_type VARCHAR(16), state VARCHAR(16), path VARCHAR(512));
CREATE TABLE IF NOT EXISTS bo_table (id VARCHAR(64) PRIMARY KEY, def_code VARCHAR(64), name VARCHAR(64));
CREATE TABLE IF NOT EXISTS form_def (id VARCHAR(64) PRIMARY KEY, `key` VARCHAR(64), name VARCHAR(128));
CREATE TABLE IF NOT EXISTS form_def_his (id VARCHAR(64) PRIMARY KEY, parent_id VARCHAR(64), `key` VARCHAR(64), name VARCHAR(128));
CREATE TABLE IF NOT EXISTS form_bo (id VARCHAR(64) PRIMARY KEY, form_id VARCHAR(64), bo_code VARCHAR(64));
CREATE TABLE IF NOT EXISTS form_field (id VARCHAR(64) PRIMARY KEY, form_id VARCHAR(64), name VARCHAR(128));
CREATE TABLE IF NOT EXISTS dataset (id VARCHAR(64) PRIMARY KEY, `key` VARCHAR(64), name VARCHAR(128));
CREATE TABLE IF NOT EXISTS data_template (id VARCHAR(64) PRIMARY KEY, `key` VARCHAR(64), name VARCHAR(128));
CREATE TABLE IF NOT EXISTS data_template_tpl (id VARCHAR(64) PRIMARY KEY, template_id VARCHAR(64), name VARCHAR(128));
CREATE TABLE IF NOT EXISTS data_template_field (id VARCHAR(64) PRIMARY KEY, template_id VARCHAR(64), name VARCHAR(128));
CREATE TABLE IF NOT EXISTS bpm_define (def_id VARCHAR(64) PRIMARY KEY, def_key VARCHAR(64), name VARCHAR(128),
	bpmn_deploy_id VARCHAR(64), bpmn_def_id VARCHAR(128));
CREATE TABLE IF NOT EXISTS bpm_define_xml (id VARCHAR(64) PRIMARY KEY, bpmn_xml LONGTEXT);
