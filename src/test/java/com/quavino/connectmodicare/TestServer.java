package com.quavino.connectmodicare;

import java.io.IOException;
import java.io.UncheckedIOException;

import server.BackendServer;

/**
 * Test helper: starts the backend replacement (stubs/server) once, in-process on a free localhost
 * port, and points the app at it through the system property api.base.url. MyApplication reads
 * that property when it is created, so call start() before, e.g. from a @BeforeClass method.
 */
public final class TestServer {
    private static String baseUrl;

    private TestServer() {
    }

    /** Returns the server's base URL, ending in "/". */
    public static synchronized String start() {
        if (baseUrl == null) {
            try {
                baseUrl = "http://127.0.0.1:" + BackendServer.start(0).getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("api.base.url", baseUrl);
        }
        return baseUrl;
    }
}
