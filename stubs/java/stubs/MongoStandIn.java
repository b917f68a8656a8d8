/*
 * Stand-in for the MongoDB server: a launcher around the served package de.bwaldvogel:mongo-java-server
 * with its in-memory backend (ExplainingMemoryBackend adds the explain command and collMod's validation options). The program reaches it only through the MongoDB driver, like any server.
 * The port comes from the system property "mongo.port" (default 27017); it listens on 127.0.0.1 only.
 */
package stubs;

import de.bwaldvogel.mongo.MongoServer;

import java.net.InetSocketAddress;

public final class MongoStandIn {

    private MongoStandIn() {
    }

    /** Starts a server on 127.0.0.1 at the given port (0 picks a free one); returns it bound. */
    public static MongoServer start(int port) {
        // Data is lost on shutdown, unlike MongoDB, which stores it on disk.
        MongoServer server = new MongoServer(new ExplainingMemoryBackend());
        server.bind(new InetSocketAddress("127.0.0.1", port));
        return server;
    }

    public static void main(String[] args) throws InterruptedException {
        MongoServer server = start(Integer.getInteger("mongo.port", 27017));
        InetSocketAddress address = server.getLocalAddress();
        System.out.println("Stand-in MongoDB server listening on " + address.getHostString() + ":" + address.getPort());
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
        Thread.currentThread().join();
    }
}
