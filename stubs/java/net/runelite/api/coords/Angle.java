package net.runelite.api.coords;

/**
 * Stand-in for the plugin API's angle, in 2048ths of a turn.
 */
public record Angle(int angle) {
}
