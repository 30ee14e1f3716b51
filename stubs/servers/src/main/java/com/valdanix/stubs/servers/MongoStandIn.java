/* Stand-in: an in-memory MongoDB server for local runs and tests, not part of the program. */
package com.valdanix.stubs.servers;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Starts mongo-java-server with an in-memory backend.
 * Port: system property {@code mongo.port}, default 27017, on 127.0.0.1.
 */
public final class MongoStandIn {

    private static MongoServer forTests;

    private MongoStandIn() {
    }

    public static MongoServer start(String host, int port) {
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind(host, port);
        return server;
    }

    /** One server per JVM on a free port; use getConnectionString() for the client URI. */
    public static synchronized MongoServer startForTests() {
        if (forTests == null) {
            forTests = start("127.0.0.1", 0);
        }
        return forTests;
    }

    public static int portFromProperties() {
        return Integer.getInteger("mongo.port", 27017);
    }

    public static void main(String[] args) throws InterruptedException {
        MongoServer server = start("127.0.0.1", portFromProperties());
        System.out.println("MongoDB stand-in ready on " + server.getConnectionString());
        Thread.currentThread().join();
    }
}
