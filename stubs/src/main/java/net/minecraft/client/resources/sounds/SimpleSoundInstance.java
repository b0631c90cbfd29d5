// Stand-in for Minecraft 1.20.1.
package net.minecraft.client.resources.sounds;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Record equality here makes two sounds with equal fields equal; Minecraft's class compares by
 * identity.
 */
public record SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, Random random, BlockPos pos)
        implements SoundInstance {}
