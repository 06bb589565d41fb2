package dev.evvitia;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

import standin.MixinBoot;

/** Boots the stand-in loader's mixins before test discovery loads any game class. */
public class MixinSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        MixinBoot.boot();
    }
}
