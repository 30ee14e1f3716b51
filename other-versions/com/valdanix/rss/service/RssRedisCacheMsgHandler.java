/*
 * Takes wrapped messages from the DAS-to-DMS queue and passes each inner message to the
 * device-message processor, filling in the fetch and handle steps of AbsCacheMsgHandler.
 */
package com.valdanix.rss.service;

import com.valdanix.das.AbsCacheMsgHandler;
import com.valdanix.das.DasCacheKeys;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.IDmsMsgProcessor;
import com.valdanix.rss.cfg.RssConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RssRedisCacheMsgHandler extends AbsCacheMsgHandler {

	@Autowired
	private RssConfig rssConfig;
	@Autowired
	private IDmsMsgProcessor<IMsg> dmsMsgProcessor;

	@Override
	public IMsg getMsgFromCache() {
		String queueName = DasCacheKeys.getMqsKeyFromDasToDms();
		// If no wrap comes back, null is returned instead of a message.
		CacheMsgWrap wrap = (CacheMsgWrap) rssConfig.getMqs().receiveMessage(queueName, CacheMsgWrap.class);  
		if (wrap != null) {
			return wrap.getMsg();
		}
		return null;
	}

	@Override
	public void handleMsg(IMsg msg) {
		// Null means nothing was received, so the processor is not called.
		if (msg == null) {
			return;
		}
		dmsMsgProcessor.processMsg(msg);
	}
}
