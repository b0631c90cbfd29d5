// Stand-in for Minecraft 1.20.1: wraps a Netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public void m_130064_(BlockPos pos) { source.writeInt(pos.m_123341_()).writeInt(pos.m_123342_()).writeInt(pos.m_123343_()); }

    public BlockPos m_130135_() { return new BlockPos(source.readInt(), source.readInt(), source.readInt()); }

    /**
     * A fixed four-byte int here; Minecraft writes a VarInt of one to five bytes.
     */
    public void m_130130_(int value) { source.writeInt(value); }

    public int m_130242_() { return source.readInt(); }

    public void writeFloat(float value) { source.writeFloat(value); }

    public float readFloat() { return source.readFloat(); }

    public void writeBoolean(boolean value) { source.writeBoolean(value); }

    public boolean readBoolean() { return source.readBoolean(); }
}
