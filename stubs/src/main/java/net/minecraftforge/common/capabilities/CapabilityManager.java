// Stand-in for Forge 47: one capability a type.
package net.minecraftforge.common.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CapabilityManager {
    private static final Map<String, Capability<?>> CAPABILITIES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(CapabilityToken<T> type) { return (Capability<T>) get(type.getType()); }

    static Capability<?> get(String type) { return CAPABILITIES.computeIfAbsent(type, ignored -> new Capability<>()); }
}
