/*
 * Pulls wrapped DAS messages from the configured message queue service and hands them to the DMS
 * processor. getMsgFromCache reads one CacheMsgWrap from the DAS-to-DMS queue key and unwraps it.
 * handleMsg forwards any non-null result to processMsg.
 */
package com.valdanix.rss.service;

import com.valdanix.das.AbsCacheMsgHandler;
import com.valdanix.das.DasCacheKeys;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.IDmsMsgProcessor;
import com.valdanix.rss.RssConfig;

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
        CacheMsgWrap wrap = rssConfig.getMqs().receiveMessage(queueName, CacheMsgWrap.class);
        // An empty read yields null instead of a message.
        if(wrap != null)
        	return wrap.getMsg();
        return null;
    }
    
	@Override
	public void handleMsg(IMsg msg) {
		// Null results from an empty read are ignored here.
		if(msg == null)
            return;
        dmsMsgProcessor.processMsg(msg);
		
	}
}
