/* Stand-in for Ponder's SceneBuilder: appends a scene's instructions as a storyboard runs. */
package net.createmod.ponder.api.scene;

import java.util.function.Consumer;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.createmod.ponder.foundation.instruction.TickingInstruction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class SceneBuilder {
    protected final PonderScene scene;
    private final WorldInstructions world;
    private final OverlayInstructions overlay;

    public SceneBuilder(PonderScene scene) {
        this.scene = scene;
        this.world = new WorldInstructions(scene);
        this.overlay = new OverlayInstructions(scene);
    }

    public PonderScene getScene() {
        return scene;
    }

    public WorldInstructions world() {
        return world;
    }

    public OverlayInstructions overlay() {
        return overlay;
    }

    public void title(String sceneId, String title) {
        scene.setTitle(sceneId, title);
    }

    public void configureBasePlate(int xOffset, int zOffset, int basePlateSize) {
        scene.configureBasePlate(xOffset, zOffset, basePlateSize);
    }

    public void scaleSceneView(float factor) {
        scene.scaleSceneView(factor);
    }

    public void showBasePlate() {
        addInstruction(PonderInstruction.simple(PonderScene::showBasePlate));
    }

    /** Waits {@code ticks} before the instructions after it start. */
    public void idle(int ticks) {
        addInstruction(new TickingInstruction(true, ticks) {});
    }

    public void markAsFinished() {
        addInstruction(PonderInstruction.simple(s -> s.setFinished(true)));
    }

    public void addInstruction(PonderInstruction instruction) {
        scene.addInstruction(instruction);
    }

    public static class WorldInstructions {
        protected final PonderScene scene;

        public WorldInstructions(PonderScene scene) {
            this.scene = scene;
        }

        /**
         * The fade direction is ignored in this stub, and the positions join the shown set at
         * once, unlike Ponder, which fades the section in from that side over several ticks.
         */
        public void showSection(Selection selection, Direction fadeInDirection) {
            scene.addInstruction(PonderInstruction.simple(s -> selection.forEach(s.getShown()::add)));
        }

        /**
         * The direction is ignored here too, and the positions leave the shown set at once, where
         * Ponder fades the section out toward that side.
         */
        public void hideSection(Selection selection, Direction fadeOutDirection) {
            scene.addInstruction(PonderInstruction.simple(s -> selection.forEach(s.getShown()::remove)));
        }

        public <T extends BlockEntity> void modifyBlockEntity(BlockPos pos, Class<T> type, Consumer<T> modifier) {
            scene.addInstruction(PonderInstruction.simple(s -> {
                BlockEntity be = s.getWorld().getBlockEntity(pos);
                if (type.isInstance(be)) modifier.accept(type.cast(be));
            }));
        }
    }

    public static class OverlayInstructions {
        protected final PonderScene scene;

        public OverlayInstructions(PonderScene scene) {
            this.scene = scene;
        }

        public TextElementBuilder showText(int duration) {
            TextElementBuilder text = new TextElementBuilder(scene, duration);
            scene.addInstruction(text);
            return text;
        }

        public InputElementBuilder showControls(Vec3 sceneSpace, Pointing direction, int duration) {
            InputElementBuilder input = new InputElementBuilder(sceneSpace, direction, duration);
            scene.addInstruction(input);
            return input;
        }
    }

    /** A text box shown for a while; the builder is the instruction itself. */
    public static class TextElementBuilder extends TickingInstruction {
        private final PonderScene scene;
        private String key;
        private Vec3 pointAt;
        private PonderPalette color = PonderPalette.WHITE;
        private boolean nearTarget;
        private boolean keyFrame;

        TextElementBuilder(PonderScene scene, int duration) {
            super(false, duration);
            this.scene = scene;
        }

        public TextElementBuilder text(String defaultText) {
            key = scene.addText(defaultText);
            return this;
        }

        public TextElementBuilder pointAt(Vec3 vec) {
            pointAt = vec;
            return this;
        }

        public TextElementBuilder placeNearTarget() {
            nearTarget = true;
            return this;
        }

        public TextElementBuilder colored(PonderPalette color) {
            this.color = color;
            return this;
        }

        public TextElementBuilder attachKeyFrame() {
            keyFrame = true;
            return this;
        }

        public String getKey() {
            return key;
        }

        public Vec3 getPointAt() {
            return pointAt;
        }

        public PonderPalette getColor() {
            return color;
        }

        public boolean isNearTarget() {
            return nearTarget;
        }

        public boolean isKeyFrame() {
            return keyFrame;
        }
    }

    /** An input hint (mouse button, held item) shown for a while. */
    public static class InputElementBuilder extends TickingInstruction {
        private final Vec3 sceneSpace;
        private final Pointing direction;
        private boolean leftClick, rightClick;
        private ItemStack item = ItemStack.EMPTY;

        InputElementBuilder(Vec3 sceneSpace, Pointing direction, int duration) {
            super(false, duration);
            this.sceneSpace = sceneSpace;
            this.direction = direction;
        }

        public InputElementBuilder rightClick() {
            rightClick = true;
            return this;
        }

        public InputElementBuilder leftClick() {
            leftClick = true;
            return this;
        }

        public InputElementBuilder withItem(ItemStack stack) {
            item = stack;
            return this;
        }

        public Vec3 getSceneSpace() {
            return sceneSpace;
        }

        public Pointing getDirection() {
            return direction;
        }

        public boolean isRightClick() {
            return rightClick;
        }

        public boolean isLeftClick() {
            return leftClick;
        }

        public ItemStack getItem() {
            return item;
        }
    }
}
