/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.das.pojo;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.valdanix.das.msg.IMsg;

import java.io.Serializable;

/**
 * A message as it travels through queues and topics: its class name beside its content, so that
 * the JSON form turns back into the same message class.
 */
public class CacheMsgWrap implements Serializable {

    private String msgClass;

    private IMsg msg;

    /**
     * The content as read from JSON, until getMsg turns it into msgClass.
     */
    private transient JSONObject msgJson;

    public CacheMsgWrap() {
    }

    public CacheMsgWrap(IMsg msg) {
        this.msg = msg;
        this.msgClass = msg.getClass().getName();
    }

    public String getMsgClass() {
        return msgClass;
    }

    public void setMsgClass(String msgClass) {
        this.msgClass = msgClass;
    }

    public IMsg getMsg() {
        if (msg == null && msgJson != null) {
            try {
                msg = msgJson.toJavaObject(Class.forName(msgClass).asSubclass(IMsg.class));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("unknown message class " + msgClass, e);
            }
        }
        return msg;
    }

    @JSONField(name = "msg")
    public void setMsgJson(JSONObject msgJson) {
        this.msgJson = msgJson;
    }
}
