/* Stand-in: launcher of the Kafka, MongoDB and DMS stand-ins for local runs and tests, not part of the program. */
package com.valdanix.stubs.servers;

import com.sun.net.httpserver.HttpServer;
import de.bwaldvogel.mongo.MongoServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.test.EmbeddedKafkaKraftBroker;

import java.nio.file.Path;

/**
 * Starts Kafka (kafka.port, default 9092), MongoDB (mongo.port, default 27017) and the DMS
 * (dms.port, default 8090; start-up data from dms.data) and blocks until killed
 * (the JVM's exit frees the ports; Kafka deletes its own temporary log directory).
 */
public final class StandInServers {

    private static final Logger LOG = LoggerFactory.getLogger(StandInServers.class);

    private StandInServers() {
    }

    public static void main(String[] args) throws Exception {
        EmbeddedKafkaKraftBroker kafka = KafkaBroker.start(KafkaBroker.portFromProperties());
        LOG.info("Kafka stand-in ready on {}", kafka.getBrokersAsString());

        MongoServer mongo = MongoStandIn.start("127.0.0.1", MongoStandIn.portFromProperties());
        LOG.info("MongoDB stand-in ready on {}", mongo.getConnectionString());

        String data = System.getProperty("dms.data");
        if (data != null) {
            DmsServer.load(Path.of(data));
        }
        HttpServer dms = DmsServer.start(DmsServer.portFromProperties());
        LOG.info("DMS stand-in ready on http://127.0.0.1:{}", DmsServer.port(dms));
        Thread.currentThread().join();
    }
}
