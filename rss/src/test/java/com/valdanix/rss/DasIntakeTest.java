/*
 * Integration tests for bean rss's intake and sending paths. DAS device data read from Kafka or
 * from a Redis list is republished on a Redis channel and a Kafka topic. Raw messages pushed to a
 * Redis list reach the DAS raw data topic unchanged. A Dubbo caller sends to devices, and only
 * targets whose DMS status says connected reach the node topic. The assertions check both what
 * arrives and that dropped messages never show up.
 */
package com.valdanix.rss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.das.DasCacheKeys;
import com.valdanix.das.DasTopic;
import com.valdanix.das.msg.DasConnectionMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.DmsTopics;
import com.valdanix.dms.IDeviceMessageService;
import com.valdanix.dms.KkDmsTopics;
import com.valdanix.rss.service.RssRedisRawMessageMsgHandler;
import com.valdanix.stubs.servers.DmsServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.dubbo.config.ReferenceConfig;
import org.apache.dubbo.config.bootstrap.DubboBootstrap;
import org.apache.dubbo.config.spring.ServiceBean;
import org.apache.dubbo.rpc.model.FrameworkModel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;

/**
 * DAS data over Kafka and the Redis queue, raw messages, and sending to a device over Dubbo, all
 * through bean "rss".
 */
@ExtendWith(OutputCaptureExtension.class)
class DasIntakeTest extends RssTestSupport {

    @Autowired
    private StringRedisTemplate redis;

    @Autowired
    private RedisConnectionFactory connectionFactory;

    /**
     * The exported Dubbo service; its first exported URL gives the port that the test caller
     * connects to directly.
     */
    @Autowired
    private ServiceBean<?> dubboService;

    @Test
    void publishesDasDataFromKafkaOnRedisAndKafka() throws Exception {
        String id = unique("D");
        BlockingQueue<String> channel = subscribe(DmsTopics.getTopicWhenPublish("DA", id));
        // This DeviceMsg has no msg code, so it is dropped.
        send(DasTopic.getDasDataTopic(), id, wrap(msg(new DeviceMsg(), "DA", id, null)));
        DasConnectionMsg das = new DasConnectionMsg();
        das.setDasNodeId(unique("N"));
        // Connection messages from DAS are dropped and published nowhere.
        send(DasTopic.getDasDataTopic(), id, wrap(das));
        send(DasTopic.getDasDataTopic(), id, wrap(msg(new DeviceMsg(), "DA", id, "01")));

        // Only the 01 message reaches the Kafka topic.
        assertEquals(1, await(KkDmsTopics.getTopicWhenPublish("DA", id), id, value -> true).size());
        String published = channel.poll(TIMEOUT.toSeconds(), TimeUnit.SECONDS);
        assertEquals("01", JSON.parseObject(published, CacheMsgWrap.class).getMsg().getMsgCode());
        // The second poll waits 1 second and must find nothing, so neither dropped message reached
        // the Redis channel.
        assertNull(channel.poll(1, TimeUnit.SECONDS));
        // The topic built from a null type and id stays empty too.
        assertTrue(records(KkDmsTopics.getTopicWhenPublish(null, null)).isEmpty());
    }

    /**
     * Subscribes to one Redis pub/sub channel and collects each message body as a string.
     */
    private BlockingQueue<String> subscribe(String topic) throws InterruptedException {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(connectionFactory);
        container.addMessageListener((message, pattern) -> received.add(new String(message.getBody())), new ChannelTopic(topic));
        container.afterPropertiesSet();
        container.start();
        // Redis pub/sub keeps no messages for late subscribers, so the method waits until the
        // container is listening before any test send.
        while (!container.isListening()) {
            Thread.sleep(50);
        }
        return received;
    }

    @Test
    void publishesDasDataFromTheRedisQueue() {
        String id = unique("D");
        // Pushes onto the DAS-to-DMS list key, the queue path instead of Kafka.
        redis.opsForList().leftPush(DasCacheKeys.getMqsKeyFromDasToDms(), wrap(msg(new DeviceMsg(), "DQ", id, "01")));
        // The record is unwrapped back to an IMsg to check that its concrete type and id survive
        // the trip.
        IMsg published = unwrap(await(KkDmsTopics.getTopicWhenPublish("DQ", id), id, value -> true).get(0));
        assertInstanceOf(DeviceMsg.class, published);
        assertEquals(id, published.getSourceDeviceId());
    }

    @Test
    void forwardsRawMessagesUnchanged() {
        JSONObject raw = new JSONObject(Map.of("device", unique("D"), "bytes", "0a0b0c"));
        redis.opsForList().leftPush(RssRedisRawMessageMsgHandler.DATA_SAVE_TOPIC, raw.toJSONString());
        // Compared as parsed JSON, so the key order of the forwarded text does not matter.
        await(DasTopic.getDasRawDataTopic(), null, value -> raw.equals(JSON.parseObject(value)));
    }

    @Test
    void sendsToConnectedDevicesThroughDubbo(CapturedOutput output) {
        String node = unique("N");
        String connected = unique("D");
        String offline = unique("D");
        // Status ids are target type DV followed by the id, which matches the target that toDevice
        // sets.
        DmsServer.putStatus("DV" + connected, node, true);
        DmsServer.putStatus("DV" + offline, node, false);
        ReferenceConfig<IDeviceMessageService> reference = new ReferenceConfig<>();
        reference.setInterface(IDeviceMessageService.class);
        reference.setUrl("dubbo://127.0.0.1:" + dubboService.getExportedUrls().get(0).getPort());
        // A separate FrameworkModel keeps the test caller's Dubbo state apart from the
        // application's own.
        DubboBootstrap caller = DubboBootstrap.newInstance(new FrameworkModel());
        caller.application("rss-test-caller").reference(reference).start();
        try {
            IDeviceMessageService service = reference.get();
            // Offline and unknown targets are refused with a log line, and nothing is sent for
            // them.
            service.sendMsg(toDevice(offline, "S1"));
            assertTrue(output.getOut().contains("can not send msg: device is not connected."));
            service.sendMsg(toDevice(unique("D"), "S2"));
            assertTrue(output.getOut().contains("can not send msg: deviceStatus not found"));
            service.sendMsg(toDevice(connected, "S3"));
        } finally {
            // Destroyed in finally, so the caller's Dubbo resources are released even when an
            // assertion fails.
            caller.destroy();
        }
        await(DasTopic.getDasNodeTopic(node), "S3", value -> true);
        // Only S3 appears on the node's topic, so neither refused send reached it.
        assertEquals(List.of("S3"), keys(DasTopic.getDasNodeTopic(node)));
    }

    private static DeviceMsg toDevice(String id, String source) {
        // The source id works as a label, S1 to S3, and becomes the record key on the node topic.
        DeviceMsg msg = msg(new DeviceMsg(), "SR", source, "01");
        msg.setTargetDeviceType("DV");
        msg.setTargetDeviceId(id);
        return msg;
    }
}
