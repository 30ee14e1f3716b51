/*
 * Spring configuration that gathers the shared services (central cache, two message-queue and two
 * publish-subscribe services, plus a device-management service) and exposes them through getters.
 * The device service is not injected but built once in init from the ZooKeeper connect string.
 */
package com.valdanix.rss;

import com.valdanix.common.service.IMessageQueueService;
import com.valdanix.common.service.ISubscribePublishService;
import com.valdanix.dms.DMS;
import com.valdanix.dms.IDeviceManageService;
import com.valdanix.util.redis.ICentralCacheService;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RssConfig {

	@Value("${zookeeper.connectString}")
	private String zkConnectString;

	@Autowired
	private ICentralCacheService ccs;

	/**
	 * Each interface has more than one bean, so injection picks them by bean name.
	 */
	@Resource(name = "MQS")
	private IMessageQueueService mqs;

	@Resource(name = "SPS")
	private ISubscribePublishService sps;

	@Resource(name = "kafkaSPS")
	private ISubscribePublishService kafkaSps;

	@Resource(name = "kafkaMQS")
	private IMessageQueueService kafkaMqs;

	private IDeviceManageService dms;

	@PostConstruct
	public void init() {
		// Runs after field injection, so zkConnectString is already set here; getDms returns null
		// before this.
		dms = DMS.getService(zkConnectString);
	}

	public IDeviceManageService getDms() {
		return dms;
	}

	public ICentralCacheService getCcs() {
		return ccs;
	}

	public IMessageQueueService getMqs() {
		return mqs;
	}

	public ISubscribePublishService getSps() {
		return sps;
	}

	public ISubscribePublishService getKafkaSps() {
		return kafkaSps;
	}

	public IMessageQueueService getKafkaMqs() {
		return kafkaMqs;
	}

}
