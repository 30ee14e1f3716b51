/*
 * Moves raw maps from the "das.push.message" queue to the DAS raw-data Kafka topic.
 * getMsgFromCache does the forwarding itself and always returns null, and handleMsg is empty.
 */
package com.valdanix.rss.service;

import com.valdanix.das.AbsCacheMsgHandler;
import com.valdanix.das.DasTopic;
import com.valdanix.das.msg.IMsg;
import com.valdanix.rss.cfg.RssConfig;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RssRedisRawMessageMsgHandler extends AbsCacheMsgHandler {


	public static final String DATA_SAVE_TOPIC = "das.push.message";

	@Autowired
	private RssConfig rssConfig;

	@Override
	public IMsg getMsgFromCache() {
		Map msg= (Map) rssConfig.getMqs().receiveMessage(DATA_SAVE_TOPIC, Map.class);
		if (msg != null) {
			rssConfig.getKafkaSps().publishMessage(DasTopic.getDasRawDataTopic(), msg);
		}
		return null ;
	}
	@Override
	public void handleMsg(IMsg msg) {
	}
}
