package messaging;

import app.contacts.mapping.InstanceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Writes a Pigeon message for the Dart side: plain values go as they are, lists element by element,
 * and any other object as its identifier in the instance manager, where a new one is added first.
 */
public class Codec {
    public final InstanceManager instanceManager;

    public Codec(InstanceManager instanceManager) {
        this.instanceManager = instanceManager;
    }

    public Object encode(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof byte[] || value instanceof Map) {
            return value;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(encode(item));
            }
            return list;
        }
        Long identifier = instanceManager.getIdentifierForStrongReference(value);
        return identifier != null ? identifier : instanceManager.addHostCreatedInstance(value);
    }
}
