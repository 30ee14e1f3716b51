/*
 * Checks that the default context starts with all its parts. The device message service is
 * registered under the bean name rss and exported through Dubbo. The default Kafka handler and
 * process service are in place, along with both consumers and the cache handler. The register
 * cache route answers HTTP 200.
 */
package com.valdanix.rss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdanix.dms.IDeviceMessageService;
import com.valdanix.rss.consumer.DeviceMsgConsumer;
import com.valdanix.rss.consumer.DeviceRegisterMsgConsumer;
import com.valdanix.rss.handler.DefaultRssKafkaMsgHandler;
import com.valdanix.rss.handler.IMsgHandler;
import com.valdanix.rss.service.RssDeviceMessageService;
import com.valdanix.rss.service.RssKafkaCacheMsgHandler;
import com.valdanix.rss.service.impl.DefaultRssMessageProcessServiceImpl;
import com.valdanix.rss.service.impl.IMessageProcessService;

import org.apache.dubbo.config.spring.ServiceBean;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;

/**
 * Sets no rss.disruptor property, unlike DisruptorRoutingTest, so the default handler is the one
 * expected here.
 */
class StartTest extends RssTestSupport {

    @Autowired
    private ApplicationContext context;

    @Autowired
    private TestRestTemplate rest;

    @Test
    void startsWithItsConsumersHandlersAndDubboService() {
        assertInstanceOf(RssDeviceMessageService.class, context.getBean("rss", IDeviceMessageService.class));
        // The Dubbo service bean must already be exported once the context is up.
        assertTrue(context.getBean(ServiceBean.class).isExported());
        assertInstanceOf(DefaultRssKafkaMsgHandler.class, context.getBean(IMsgHandler.class));
        assertInstanceOf(DefaultRssMessageProcessServiceImpl.class, context.getBean(IMessageProcessService.class));
        // getBean throws when no such bean exists, so these calls assert that it is present
        // without an explicit check.
        context.getBean(DeviceMsgConsumer.class);
        context.getBean(DeviceRegisterMsgConsumer.class);
        context.getBean(RssKafkaCacheMsgHandler.class);
        assertEquals(200, rest.getForEntity("/rss/device/registerinfo/cache/get", String.class).getStatusCode().value());
    }
}
