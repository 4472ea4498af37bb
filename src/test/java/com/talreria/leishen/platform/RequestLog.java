package com.talreria.leishen.platform;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * While open, counts the app's HTTP calls to each host: OkHttp asks the JVM's proxy selector, with
 * the host only, once for each call, as the app builds a client for each. The test's own
 * AppHost.get, on the test's thread, is left out.
 */
final class RequestLog extends ProxySelector implements AutoCloseable {
    private final ProxySelector system = ProxySelector.getDefault();
    private final Thread test = Thread.currentThread();
    private final Map<String, AtomicInteger> calls = new ConcurrentHashMap<>();

    RequestLog() {
        ProxySelector.setDefault(this);
    }

    @Override
    public List<Proxy> select(URI uri) {
        if (uri.getScheme().startsWith("http") && Thread.currentThread() != test) {
            calls.computeIfAbsent(uri.getHost(), host -> new AtomicInteger()).incrementAndGet();
        }
        return system.select(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException e) {
        system.connectFailed(uri, address, e);
    }

    int calls(String host) {
        AtomicInteger count = calls.get(host);
        return count == null ? 0 : count.get();
    }

    @Override
    public void close() {
        ProxySelector.setDefault(system);
    }
}
