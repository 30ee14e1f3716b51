/*
 * Filters messages before forwarding them to Kafka when rss.acs.control.enable is "true".
 * processMsg applies its gates in a fixed order. Das node connection messages are forwarded at
 * once. A DeviceMsg without a source id or message code is dropped, and so is any message whose
 * device type is not purely alphanumeric. Optional count limiting, whitelist and blacklist checks,
 * each switched in AcsControlConfig, may then drop it. A message that survives is wrapped and sent
 * on a topic derived from its device type and id. Limit and register lookups use the key type plus
 * id.
 */
package com.valdanix.rss.service.impl;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.valdanix.common.protocol.BusinessDataEnum;
import com.valdanix.das.msg.AbstractDeviceMsg;
import com.valdanix.das.msg.DasConnectionMsg;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.KkDmsTopics;
import com.valdanix.dms.dto.DeviceRegisterInfoDto;
import com.valdanix.rss.cache.DeviceRegisterInfoCache;
import com.valdanix.rss.config.AcsControlConfig;
import com.valdanix.rss.service.IDeviceLimitService;
import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.msg.KafkaMsg;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnProperty(value = "rss.acs.control.enable", havingValue = "true")
public class AcsControlRssMessageProcessServiceImpl implements IMessageProcessService {
    private static final Logger logger = LoggerFactory.getLogger(AcsControlRssMessageProcessServiceImpl.class);
    /**
     * The whole string must be one or more ASCII letters or digits: "WEIGH" passes, while "WE-1"
     * and "" fail.
     */
    private static final Pattern PATTERN = Pattern.compile("^[A-Za-z0-9]+$");
    @Autowired
    @Qualifier("rssProducer")
    private IProducer producer;
    @Autowired
    private AcsControlConfig acsControlConfig;
    @Autowired
    private DeviceRegisterInfoCache deviceRegisterInfoCache;
    @Autowired
    private IDeviceLimitService iDeviceLimitService;

    /**
     * These device types bypass only the whitelist check; the blacklist and count limits still
     * apply to them.
     */
    private static final Set<String> NO_NEED_INTERCEPT_DEVICE_TYPE_SET = Sets.newHashSet("WEIGH",
            "B9STX",
            "B9SRX",
            "BB809",
            "809TX",
            "SIMUT"
    );

    /**
     * If the message tag names any of these business data types, the message bypasses the
     * whitelist check.
     */
    private static final Set<BusinessDataEnum> NO_NEED_INTERCEPT_DATA_TYPE_SET = Sets.newHashSet(
            BusinessDataEnum.VEHICLE_WATER,
            BusinessDataEnum.VEHICLE_RFID_WEIGHT,
            BusinessDataEnum.VEHICLE_POSITION_WEIGHT,
            BusinessDataEnum.STAFF_CHECK
    );


    @Override
    public void processMsg(IMsg msg) {
        long time = System.currentTimeMillis();

        // Das connection messages are handled before any validation: the topic is built from "das"
        // and the node id, and the node id is the Kafka key.
        if (msg instanceof DasConnectionMsg dasConnectionMsg) {
            String topic = KkDmsTopics.getTopicWhenPublish("das", dasConnectionMsg.getDasNodeId());
            publish(topic, dasConnectionMsg.getDasNodeId(), msg);
            return;
        }


        // Only DeviceMsg instances need a source id and a message code; other message types skip
        // this check.
        boolean invalidMsg = msg instanceof DeviceMsg &&
                (Strings.isNullOrEmpty(msg.getSourceDeviceId()) || Strings.isNullOrEmpty(msg.getMsgCode()));
        if (invalidMsg) {
            logger.warn("sourceDeviceId is null or msgCode is null:{}", msg);
            return;
        }

        if (!validateDeviceType(msg.getSourceDeviceType())) {
            logger.warn("sourceDeviceType is illegal. msg:{}", msg);
            return;
        }

        String deviceType = msg.getSourceDeviceType();
        // Type and id are joined without a separator, so type "WEIGH" and id "001" give
        // "WEIGH001". This combined key is used for the limit service and cache lookups, while the
        // raw source id is the Kafka key.
        String deviceId = msg.getSourceDeviceType() + msg.getSourceDeviceId();
        // 表示异常计数的限制
        if (acsControlConfig.getEnableCountLimit() != null && acsControlConfig.getEnableCountLimit()) {
            if (msg instanceof DeviceConnectionMsg) {
                iDeviceLimitService.saveDeviceInfo(deviceId);
            }
            if (msg instanceof AbstractDeviceMsg) {
                boolean limited = iDeviceLimitService.isLimited(deviceId, deviceType);
                if (limited) {
                    logger.warn("count limited deviceId:{}. {}", deviceId, msg);
                    return;
                }
            }
        }
//  是msg 但不是 连接消息
        if (msg instanceof AbstractDeviceMsg && !(msg instanceof DeviceConnectionMsg)) {
            if (acsControlConfig.getEnableWhitelist() != null && acsControlConfig.getEnableWhitelist()) {
                if (!noNeedInterceptInWhitelist(msg)) { // 其中不需要拦截的之间放行
                    DeviceRegisterInfoDto info = deviceRegisterInfoCache.get(deviceId);
                    // 不在白名单清单表， 或 白名单拦截字段为空，或 字段值为true。均属于拦截。即非空且值为false，放行
                    boolean intercept = info == null || info.getIntercepted() == null || info.getIntercepted();
                    if (intercept) {
                        logger.warn("whitelist intercepted deviceId:{}. {}", deviceId, msg);
                        return;
                    }
                }
            }

            // The blacklist runs after the whitelist, and with both enabled a message must pass
            // both. Here only an explicit true flag blocks, a device with no cache entry passes,
            // and the exemption sets are not consulted.
            if (acsControlConfig.getEnableBlackList() != null && acsControlConfig.getEnableBlackList()) {
                DeviceRegisterInfoDto info = deviceRegisterInfoCache.get(deviceId);
                // 在白名单清单表，其中拦截字段为非空且字段值为true的，会拦截，其他放行
                boolean intercept = info != null && info.getIntercepted() != null && info.getIntercepted();
                if (intercept) {
                    logger.warn("blackList intercepted deviceId:{}. {}", deviceId, msg);
                    return;
                }
            }
        }

        // The topic comes from the raw device type and id, not from the combined lookup key.
        String topic = KkDmsTopics.getTopicWhenPublish(msg.getSourceDeviceType(), msg.getSourceDeviceId());
        publish(topic, msg.getSourceDeviceId(), msg);
        logger.info("processMsg - rss published msg, cost:{}. {}",
                System.currentTimeMillis() - time, msg);

    }

    /**
     * A null type fails like an empty one.
     */
    private boolean validateDeviceType(String sourceDeviceType) {
        return PATTERN.matcher(Strings.nullToEmpty(sourceDeviceType)).matches();
    }

    /**
     * 判断是否不用拦截，无需拦截，返回true
     */
    private boolean noNeedInterceptInWhitelist(IMsg msg) {
        boolean noNeed = false;
        // 特殊设备，无需拦截
        if (NO_NEED_INTERCEPT_DEVICE_TYPE_SET.contains(msg.getSourceDeviceType())) {
            noNeed = true;
        } else if (msg.getTag() != null) {
            // 如果消息中整合多个业务数据的类型tag，取交集
            Set<BusinessDataEnum> set = splitType(msg.getTag().toString());
            if (!Sets
                    .intersection(set, NO_NEED_INTERCEPT_DATA_TYPE_SET)
                    .isEmpty()) {
                noNeed = true;
            }
        }
        return noNeed;
    }

    private static Set<BusinessDataEnum> splitType(String types) {
        // Parts are trimmed and empty parts are dropped, so "A| |B" yields [A, B]. valueOf needs
        // the exact constant name, including case.
        List<String> list = Splitter.on("|").omitEmptyStrings().trimResults().splitToList(types);
        Set<BusinessDataEnum> set = Sets.newHashSet();
        for (String type : list) {
            try {
                set.add(BusinessDataEnum.valueOf(type));
            } catch (IllegalArgumentException e) {
                logger.error("invalid type:{}", type, e);
            }
        }
        return set;
    }

    /**
     * Send failures are logged and swallowed, so processMsg still returns normally and writes its
     * published log line.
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
