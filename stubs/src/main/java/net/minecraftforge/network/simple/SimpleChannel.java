// Stand-in for Forge 47: a message sent is encoded, decoded and handled on the one client.
package net.minecraftforge.network.simple;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;

public class SimpleChannel {
    private BiConsumer<Object, FriendlyByteBuf> encoder;
    private Function<FriendlyByteBuf, ?> decoder;
    private BiConsumer<Object, Supplier<Context>> handler;

    /** The stand-in holds one message type. */
    @SuppressWarnings("unchecked")
    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<Context>> handler) {
        this.encoder = (BiConsumer<Object, FriendlyByteBuf>) encoder;
        this.decoder = decoder;
        this.handler = (BiConsumer<Object, Supplier<Context>>) handler;
    }

    public void send(Object target, Object message) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        encoder.accept(message, buffer);
        handler.accept(decoder.apply(buffer), Context::new);
    }

    /** The client's network and main threads are one, so work runs at once. */
    public static class Context {
        public void enqueueWork(Runnable work) { work.run(); }

        public void setPacketHandled(boolean handled) {}
    }
}
