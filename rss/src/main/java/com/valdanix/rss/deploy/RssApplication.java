package com.valdanix.rss.deploy;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 启动类
 */
@SpringBootApplication(scanBasePackages = {"com.valdanix"}, nameGenerator = FullyQualifiedAnnotationBeanNameGenerator.class)
@EnableDiscoveryClient
@EnableScheduling
public class RssApplication {

    // Component scan covers all of com.valdanix, so beans outside this deploy package are loaded
    // too.
    public static void main(String[] args) {
        SpringApplication.run(RssApplication.class,args);
    }

}
