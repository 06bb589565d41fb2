/* Stand-in for Minecraft's DeltaTracker: the partial tick and tick deltas of a frame. */
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DefaultValue(0f);
    DeltaTracker ONE = new DefaultValue(1f);

    float getGameTimeDeltaTicks();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getRealtimeDeltaTicks();

    /** A fixed value for every delta. */
    record DefaultValue(float value) implements DeltaTracker {
        @Override
        public float getGameTimeDeltaTicks() {
            return value;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return value;
        }

        @Override
        public float getRealtimeDeltaTicks() {
            return value;
        }
    }

    /** The game's timer: advanced by elapsed ticks, it keeps the fraction as the partial tick. */
    final class Timer implements DeltaTracker {
        private float deltaTicks;
        private float partialTick;
        private boolean paused;
        private float pausedPartialTick;

        /** Advances by a number of ticks (fractional) and returns how many whole ticks passed. */
        public int advanceTime(float ticks) {
            deltaTicks = ticks;
            partialTick += ticks;
            int whole = (int) partialTick;
            partialTick -= whole;
            return whole;
        }

        public void updatePauseState(boolean paused) {
            if (paused && !this.paused) pausedPartialTick = partialTick;
            this.paused = paused;
        }

        @Override
        public float getGameTimeDeltaTicks() {
            return deltaTicks;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            if (!runsNormally) return 1f;
            return paused ? pausedPartialTick : partialTick;
        }

        @Override
        public float getRealtimeDeltaTicks() {
            return deltaTicks;
        }
    }
}
