package com.valdanix.rss.service.impl;

import com.valdanix.das.msg.IMsg;

/**
 * 消息处理的service接口
 *
 */
public interface IMessageProcessService {
	
    /**
     * 消息处理
     * @param message 消息
     */
    void processMsg(IMsg message);

}
