/*
 * Filters incoming node and device messages and republishes the ones that pass to Kafka. Node
 * connection messages go straight through. Device messages are dropped if they lack a source id or
 * message code, if their type is not alphanumeric, if the limit check rejects them, or if their
 * registration record marks them intercepted. The checks key devices by type joined to id, while
 * publishing is keyed by the bare id.
 */
package com.valdanix.rss.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Strings;
import com.valdanix.das.msg.AbstractDeviceMsg;
import com.valdanix.das.msg.DasConnectionMsg;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.KkDmsTopics;
import com.valdanix.dms.dto.DeviceRegisterInfoDto;
import com.valdanix.rss.cfg.DeviceConfig;
import com.valdanix.rss.service.IDeviceLimitService;
import com.valdanix.rss.service.IDeviceRegisterInfoService;
import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.msg.KafkaMsg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class RssDeviceMessageService {
    private static final Logger logger = LoggerFactory.getLogger(RssDeviceMessageService.class);

    /**
     * Requires one or more ASCII letters or digits and nothing else, so cam01 passes, while
     * cam-01, an empty type or a null type (turned into an empty string) fails.
     */
    private static final Pattern PATTERN = Pattern.compile("^[A-Za-z0-9]+$");

    public static final String BEAN_NAME_KAFKA_PRODUCER = "rssProducer";

    @Autowired
    @Qualifier(BEAN_NAME_KAFKA_PRODUCER)
    private IProducer producer;

    @Autowired
    private DeviceConfig deviceConfig;

    @Autowired
    private IDeviceRegisterInfoService deviceRegisterInfoService;

    @Autowired
    IDeviceLimitService iDeviceLimitService;

    /**
     * Off by default, in which case no status record is written and no limit check runs for any
     * message.
     */
    @Value("${rss.deviceLim:false}")
    private Boolean deviceLimit;

    public void processMsg(IMsg msg) {
        logger.info("processMsg, deviceIntercept[{}]: {}", deviceConfig.getDeviceIntercept(), JSON.toJSONString(msg));

        // Node connection messages skip every check below and go to the das topic for their node,
        // keyed by the node id.
        if (msg instanceof DasConnectionMsg) {
            DasConnectionMsg dasConnectionMsg = (DasConnectionMsg) msg;

            String topic = KkDmsTopics.getTopicWhenPublish("das", dasConnectionMsg.getDasNodeId());
            publish(topic, dasConnectionMsg.getDasNodeId(), msg);
            return;
        }

        // Only DeviceMsg instances need both fields; other message kinds with a blank source id or
        // code go on to the checks below.
        Boolean msgBoolean = msg instanceof DeviceMsg
                && (Strings.isNullOrEmpty(msg.getSourceDeviceId()) || Strings.isNullOrEmpty(msg.getMsgCode()));
        if (msgBoolean) {
            logger.warn("sourceDeviceId is null or msgCode is null:{}", msg);
            return;
        }

        if (!validateDeviceType(msg.getSourceDeviceType())) {
            logger.warn("MsgDeviceType is not legal,msg:{} ", msg);
            return;
        }

        //设备限流处理
       if (deviceLimit) {
            // Type and id are joined with no separator, so type cam and id 01 give cam01, the key
            // under which the limit service stores status.
            String deviceId = msg.getSourceDeviceType() + msg.getSourceDeviceId();
            String deviceType = msg.getSourceDeviceType();
            // A connection message creates or refreshes the device's status record before any
            // limit check, and saveDeviceStatus reads that record.
            if (msg instanceof DeviceConnectionMsg) {
                iDeviceLimitService.saveDeviceInfo(deviceId);
            }
            if (msg instanceof AbstractDeviceMsg) {
                boolean deviceLimitResult = iDeviceLimitService.deviceLimitIs(deviceId, deviceType);
                if (deviceLimitResult) {
                    logger.warn("limit deviceId[{}]", deviceId);
                    return;
                }
            }
        }

        if (msg instanceof AbstractDeviceMsg) {
            String deviceId = msg.getSourceDeviceType() + msg.getSourceDeviceId();
            if (deviceConfig.getDeviceIntercept() != null && deviceConfig.getDeviceIntercept()) { //需要设备拦截
                boolean intercepted = isInterceptedDevice(deviceId);
                if (intercepted) {
                    logger.warn("intercepted deviceId[{}]", deviceId);
                    return;
                }
            }
        }

        // Reaching this point means every enabled check passed. A send failure is logged inside
        // publish rather than thrown, so this method still logs the message as published.
        String topic = KkDmsTopics.getTopicWhenPublish(msg.getSourceDeviceType(), msg.getSourceDeviceId());
        publish(topic, msg.getSourceDeviceId(), msg);

        logger.info("Rss published msg. {}", msg);
    }

    private boolean isInterceptedDevice(String deviceId) {
        DeviceRegisterInfoDto dto = deviceRegisterInfoService.getByDeviceId(deviceId);
        // Only a stored record whose intercepted flag is explicitly true blocks a device. A
        // missing record or a null flag lets its messages through.
        Boolean dtoBoolean = dto == null || dto.getIntercepted() == null || dto.getIntercepted() == false;
        if (dtoBoolean) {
            return false;
        }

        return true;
    }

    private boolean validateDeviceType(String sourceDeviceType) {
        Matcher matcher = PATTERN.matcher(Strings.nullToEmpty(sourceDeviceType));
        if (matcher.matches()) {
            return true;
        }

        return false;
    }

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
