/*
 * Phases a match moves through, with checks for which phases count as active and which allow hider
 * or seeker actions.
 */
package com.mivodex.chameleon.game;

public enum MatchPhase {
    IDLE,
    LOBBY,
    HIDE,
    HUNT,
    RESULTS;

    public boolean isActiveMatch() {
        return this == HIDE || this == HUNT || this == RESULTS;
    }

    public boolean allowsHiderAbilities() {
        return this == HIDE || this == HUNT;
    }

    public boolean allowsSeekerGun() {
        return this == HUNT;
    }
}
