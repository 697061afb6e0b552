// Stand-in for Firebase Realtime Database (not served by Maven Central): values the server works out
// when it writes them; increment adds to the number already stored, in one step.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static Object increment(double delta) {
        return Collections.singletonMap(".sv", Collections.singletonMap("increment", delta));
    }

    /** The node a write of this value leaves at the path: an increment adds to the number there (else it is the delta). */
    static Object resolve(Object now, Object node) {
        Object sv = node instanceof Map ? ((Map<?, ?>) node).get(".sv") : null;
        if (!(sv instanceof Map)) return node;
        Number delta = (Number) ((Map<?, ?>) sv).get("increment");
        return ClassMapper.toTree(now instanceof Number ? ((Number) now).doubleValue() + delta.doubleValue() : delta);
    }
}
