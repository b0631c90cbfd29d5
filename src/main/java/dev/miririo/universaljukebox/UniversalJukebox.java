/*
 * Sets up the mod: it registers the server-side PlaylistConfig, the JukeboxAdapter capability and
 * the playback network.
 */
package dev.miririo.universaljukebox;

import com.mojang.logging.LogUtils;

import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(UniversalJukebox.MOD_ID)
public final class UniversalJukebox {
    public static final String MOD_ID = "universaljukebox";
    public static final Logger LOGGER = LogUtils.getLogger();

    public UniversalJukebox() {
        // The SERVER config type holds the ENABLED, LOOP, CHECK_INTERVAL and DEBUG values read by
        // PlaylistManager.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, PlaylistConfig.SPEC);
        FMLJavaModLoadingContext.get().getModEventBus()
                .addListener((RegisterCapabilitiesEvent event) -> event.register(JukeboxAdapter.class));
        PlaybackNetwork.register();
    }
}
