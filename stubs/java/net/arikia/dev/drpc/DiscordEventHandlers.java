package net.arikia.dev.drpc;

/**
 * Stand-in for the Discord rich-presence library's event handlers (Discord presence runs only on
 * Windows): the client registers no handlers.
 */
public class DiscordEventHandlers {
}
