/*
 * Pairs 23 skill names with a 24-slot enabled table indexed the same way, and the static block
 * turns on every named skill.
 */
package app.client;

public final class Skills {
    public static final String[] SKILL_NAMES = { "Attack", "Defence", "Strength", "Hitpoints", "Ranged", "Prayer", "Magic", "Cooking", "Woodcutting", "Fletching", "Fishing", "Firemaking", "Crafting", "Smithing", "Mining", "Herblore", "Agility", "Thieving", "Slayer", "Farming", "Runecrafting", "Hunter", "Construction" };
    /**
     * One slot longer than SKILL_NAMES; slot 23 has no name and stays false.
     */
    public static final boolean[] SKILL_ENABLED = new boolean[24];

    static {
        // Flags start false, so any index left out here reads as disabled.
        SKILL_ENABLED[0] = true;
        SKILL_ENABLED[1] = true;
        SKILL_ENABLED[2] = true;
        SKILL_ENABLED[3] = true;
        SKILL_ENABLED[4] = true;
        SKILL_ENABLED[5] = true;
        SKILL_ENABLED[6] = true;
        SKILL_ENABLED[7] = true;
        SKILL_ENABLED[8] = true;
        SKILL_ENABLED[9] = true;
        SKILL_ENABLED[10] = true;
        SKILL_ENABLED[11] = true;
        SKILL_ENABLED[12] = true;
        SKILL_ENABLED[13] = true;
        SKILL_ENABLED[14] = true;
        SKILL_ENABLED[15] = true;
        SKILL_ENABLED[16] = true;
        SKILL_ENABLED[17] = true;
        SKILL_ENABLED[18] = true;
        SKILL_ENABLED[19] = true;
        SKILL_ENABLED[20] = true;
        SKILL_ENABLED[21] = true;
        SKILL_ENABLED[22] = true;
    }
}
