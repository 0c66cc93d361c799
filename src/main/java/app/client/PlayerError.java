/*
 * Names three player error kinds, with no data or behavior attached.
 */
package app.client;

public enum PlayerError {
    PLAYER_UPDATE_MISMATCH, NULL_PLAYER, TOO_MANY_PLAYERS
}
