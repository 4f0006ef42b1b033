/*
 * Boots the Spring application context, which scans com.lc.ibps and its subpackages for the
 * publish service's beans.
 */
package com.lc.ibps;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the application publish service.
 */
@SpringBootApplication
public class PublishApplication {
	public static void main(String[] args) {
		SpringApplication.run(PublishApplication.class, args);
	}
}
