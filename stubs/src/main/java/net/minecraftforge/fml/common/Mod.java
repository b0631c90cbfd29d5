// Stand-in for Forge 47.
package net.minecraftforge.fml.common;

/**
 * Lacks Forge's runtime retention.
 */
public @interface Mod {
    String value();

    @interface EventBusSubscriber {
        String modid();
    }
}
