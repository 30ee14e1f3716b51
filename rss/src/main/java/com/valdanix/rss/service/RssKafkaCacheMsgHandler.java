/*
 * Consumes DAS data from Kafka and feeds it into the DMS processor. At startup it subscribes under
 * group "RSS" to the DAS data topic. Each received string is parsed as a CacheMsgWrap JSON, and
 * the inner message is published to a disruptor whose single event handler is this bean. onEvent
 * then takes each message from the event and passes it to dmsMsgProcessor.
 */
package com.valdanix.rss.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.lmax.disruptor.EventHandler;
import com.valdanix.common.AbstractKafkaMsgListener;
import com.valdanix.common.service.ISubscribePublishService;
import com.valdanix.das.DasTopic;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.IDmsMsgProcessor;
import com.valdanix.rss.RssConfig;
import com.valdanix.util.disruptor.IMessaging;
import com.valdanix.util.disruptor.LmaxDiscuptorMessaging;
import com.valdanix.util.disruptor.ValueEvent;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RssKafkaCacheMsgHandler extends AbstractKafkaMsgListener implements EventHandler<ValueEvent> {
	
	@Autowired
	private RssConfig rssConfig;
	
	@Autowired
    private IDmsMsgProcessor<IMsg> dmsMsgProcessor;
	
	private ISubscribePublishService kafkaSps;
	private static final String RSS_GROUP_ID = "RSS";
	private final Logger LOG = LoggerFactory.getLogger(getClass());

	/**
	 * Built in a field initializer with `this` as the only handler, so every published message
	 * comes back to onEvent; onDestroy stops it.
	 */
	private final IMessaging messagingService = new LmaxDiscuptorMessaging(
			new EventHandler[]{this});

	
	@PostConstruct
    public void init() {
        this.kafkaSps = this.rssConfig.getKafkaSps();
        // The subscription starts only after kafkaSps has been read from config.
        kafkaSps.subscribeMessage(RSS_GROUP_ID, this, Lists.newArrayList(DasTopic.getDasDataTopic()));
    }
	
	@PreDestroy
    private void onDestroy() {
        messagingService.stop();
    }

	@Override
	public void onEvent(ValueEvent event, long sequence, boolean endOfBatch)
			throws Exception {
		// Declared outside the try so the catch block can log whatever message was read.
		IMsg msg = null;
		try {
			msg = (IMsg)event.getValue();
			if(msg != null)
				dmsMsgProcessor.processMsg(msg);
		} catch (Exception e) {
			// Only the exception message is logged, without a stack trace; the failing message is
			// dropped and later events still run.
			LOG.error("handleMsg error. \nmsg content: {}\nexception:{}", msg, e.getMessage());
		}
	}

	@Override
	protected void handleMessage(String topic, String msg) {
		CacheMsgWrap wrap = JSON.parseObject(msg, CacheMsgWrap.class);
        // A null parse result is skipped rather than published.
        if(wrap != null)
            messagingService.publish(wrap.getMsg());
	}

}
