package com.valdanix.rss;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;

/**
 * 注册dubbo服务
 */
@Configuration
@ImportResource("classpath:dubbo-provider.xml")
public class RssDubboServiceConfig {

}
