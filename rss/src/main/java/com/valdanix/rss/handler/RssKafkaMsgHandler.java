/*
 * Active when rss.disruptor.enabled is "true". It separates the Kafka consuming thread from
 * message processing through an LMAX Disruptor based messaging service. handleMessage only parses
 * the record into a CacheMsgWrap and publishes the inner message. onEvent, called with this
 * instance as the only event handler, reads each event value back as an IMsg and calls
 * IMessageProcessService. init must run before any handleMessage call because it creates
 * messagingService, and onDestroy stops that service at shutdown.
 */
package com.valdanix.rss.handler;

import com.alibaba.fastjson.JSON;
import com.lmax.disruptor.EventHandler;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.rss.config.RssConfig;
import com.valdanix.rss.service.impl.IMessageProcessService;
import com.valdanix.util.disruptor.IMessaging;
import com.valdanix.util.disruptor.LmaxDiscuptorMessaging;
import com.valdanix.util.disruptor.ValueEvent;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(value = "rss.disruptor.enabled", havingValue = "true")
public class RssKafkaMsgHandler implements IMsgHandler, EventHandler<ValueEvent> {

    private static final Logger logger = LoggerFactory.getLogger(RssKafkaMsgHandler.class);

    @Autowired
    private RssConfig rssConfig;

    @Autowired
    private IMessageProcessService messageService;

    private IMessaging messagingService;

    @PostConstruct
    public void init() {
        // The ring buffer size comes from RssConfig, and this object registers itself as the
        // single consumer of published events.
        messagingService = new LmaxDiscuptorMessaging(
                rssConfig.getRingBufferSize(),
                new EventHandler[]{this});
    }

    @PreDestroy
    private void onDestroy(){
        messagingService.stop();
    }

    @Override
    public void handleMessage(ConsumerRecord<String, String> cr) {
        CacheMsgWrap wrap = JSON.parseObject(cr.value(), CacheMsgWrap.class);
        if (wrap == null) {
            return;
        }

        // Publishing hands the message off, so this returns before processMsg runs on it.
        messagingService.publish(wrap.getMsg());
    }

    @Override
    public void onEvent(ValueEvent event, long sequence, boolean endOfBatch) throws Exception {
        IMsg msg = null;
        try {
            msg = (IMsg) event.getValue();
            // Events whose value is null are skipped.
            if (msg == null) {
                return;
            }
            messageService.processMsg(msg);
        } catch (Exception e) {
            logger.error(e.toString(),e);
        }

    }

}
