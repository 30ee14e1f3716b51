/*
 * Takes JSON messages from the DAS data Kafka topic and passes them to the device-message
 * processor on a disruptor thread instead of the Kafka callback thread. handleMessage parses each
 * payload into a CacheMsgWrap and publishes its inner message onto the ring buffer. onEvent is the
 * ring buffer's consumer and hands each message to dmsMsgProcessor. init builds the ring buffer
 * before subscribing, so handleMessage never publishes to a null messagingService. onDestroy stops
 * the ring buffer.
 */
package com.valdanix.rss.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.lmax.disruptor.EventHandler;
import com.valdanix.common.AbstractKafkaMsgListener;
import com.valdanix.das.DasTopic;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.IDmsMsgProcessor;
import com.valdanix.rss.cfg.RssConfig;
import com.valdanix.util.disruptor.IMessaging;
import com.valdanix.util.disruptor.LmaxDiscuptorMessaging;
import com.valdanix.util.disruptor.ValueEvent;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RssKafkaCacheMsgHandler extends AbstractKafkaMsgListener implements EventHandler<ValueEvent> {
	@Autowired
	private RssConfig rssConfig;
	@Autowired
	private IDmsMsgProcessor<IMsg> dmsMsgProcessor;
	
	private static final String RSS_GROUP_ID = "RSS";

	private final Logger LOG = LoggerFactory.getLogger(getClass());
	
	/**
	 * Falls back to 16384 slots when the property is not set.
	 */
	@Value("${disruptor.ringBufferSize:16384}")
	private int ringBufferSize;
	
	private IMessaging messagingService;
	
	@PostConstruct
	public void init() {
		// create lmax messagingService
		messagingService = new LmaxDiscuptorMessaging(ringBufferSize, new EventHandler [] {this});

		// subscribe kafka msg
		rssConfig.getKafkaSps().subscribeMessage(RSS_GROUP_ID, this, Lists.newArrayList(DasTopic.getDasDataTopic()));
	}
	
	@PreDestroy
	private void onDestroy() {
		messagingService.stop();
	}
	
	@Override
	public void onEvent(ValueEvent event, long sequence, boolean endOfBatch) throws Exception {
		// Declared outside the try so the catch can log it; it stays null if the cast fails.
		IMsg msg = null;
		try {
			msg = (IMsg) event.getValue();
			if (msg != null) {
				dmsMsgProcessor.processMsg(msg);
			}
		} catch (Exception e) {
			// The exception is logged and not rethrown, so onEvent returns normally; only its
			// message is logged, not the stack trace.
			LOG.error("handleMsg error. \nmsg content: {}\nexception:{}", msg, e.getMessage());
		}
	}

	@Override
	protected void handleMessage(String topic, String jsonMsg) {
		// A null result is skipped, but fastjson throws on malformed JSON, and that exception
		// leaves handleMessage.
		CacheMsgWrap wrap = JSON.parseObject(jsonMsg, CacheMsgWrap.class);
		if (wrap != null) {
			messagingService.publish(wrap.getMsg());
		}
	}
}
