/*
 * Filters incoming device messages and publishes the ones that pass to a Kafka producer.
 * processMsg drops connection messages. It drops DeviceMsg instances that lack a source device id
 * or message code, and any message whose device type is not alphanumeric. When interception is
 * enabled in config, it also drops AbsDeviceMsg instances whose registration record is flagged as
 * intercepted. Surviving messages are wrapped and sent to a topic derived from device type and id,
 * keyed by the source device id.
 */
package com.valdanix.rss.service;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Strings;
import com.valdanix.das.msg.AbsDeviceMsg;
import com.valdanix.das.msg.DasConnectionMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.KDmsTopics;
import com.valdanix.dms.dto.DeviceRegisterInfoDto;
import com.valdanix.rss.cfg.DeviceConfig;
import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.msg.KafkaMsg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class RssDeviceMessageService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RssDeviceMessageService.class);

    /**
     * Whole-string match of one or more ASCII letters or digits, so an empty type fails.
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

    public void processMsg(IMsg msg) {
        // Logs every message as JSON before any filtering, including ones dropped below.
        LOGGER.info("processMsg, deviceIntercept[{}]: {}", deviceConfig.getDeviceIntercept(), JSON.toJSONString(msg));
        if (msg instanceof DasConnectionMsg) {
            return;
        }

        if (msg instanceof DeviceMsg) {
            // Only DeviceMsg is checked for ids here; other message types continue with whatever
            // ids they carry.
            if (Strings.isNullOrEmpty(msg.getSourceDeviceId()) || Strings.isNullOrEmpty(msg.getMsgCode())) {
                LOGGER.warn("sourceDeviceId is null or msgCode is null:{}", msg);
                return;
            }
        }

        if (!validateDeviceType(msg.getSourceDeviceType())) {
            LOGGER.warn("MsgDeviceType is not legal,msg:{} ", msg);
            return;
        }

        //是否截取数据
        if (msg instanceof AbsDeviceMsg) {
            // The registration lookup key is type followed by id, e.g. type "AB" and id "123" give
            // "AB123". Records must be saved under this combined form to match.
            String deviceId = msg.getSourceDeviceType()+msg.getSourceDeviceId();
            if (deviceConfig.getDeviceIntercept()) {
                boolean intercepted = isInterceptedDevice(deviceId);
                if (intercepted) {
                    LOGGER.warn("intercepted deviceId[{}]", deviceId);
                    return;
                }
            }
        }

        String topic = KDmsTopics.getTopicWhenPublish(msg.getSourceDeviceType(), msg.getSourceDeviceId());
        publishMessage(topic, msg.getSourceDeviceId(), new CacheMsgWrap(msg));
        LOGGER.info("Rss published DeviceMessage\n{}", msg);
    }

    /**
     * 	校验是否已经登记过且登记为屏蔽 ，截取数据
     */
    private boolean isInterceptedDevice(String deviceId){
        DeviceRegisterInfoDto dto = deviceRegisterInfoService.getByDeviceId(deviceId);
        // A missing record or an unset flag both mean the device is not intercepted.
        if (dto == null || dto.getIntercepted() == null) {
            return false;
        }
        if(dto.getIntercepted()){
            return true;
        }

        return false;
    }

    private boolean validateDeviceType(String sourceDeviceType) {
        Matcher matcher = PATTERN.matcher(sourceDeviceType);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    private void publishMessage(String topic, String deviceId, Object data) {
        final KafkaMsg kafkaMsg = KafkaMsg.buildMsg(topic, deviceId, data);
        try {
            producer.send(kafkaMsg);
        } catch (Exception e) {
            // Send failures are logged and swallowed, so processMsg still logs the message as
            // published.
            LOGGER.error(e.toString(), e);
        }
    }
}
