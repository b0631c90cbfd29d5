// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.item;

import net.minecraft.sounds.SoundEvent;

public class RecordItem extends Item {
    private final int analogOutput;
    private final SoundEvent sound;
    private final int lengthInSeconds;

    /**
     * Takes no item properties, unlike Minecraft's constructor.
     */
    public RecordItem(int analogOutput, SoundEvent sound, int lengthInSeconds) {
        this.analogOutput = analogOutput;
        this.sound = sound;
        this.lengthInSeconds = lengthInSeconds;
    }

    public int m_43049_() { return analogOutput; }

    public int m_43036_() { return lengthInSeconds * 20; }

    public SoundEvent m_43051_() { return sound; }
}
