package com.valdanix.rss.deploy;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;

/**
 * Scanning all of com.valdanix picks up beans outside this class's own package.
 */
@SpringBootApplication(scanBasePackages = {"com.valdanix"})
@EnableDiscoveryClient
public class RssApplication{
    public static void main( String[] args ){
        SpringApplication.run(RssApplication.class, args);
    }

    
    

}
