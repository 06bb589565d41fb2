/* Stand-in for NeoForge's ConfiguredModel: one blockstate variant, a model file with its rotations, uvlock and weight. */
package net.neoforged.neoforge.client.model.generators;

public final class ConfiguredModel {
    public final ModelFile model;
    public final int rotationX;
    public final int rotationY;
    public final boolean uvLock;
    public final int weight;

    public ConfiguredModel(ModelFile model, int rotationX, int rotationY, boolean uvLock, int weight) {
        if (rotationX % 90 != 0 || rotationY % 90 != 0) throw new IllegalArgumentException("Rotations must be multiples of 90: " + rotationX + ", " + rotationY);
        this.model = model;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.uvLock = uvLock;
        this.weight = weight;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each builder here makes one variant; NeoForge's builder can chain several with nextModel()
     * before build().
     */
    public static class Builder {
        private ModelFile model;
        private int rotationX;
        private int rotationY;
        private boolean uvLock;
        private int weight = 1;

        public Builder modelFile(ModelFile model) {
            this.model = model;
            return this;
        }

        public Builder rotationX(int rotationX) {
            this.rotationX = rotationX;
            return this;
        }

        public Builder rotationY(int rotationY) {
            this.rotationY = rotationY;
            return this;
        }

        public Builder uvLock(boolean uvLock) {
            this.uvLock = uvLock;
            return this;
        }

        public Builder weight(int weight) {
            this.weight = weight;
            return this;
        }

        /** The variant as the one-element array a blockstate mapper returns. */
        public ConfiguredModel[] build() {
            if (model == null) throw new IllegalStateException("No model file set");
            return new ConfiguredModel[] {new ConfiguredModel(model, rotationX, rotationY, uvLock, weight)};
        }
    }
}
