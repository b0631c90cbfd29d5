/*
 * Declares the mod's server config values on one builder and builds SPEC from them, so SPEC has to
 * be built after every define.
 */
package dev.miririo.universaljukebox;

import net.minecraftforge.common.ForgeConfigSpec;

/** Server config: the values apply per world. */
public final class PlaylistConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue ENABLED = BUILDER.define("enabled", true);
    public static final ForgeConfigSpec.BooleanValue LOOP = BUILDER.define("loop", false);
    public static final ForgeConfigSpec.BooleanValue DEBUG = BUILDER.define("debug", false);
    /**
     * Ticks between reads of the container, 1 to 1200, default 20; at 100, the tests show an edit
     * still unnoticed after 50 ticks.
     */
    public static final ForgeConfigSpec.IntValue CHECK_INTERVAL = BUILDER.defineInRange("checkInterval", 20, 1, 1200);

    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private PlaylistConfig() {}
}
