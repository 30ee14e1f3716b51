/*
 * Filters incoming DAS messages and republishes valid ones to two publish services: the
 * subscribe-publish service and the Kafka service. Both services are read from RssConfig in init,
 * so processMsg depends on init having run first. Connection messages are dropped, and device
 * messages without a source device id or message code are dropped. Each remaining message is
 * wrapped once and sent to device-specific topics on both services. sendMsg does not publish at
 * all; it hands the message to MsgSender's queue.
 */
package com.valdanix.rss.service;

import com.google.common.base.Strings;
import com.valdanix.common.service.ISubscribePublishService;
import com.valdanix.das.msg.DasConnectionMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.DmsTopics;
import com.valdanix.dms.IDeviceMessageService;
import com.valdanix.dms.IDmsMsgProcessor;
import com.valdanix.dms.KkDmsTopics;
import com.valdanix.rss.RssConfig;
import com.valdanix.rss.bean.MsgSender;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("rss")
public class RssDeviceMessageService implements IDmsMsgProcessor<IMsg>, IDeviceMessageService {
    private static final Logger LOG = LoggerFactory.getLogger(RssDeviceMessageService.class);

    @Autowired
    private RssConfig rssConfig;

    @Autowired
    private MsgSender msgSender;

    /**
     * Null until init copies it from RssConfig.
     */
    ISubscribePublishService sps;

    ISubscribePublishService kafkaSps;

    @PostConstruct
    public void init() {
        this.sps = this.rssConfig.getSps();
        this.kafkaSps = this.rssConfig.getKafkaSps();
    }

    @Override
    public void processMsg(IMsg msg) {
        // Connection messages are never forwarded to either service.
        if (msg instanceof DasConnectionMsg) {
            return;
        }
        if (msg instanceof DeviceMsg) {
            // This check applies only to DeviceMsg; other IMsg types reach the publish steps even
            // if these fields are empty.
            if (Strings.isNullOrEmpty(msg.getSourceDeviceId()) || Strings.isNullOrEmpty(msg.getMsgCode())) {
                LOG.warn("sourceDeviceId is null or msgCode is null:{}", msg);
                return;
            }
        }
        String topic = DmsTopics.getTopicWhenPublish(msg.getSourceDeviceType(), msg.getSourceDeviceId());
        // The same wrap instance is published to both services.
        CacheMsgWrap wrap = new CacheMsgWrap(msg);
        LOG.info("Rss publish DeviceMessage\n{}", msg);
        sps.publishMessage(topic, wrap);
        //kafka
        String kafkaTopic = KkDmsTopics.getTopicWhenPublish(msg.getSourceDeviceType(), msg.getSourceDeviceId());
        // The source device id, read back through the wrap, is passed with the Kafka publish
        // alongside the wrap itself.
        kafkaSps.publishMessage(kafkaTopic, wrap.getMsg().getSourceDeviceId(), wrap);
    }


    @Override
    public void sendMsg(IMsg msg) {
        // Sending to a device goes through MsgSender, separate from the publish path in
        // processMsg.
        msgSender.sendToQueue(msg);
    }


}
