/*
 * Roles a player can hold; only HIDER and SEEKER count as participants.
 */
package com.mivodex.chameleon.game;

public enum MatchRole {
    NONE,
    HIDER,
    SEEKER,
    SPECTATOR;

    public boolean isParticipant() {
        return this == HIDER || this == SEEKER;
    }
}
