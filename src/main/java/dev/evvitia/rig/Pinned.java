/*
 * Plain value record; held and calm are both derived from calmUntil alone.
 */
package dev.evvitia.rig;

import java.util.UUID;

/**
 * Who is holding an entity still, and until when it stays calm once dropped.
 * @param calmUntil game time: zero while held, the calm deadline once dropped
 */
public record Pinned(UUID holder, long calmUntil) {
    public boolean held() {
        return calmUntil == 0;
    }

    /** Whether the entity is still held or within its calm period. */
    public boolean calm(long gameTime) {
        // The deadline tick itself no longer counts as calm.
        return held() || gameTime < calmUntil;
    }
}
