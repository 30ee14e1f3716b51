/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.stubs;

import com.valdanix.common.service.IMessageQueueService;
import com.valdanix.common.service.ISubscribePublishService;
import com.valdanix.common.service.KafkaMessageQueueService;
import com.valdanix.common.service.KafkaSubscribePublishService;
import com.valdanix.common.service.RedisMessageQueueService;
import com.valdanix.common.service.RedisSubscribePublishService;
import com.valdanix.dms.api.service.IDeviceTenantApiService;
import com.valdanix.dms.ui.IDmsFeignClient;
import com.valdanix.util.kafka.producer.SimpleProducer;
import com.valdanix.util.mongo.BaseMongoRepositoryImpl;
import com.valdanix.util.redis.ICentralCacheService;
import com.valdanix.util.redis.RedisCentralCacheService;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.data.mongo.MongoRepositoriesAutoConfiguration;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.autoconfigure.kafka.KafkaAutoConfiguration;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * The beans the maker's libraries give a service: Redis cache, queue and pub/sub on Boot's Redis
 * settings, Kafka queue and pub/sub on Boot's Kafka settings (spring.kafka.*), the DMS clients
 * at dms.url, and the Mongo repositories under com.valdanix.
 */
@AutoConfiguration(after = {RedisAutoConfiguration.class, KafkaAutoConfiguration.class},
        before = MongoRepositoriesAutoConfiguration.class)
@EnableFeignClients(clients = {IDmsFeignClient.class, IDeviceTenantApiService.class})
@EnableMongoRepositories(basePackages = "com.valdanix", repositoryBaseClass = BaseMongoRepositoryImpl.class)
public class StubsAutoConfiguration {

    @Bean
    public ICentralCacheService centralCacheService(StringRedisTemplate redis) {
        return new RedisCentralCacheService(redis);
    }

    @Bean("MQS")
    public IMessageQueueService redisMessageQueueService(StringRedisTemplate redis) {
        return new RedisMessageQueueService(redis);
    }

    @Bean("kafkaMQS")
    public IMessageQueueService kafkaMessageQueueService(KafkaProperties kafkaProperties) {
        return new KafkaMessageQueueService(kafkaProperties.buildConsumerProperties(null));
    }

    @Bean("SPS")
    public ISubscribePublishService redisSubscribePublishService(StringRedisTemplate redis) {
        return new RedisSubscribePublishService(redis);
    }

    @Bean("kafkaSPS")
    public ISubscribePublishService kafkaSubscribePublishService(KafkaProperties kafkaProperties) {
        return new KafkaSubscribePublishService(new SimpleProducer(kafkaProperties.buildProducerProperties(null)),
                kafkaProperties.buildConsumerProperties(null));
    }
}
