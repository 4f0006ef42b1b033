CREATE TABLE IF NOT EXISTS application_history (id VARCHAR(64) PRIMARY KEY, app_id VARCHAR(64), project_id VARCHAR(64),
	type VARCHAR(32), `key` VARCHAR(128), name VARCHAR(128), status VARCHAR(16), logs TEXT);
