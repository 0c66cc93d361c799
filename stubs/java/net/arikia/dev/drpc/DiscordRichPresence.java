package net.arikia.dev.drpc;

/**
 * Stand-in for the Discord rich-presence library's presence: the texts and image keys shown.
 */
public class DiscordRichPresence {

    public String details;
    public String largeImageKey;
    public String largeImageText;
    public String smallImageKey;
    public String smallImageText;
}
