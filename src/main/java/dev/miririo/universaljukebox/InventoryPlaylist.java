package dev.miririo.universaljukebox;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Reads a playlist from the discs of a container. */
public final class InventoryPlaylist {
    /** A disc and its length in ticks. */
    public record Disc(RecordItem item, int duration) {}

    /** The slots holding a record, in slot order; empty for null or a block entity that is no container. */
    static List<PlaylistCursor.Entry<Disc>> read(BlockEntity storage) {
        List<PlaylistCursor.Entry<Disc>> discs = new ArrayList<>();
        if (storage instanceof Container container) {
            for (int slot = 0; slot < container.m_6643_(); slot++) {
                if (container.m_8020_(slot).m_41720_() instanceof RecordItem record) {
                    discs.add(new PlaylistCursor.Entry<>(slot, new Disc(record, record.m_43036_())));
                }
            }
        }
        return discs;
    }

    private InventoryPlaylist() {}
}
