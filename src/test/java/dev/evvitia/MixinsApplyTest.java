package dev.evvitia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.MixinBoot;

class MixinsApplyTest {

    @Test
    void everyMixinInTheConfigApplies() {
        Game.open();
        assertEquals(java.util.List.of("evvitia.mixins.json"), MixinBoot.configs());
        // loads every target of every mixin and fails on any mixin that did not apply
        assertDoesNotThrow(MixinBoot::audit);
    }
}
