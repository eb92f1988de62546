// Stand-in for Glide's Lifecycle (an AAR): the listeners told of start, stop and destroy.
package com.bumptech.glide.manager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class Lifecycle {
    public final Set<Object> listeners = new CopyOnWriteArraySet<>();

    public void addListener(Object listener) {
        listeners.add(listener);
    }
}
