// Stand-in for Forge 47.
package net.minecraftforge.common.capabilities;

public class RegisterCapabilitiesEvent {
    public void register(Class<?> type) { CapabilityManager.get(type.getName()).registered = true; }
}
