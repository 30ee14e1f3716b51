/*
 * Starts the Spring Boot application with RssApplication as its source class.
 */
package com.valdanix.rss;

import com.valdanix.common.VortexApplication;

import org.springframework.boot.SpringApplication;

@VortexApplication
public class RssApplication {
    public static void main(String[] args) {
		SpringApplication.run(RssApplication.class, args);
    }
}
