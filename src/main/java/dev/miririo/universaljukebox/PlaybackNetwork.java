/*
 * Carries Playback messages from the server to one player's client over a single Forge
 * SimpleChannel. register must run before send, because the channel field stays null until then. A
 * message is written as position, numeric item id or -1, volume and the JukeChunk flag, and decode
 * reads them back in that same order.
 */
package dev.miririo.universaljukebox;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.RecordItem;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Tells players' clients to play or stop a disc at a jukebox. */
public final class PlaybackNetwork {
    private static final String VERSION = "1";
    private static SimpleChannel channel;

    /** Play the disc at the position, or stop with a null disc. */
    record Playback(BlockPos pos, RecordItem disc, float volume, boolean jukeChunkAudio) {
        void encode(FriendlyByteBuf buffer) {
            buffer.m_130064_(pos);
            // -1 encodes a null disc, which tells the client to stop; decode maps any negative id
            // back to null.
            buffer.m_130130_(disc == null ? -1 : Item.m_41393_(disc));
            buffer.writeFloat(volume);
            buffer.writeBoolean(jukeChunkAudio);
        }

        static Playback decode(FriendlyByteBuf buffer) {
            BlockPos pos = buffer.m_130135_();
            int disc = buffer.m_130242_();
            // Java evaluates arguments left to right, so readFloat runs before readBoolean,
            // matching the write order.
            return new Playback(pos, disc < 0 ? null : (RecordItem) Item.m_41445_(disc), buffer.readFloat(), buffer.readBoolean());
        }
    }

    static void register() {
        // Both sides accept only an equal VERSION, so a client and a server with different values
        // refuse the channel.
        channel = NetworkRegistry.newSimpleChannel(new ResourceLocation(UniversalJukebox.MOD_ID, "playback"),
                () -> VERSION, VERSION::equals, VERSION::equals);
        // Only clients receive this message, so a dedicated server never loads PlaybackClient.
        channel.registerMessage(0, Playback.class, Playback::encode, Playback::decode, (message, context) -> {
            // enqueueWork moves the handling off the network thread onto the main thread.
            context.get().enqueueWork(() -> PlaybackClient.handle(message));
            context.get().setPacketHandled(true);
        });
    }

    static void send(ServerPlayer player, Playback message) {
        channel.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    private PlaybackNetwork() {}
}
