/*
 * Forwarding path used when rss.acs.control.enable is "false" or absent: it applies the same
 * validation as the access-control variant but no count limit, whitelist or blacklist. Das node
 * connection messages are published on a topic built from "das" and the node id, keyed by that id.
 * A DeviceMsg without a source id or message code is logged and dropped, and so is any message
 * whose device type is not alphanumeric. Every other message is wrapped in a CacheMsgWrap and sent
 * on a topic derived from device type and id, keyed by the source device id.
 */
package com.valdanix.rss.service.impl;

import com.google.common.base.Strings;
import com.valdanix.das.msg.DasConnectionMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.KkDmsTopics;
import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.msg.KafkaMsg;

import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnProperty(value = "rss.acs.control.enable", havingValue = "false", matchIfMissing = true)
public class DefaultRssMessageProcessServiceImpl implements IMessageProcessService {
    private static final Logger logger = LoggerFactory.getLogger(DefaultRssMessageProcessServiceImpl.class);
    /**
     * The whole string must be one or more ASCII letters or digits, so "SIMUT" passes and "809 TX"
     * fails.
     */
    private static final Pattern PATTERN = Pattern.compile("^[A-Za-z0-9]+$");
    @Autowired
    @Qualifier("rssProducer")
    private IProducer producer;

    @Override
    public void processMsg(IMsg msg) {
        long time = System.currentTimeMillis();

        if (msg instanceof DasConnectionMsg dasConnectionMsg) {
            String topic = KkDmsTopics.getTopicWhenPublish("das", dasConnectionMsg.getDasNodeId());
            publish(topic, dasConnectionMsg.getDasNodeId(), msg);
            return;
        }


        // Only DeviceMsg instances are required to carry a source id and a message code.
        boolean invalidMsg = msg instanceof DeviceMsg &&
                (Strings.isNullOrEmpty(msg.getSourceDeviceId()) || Strings.isNullOrEmpty(msg.getMsgCode()));
        if (invalidMsg) {
            logger.warn("invalid msg. {}", msg);
            return;
        }

        if (!validateDeviceType(msg.getSourceDeviceType())) {
            logger.warn("invalid sourceDeviceType. {} ", msg);
            return;
        }
        String topic = KkDmsTopics.getTopicWhenPublish(msg.getSourceDeviceType(), msg.getSourceDeviceId());
        publish(topic, msg.getSourceDeviceId(), msg);
        logger.info("processMsg - rss published msg, cost:{}. topic:{}, {}",
                System.currentTimeMillis() - time, topic, msg);

    }

    /**
     * A null type fails like an empty one.
     */
    private boolean validateDeviceType(String sourceDeviceType) {
        return PATTERN.matcher(Strings.nullToEmpty(sourceDeviceType)).matches();
    }

    /**
     * Exceptions from send are logged and not rethrown, so the cost log in processMsg runs
     * whatever the send outcome.
     */
    private void publish(String topic, String key, IMsg msg) {
        CacheMsgWrap wrap = new CacheMsgWrap(msg);
        KafkaMsg kafkaMsg = KafkaMsg.buildMsg(topic, key, wrap);
        try {
            producer.send(kafkaMsg);
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }
    }
}
