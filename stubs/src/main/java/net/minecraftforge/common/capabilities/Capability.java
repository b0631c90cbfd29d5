// Stand-in for Forge 47.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    boolean registered;

    public boolean isRegistered() { return registered; }
}
