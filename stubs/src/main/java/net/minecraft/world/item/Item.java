// Stand-in for Minecraft 1.20.1: items are numbered in the order they are made.
package net.minecraft.world.item;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Item {
    private static final List<Item> REGISTRY = new CopyOnWriteArrayList<>();

    public Item() { REGISTRY.add(this); }

    public static int m_41393_(Item item) { return REGISTRY.indexOf(item); }

    public static Item m_41445_(int id) { return REGISTRY.get(id); }
}
