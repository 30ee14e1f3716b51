/*
 * At application startup, copies device registration records from the central cache hash into the
 * registration service, and does so once across all instances. A Redis lock lets only one instance
 * run the copy, and a cache flag records completion so later startups return early. Records whose
 * device ID the service already knows are skipped, so an interrupted copy can simply run again.
 */
package com.valdanix.rss.transfer;

import com.valdanix.dms.dto.DeviceRegisterInfoDto;
import com.valdanix.rss.service.IDeviceRegisterInfoService;
import com.valdanix.util.redis.ICentralCacheService;
import com.valdanix.util.redis.lock.RedisLock;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(101)
public class TransferDeviceRegisterInfo2Mongo implements ApplicationRunner {
    
    private static final Logger logger = LoggerFactory.getLogger(TransferDeviceRegisterInfo2Mongo.class);
    
    @Autowired
    private IDeviceRegisterInfoService deviceRegisterInfoService;
    @Autowired
    private ICentralCacheService ccs;
    @Autowired
    private RedisLock redisLock;
    
    /** redis 中设备注册信息的 key */
    private static final String RSS_REDIS_REGISTER_INFO_KEY = "RegisterInfo";
    /** 设备注册信息是否已经迁移的标识 key */
    private static final String CCS_KEY_MOVED = "rss:device:register:moved";
    /** 分布式锁 */
    private static final String TRANSFER_LOCK = "rss:device:register:moved:lock";
    
    @Override
    public void run(ApplicationArguments args) throws Exception {
        logger.info("run, try to move device owner records from mysql to redis");
        try {
            // If another instance holds the lock, this instance skips the copy entirely and does
            // not retry later.
            if (redisLock.tryLock(TRANSFER_LOCK)) {
                logger.info("run, move to redis, lock locked");
                try {
                    run();
                } catch (Exception e) {
                    // Failures are logged and swallowed so application startup continues, and the
                    // completion flag stays unset.
                    logger.error(e.toString(), e);
                } finally {
                    // Released in finally so that a failed copy does not leave the lock held.
                    redisLock.release(TRANSFER_LOCK);
                    logger.info("run, move to redis, lock released");
                }
            }
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }
    }
    
    private void run() throws Exception {
        // 1. 判断是否已经迁移过
        Boolean moved = ccs.getObject(CCS_KEY_MOVED, Boolean.class);
        // A missing flag reads as null and counts as not yet copied.
        if (moved != null && moved) {
            // 2.1 如果已经迁移过，则退出
            logger.warn("run, no need to move.");
            return;
        }
        // 2.2 如果尚未迁移，则读取redis中的设备注册信息
        Map<String, DeviceRegisterInfoDto> map = ccs.getAll(RSS_REDIS_REGISTER_INFO_KEY, DeviceRegisterInfoDto.class);
        // An empty or absent hash returns without setting the flag, so this check repeats on every
        // startup.
        if (MapUtils.isEmpty(map)) {
            logger.warn("run, no device register info in redis");
            return;
        }
        // 3. 逐条保存
        for (DeviceRegisterInfoDto dto : map.values()) {
            // 3.1 根据 deviceId 判断设备是否已经存在，如果存在，则忽略
            DeviceRegisterInfoDto infoDto = deviceRegisterInfoService.getByDeviceId(dto.getDeviceId());
            // Only unknown device IDs are saved, so a rerun after a partial copy skips the records
            // already stored.
            if (infoDto == null) {
                // 3.2 保存
                deviceRegisterInfoService.save(dto);
            }
        }
        // 4. 标记已经迁移
        ccs.putObject(CCS_KEY_MOVED, true);
        logger.info("run, all device owner records moved from mysql to redis");
    }
    
}
