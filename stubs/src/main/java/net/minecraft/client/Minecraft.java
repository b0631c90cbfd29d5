// Stand-in for Minecraft 1.20.1: the stand-in's one client, shared by every ServerPlayer.
package net.minecraft.client;

import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    private final SoundManager soundManager = new SoundManager();

    public static Minecraft m_91087_() { return INSTANCE; }

    public SoundManager m_91106_() { return soundManager; }
}
