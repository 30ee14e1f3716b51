/*
 * Relays raw message maps from the "das.push.message" queue to the DAS raw-data Kafka topic.
 * getMsgFromCache does the whole job: it reads one map, republishes it unchanged, and always
 * returns null. Because no IMsg is ever produced, handleMsg has nothing to process.
 */
package com.valdanix.rss.service;

import com.valdanix.das.AbsCacheMsgHandler;
import com.valdanix.das.DasTopic;
import com.valdanix.das.msg.IMsg;
import com.valdanix.rss.RssConfig;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RssRedisRawMessageMsgHandler extends AbsCacheMsgHandler {
	
    // 将原始报文信息推送到Redis中时使用的队列
    public static final String DATA_SAVE_TOPIC = "das.push.message";
    
    @Autowired
    private RssConfig rssConfig;
	
    @SuppressWarnings("unchecked")
	@Override
    public IMsg getMsgFromCache() {
        // A raw Map type is requested, hence the unchecked suppression.
        Map map = rssConfig.getMqs().receiveMessage(DATA_SAVE_TOPIC, Map.class);
        if (map != null) {
            // Nothing is published when the queue returns null.
            rssConfig.getKafkaSps().publishMessage(DasTopic.getDasRawDataTopic(), map);
        }
        return null;
    }

    @Override
    public void handleMsg(IMsg msg) {
        // 此handleMsg逻辑不在此处调用
    }
}
