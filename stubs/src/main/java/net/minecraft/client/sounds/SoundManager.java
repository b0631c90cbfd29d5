// Stand-in for Minecraft 1.20.1: keeps what plays.
package net.minecraft.client.sounds;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /** Stand-in only: the sounds playing, oldest first. */
    public final Set<SoundInstance> playing = new LinkedHashSet<>();

    public void m_120367_(SoundInstance sound) { playing.add(sound); }

    public void m_120399_(SoundInstance sound) { playing.remove(sound); }
}
