/*
 * Applies device register broadcasts to the local DeviceRegisterInfoCache. Each record's JSON
 * value is parsed into a DeviceRegisterBroadcastDto. The add and update operations store the
 * register the message carries, and delete invalidates the cache entry by device id. As in the
 * other consumers, the constructor starts consumption, and every batch is confirmed after each
 * record has been tried.
 */
package com.valdanix.rss.consumer;

import com.alibaba.fastjson.JSON;
import com.valdanix.dms.dto.DeviceRegisterBroadcastDto;
import com.valdanix.rss.cache.DeviceRegisterInfoCache;

import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;

/**
 * 设备管理广播消息
 *  增量更新注册缓存
 *
 */
public class DeviceRegisterMsgConsumer extends AbstractKafkaListener {
    private static final Logger logger = LoggerFactory.getLogger(DeviceRegisterMsgConsumer.class);

    @Autowired
    private DeviceRegisterInfoCache registerInfoCache;

    public DeviceRegisterMsgConsumer(KafkaProperties kafkaProperties, Pattern topicPattern) {
        super(kafkaProperties, topicPattern);
        try {
            // Start failures are logged and not rethrown, so the bean is still created even when
            // it is not consuming.
            this.start();
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }
    }

    @Override
    protected boolean handleMessage(ConsumerRecords<String, String> records) {
        // Each record has its own try, so a failing record is logged and skipped, the rest is
        // applied, and the batch is confirmed below.
        for (ConsumerRecord<String, String> cr : records) {
            try {
                long time = System.currentTimeMillis();

                logger.debug("DeviceRegisterMsgConsumer handleMessage - {}-{}-{}, key:{}, value:{}",
                        cr.topic(),
                        cr.partition(),
                        cr.offset(),
                        cr.key(),
                        cr.value()
                        );

                // 增量更新注册缓存
                handleMessage(cr);

                logger.info("DeviceRegisterMsgConsumer handleMessage - end cost:{}. {}-{}-{}, key:{}, value:{}",
                        System.currentTimeMillis() - time,
                        cr.topic(),
                        cr.partition(),
                        cr.offset(),
                        cr.key(),
                        cr.value()
                );
            } catch (Exception e) {
                logger.error("DeviceRegisterMsgConsumer handleMessage - exception:{}", e.toString(), e);
            }
        }

        return true;
    }

    /**
     * This private overload takes a single record and shares its name with the batch method; Java
     * picks it because the argument is a ConsumerRecord.
     */
    private void handleMessage(ConsumerRecord<String, String> cr) {

        DeviceRegisterBroadcastDto dto = JSON.parseObject(cr.value(),  DeviceRegisterBroadcastDto.class);
        // A null parse result is dropped and the cache is left unchanged.
        if(dto == null) {
            return;
        }
        // A null operate makes this switch throw. The exception skips this broadcast only and is
        // logged in the batch loop.
        switch (dto.getOperate()) {
            case add:
            case update:
                // A null register here throws inside save when it reads the device id, and the
                // loop logs that broadcast and moves on.
                registerInfoCache.save(dto.getRegister());
                break;
            case delete:
                // For example, a value of {"operate":"delete","register":{"deviceId":"d1"}} ends
                // in remove("d1"), so the next get for d1 reloads it through the service.
                registerInfoCache.remove(dto.getRegister().getDeviceId());
                break;
            // Any other operate value leaves the cache unchanged.
            default:
                break;
        }

    }
}
