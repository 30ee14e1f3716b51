/*
 * Handles Kafka records synchronously on the calling thread when rss.disruptor.enabled is "false"
 * or absent. RssKafkaMsgHandler is registered only when that property is "true". The record value
 * is parsed as JSON into a CacheMsgWrap, and its inner message goes straight to
 * IMessageProcessService, so processing time counts against the consuming thread.
 */
package com.valdanix.rss.handler;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.rss.service.impl.IMessageProcessService;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(value = "rss.disruptor.enabled", havingValue = "false", matchIfMissing = true)
public class DefaultRssKafkaMsgHandler implements IMsgHandler{
    private static final Logger logger = LoggerFactory.getLogger(DefaultRssKafkaMsgHandler.class);

    @Autowired
    private IMessageProcessService messageService;


    @Override
    public void handleMessage(ConsumerRecord<String, String> cr) {
        CacheMsgWrap wrap = JSON.parseObject(cr.value(), CacheMsgWrap.class);
        // A null parse result means there is nothing to process, so the record is skipped without
        // logging.
        if (wrap == null) {
            return;
        }

        IMsg msg = wrap.getMsg();
        messageService.processMsg(msg);

    }
}
