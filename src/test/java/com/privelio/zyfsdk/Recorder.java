package com.privelio.zyfsdk;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper: a listener of any SDK callback interface that keeps the name of each call and the
 * argument of the last one, and a bounded wait for them on Robolectric's paused main looper.
 */
final class Recorder<L> {
    final L listener;
    final List<String> calls = new CopyOnWriteArrayList<>();
    private volatile Object argument;

    Recorder(Class<L> type) {
        listener = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            if (args != null) argument = args[0];
            return null;
        }));
    }

    /** Idles the main looper until one of the named calls (any call when none is named) came, 10 s at most. */
    Recorder<L> await(String... names) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && calls.stream().noneMatch(c -> names.length == 0 || Arrays.asList(names).contains(c))) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    <T> T result() {
        return (T) argument;
    }
}
