/*
 * Routes an outgoing message to the node its target device belongs to. It looks up the device's
 * status through the dms client, drops the message with a warning if the lookup fails or the
 * device is unknown or offline, and otherwise publishes it wrapped on that node's topic.
 */
package com.valdanix.rss.bean;

import com.valdanix.das.DasTopic;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.entity.DeviceStatus;
import com.valdanix.dms.ui.IDmsFeignClient;
import com.valdanix.dto.Result;
import com.valdanix.rss.RssConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 发送消息, 按目标设备所属的节点路由.
 */
@Component
public class MsgSender {

	private static final Logger LOG = LoggerFactory.getLogger(MsgSender.class);

	@Autowired
	private RssConfig rssConfig;
	@Autowired
	private IDmsFeignClient dmsFeignClient;

	/**
	 * 消息发送.
	 * 
	 * @param msg 待发送的消息
	 */
	public void sendToQueue(IMsg msg) {
		// A null message is dropped silently, with no lookup or log.
		if (msg == null) {
			return;
		}
		// 1 根据msg内的[设备类别码+设备ID]信息, 通过dms查询其所属的nodeId
		Result<DeviceStatus> deviceStatusResult = dmsFeignClient.getDeviceStatus(msg.getTargetDeviceType() + msg.getTargetDeviceId());
		// Only a return code of 1 counts as failure; any other code goes on to read the result.
		if (1 == deviceStatusResult.getRc()) {
			LOG.warn("can not send msg: invoke dms interface faild, error msg: {}", deviceStatusResult.getErr());
			return;
		}
		DeviceStatus deviceStatus = deviceStatusResult.getRet();
		// Without a status there is no node id to build the topic from.
		if (null == deviceStatus) {
			LOG.warn("can not send msg: deviceStatus not found, nodeId is unknown");
			return;
		}
		// 设备是否在线
		if (!deviceStatus.isConnected()) {
			LOG.warn("can not send msg: device is not connected.");
			return;
		}
		// 2 发出kafka消息
		String nodeId = deviceStatus.getNodeId();
		String mqsKey = DasTopic.getDasNodeTopic(nodeId);
		CacheMsgWrap wrap = new CacheMsgWrap(msg);
		// The record key is the source device id, not the target's.
		rssConfig.getKafkaSps().publishMessage(mqsKey, msg.getSourceDeviceId(), wrap);
	}

}
