// Stand-in for Minecraft 1.20.1: named here only as a mixin target.
package net.minecraft.world.level.block.entity;

public class HopperBlockEntity {}
