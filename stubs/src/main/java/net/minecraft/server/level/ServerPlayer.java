// Stand-in for Minecraft 1.20.1.
package net.minecraft.server.level;

import java.util.UUID;

public class ServerPlayer {
    private final UUID id = UUID.randomUUID();
    private final ServerLevel level;
    private double x, y, z;

    public ServerPlayer(ServerLevel level) { this.level = level; }

    public ServerLevel m_9236_() { return level; }

    public UUID m_20148_() { return id; }

    /**
     * Stores the position only; Minecraft also moves the bounding box.
     */
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double m_20275_(double x, double y, double z) { return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) + (this.z - z) * (this.z - z); }
}
