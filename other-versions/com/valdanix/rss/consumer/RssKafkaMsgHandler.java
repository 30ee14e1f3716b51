/*
 * Turns Kafka JSON messages into device messages and hands them to the device message service
 * through an in-process disruptor queue. handleMessage parses the JSON into a wrapper and
 * publishes its inner message. The disruptor later calls onEvent on this same object, which casts
 * the event value back to a message and processes it. init must run before any publish, and
 * onDestroy stops the queue.
 */
package com.valdanix.rss.consumer;

import com.alibaba.fastjson.JSON;
import com.lmax.disruptor.EventHandler;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.rss.cfg.RssConfig;
import com.valdanix.rss.service.impl.RssDeviceMessageService;
import com.valdanix.util.disruptor.IMessaging;
import com.valdanix.util.disruptor.LmaxDiscuptorMessaging;
import com.valdanix.util.disruptor.ValueEvent;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Kafka 消息处理：解析后经 disruptor 交给设备消息服务
 **/
@Component
public class RssKafkaMsgHandler implements EventHandler<ValueEvent> {
    private static final Logger logger = LoggerFactory.getLogger(RssKafkaMsgHandler.class);

    @Autowired
    private RssConfig rssConfig;
    @Autowired
    private RssDeviceMessageService dmsMsgProcessor;


    private IMessaging messagingService;

    @PostConstruct
    public void init() {
        // The ring buffer size comes from RssConfig, and this object is the only event handler
        // registered.
        messagingService = new LmaxDiscuptorMessaging(rssConfig.getRingBufferSize(), new EventHandler[]{this});
    }

    @PreDestroy
    private void onDestroy() {
        messagingService.stop();
    }

    public void handleMessage(String topic, String jsonMsg) {
        logger.info("the Method[handleMessage] receive parameter is [msg[{}]]", jsonMsg);
        long startTime = System.currentTimeMillis();
        CacheMsgWrap wrap = JSON.parseObject(jsonMsg, CacheMsgWrap.class);
        // If parsing yields null, nothing is published and no timing is logged.
        if (wrap == null) {
            return;
        }
        messagingService.publish(wrap.getMsg());
        logger.info("the Method[handleMessage] is cost[{}] ", (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onEvent(ValueEvent event, long sequence, boolean endOfBatch) throws Exception {
        IMsg msg = null;
        try {
            msg = (IMsg) event.getValue();
            if (msg == null) {
                return;
            }
            dmsMsgProcessor.processMsg(msg);
        } catch (Exception e) {
            logger.error("handleMsg error. \nmsg content: {}\nexception:{}", msg, e.getMessage());
        }
    }
}
