/*
 * Builds one Ponder scene as three sections played in sequence: crafting the Rig, refilling a
 * placed Rig, and the Rig carrying a figure around a wall and ledge. Scene time advances only
 * through idle calls, so the order of calls inside each helper is the timeline, and each text is
 * followed by an idle long enough to read it. The first two sections hide their blocks before
 * returning. The carry section drives a PuppetScript across the FLOOR, WALL and LEDGE planes held
 * as constants, widening or narrowing the list of planes per move to steer where the arms can
 * grip.
 */
package dev.evvitia.client.ponder;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.kinetics.crafter.MechanicalCrafterBlockEntity;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import dev.evvitia.registry.EvvitiaItems;
import dev.evvitia.rig.RigTier;

import java.util.List;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.Vec3;

/**
 * Ponder scenes for the Tentacle Rig.
 *
 * <p>The scenes animate {@link RigPuppetElement}, a figure drawn in code.</p>
 */
public final class RigPonderScenes {

    private RigPonderScenes() {}

    /** A floor at height one and a wall plane at x=7, both in scene coordinates. */
    private static final PuppetScript.Face FLOOR = new PuppetScript.Face(
            new Vec3(0, 1, 0), new Vec3(7, 1, 9), new Vec3(0, 1, 0));
    /**
     * Min and max share x=7, so project always returns x=7 while y and z are held 0.2 inside their
     * ranges; for example, (6, 3, -1) projects to (7, 3, 0.2). The normal points in -x, toward the
     * scene interior.
     */
    private static final PuppetScript.Face WALL = new PuppetScript.Face(
            new Vec3(7, 1, 0), new Vec3(7, 6, 5), new Vec3(-1, 0, 0));
    /** The underside of the ledge at y=6. */
    private static final PuppetScript.Face LEDGE = new PuppetScript.Face(
            new Vec3(4, 6, 2), new Vec3(7, 6, 5), new Vec3(0, -1, 0));

    /**
     * Has the static (SceneBuilder, SceneBuildingUtil) shape of a Ponder storyboard. It is wrapped
     * in CreateSceneBuilder to reach the kinetic and crafter helpers used below, on a 9x9 base
     * plate.
     */
    public static void tentacleRig(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("tentacle_rig", "Tentacle Rig");
        scene.configureBasePlate(0, 0, 9);
        scene.scaleSceneView(0.8f);
        scene.showBasePlate();
        scene.idle(10);

        // Each section starts from the scene time left by the one before, so reordering these
        // calls reorders the scene.
        craft(scene, util);
        refill(scene, util);
        carry(scene, util);

        scene.markAsFinished();
    }

    /**
     * Fills a 3x3 grid of Mechanical Crafters with the Rig recipe and crafts it onto the depot at
     * (2, 1, 6).
     */
    private static void craft(CreateSceneBuilder scene, SceneBuildingUtil util) {
        Selection grid = util.select().fromTo(3, 1, 6, 5, 3, 6);
        Selection depot = util.select().position(2, 1, 6);
        // The crafters stay still while being filled; crafting starts only once the checkerboard
        // speeds are set further down.
        scene.world().setKineticSpeed(grid, 0);
        scene.world().showSection(grid.add(depot), Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(80)
                .text("A Tentacle Rig is built on Mechanical Crafters: a Backtank in the middle, four Tentacles at the corners")
                .pointAt(util.vector().blockSurface(util.grid().at(3, 2, 6), Direction.NORTH))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(20);

        ItemLike[][] rows = {
                { EvvitiaItems.TENTACLE.get(), AllItems.PRECISION_MECHANISM.get(), EvvitiaItems.TENTACLE.get() },
                { AllBlocks.BRASS_CASING.get(), AllItems.COPPER_BACKTANK.get(), AllBlocks.BRASS_CASING.get() },
                { EvvitiaItems.TENTACLE.get(), AllItems.COPPER_SHEET.get(), EvvitiaItems.TENTACLE.get() },
        };
        // The result is set on a single crafter of the grid, the corner at x=3, y=1 that sits
        // beside the depot.
        scene.world().setCraftingResult(util.grid().at(3, 1, 6), EvvitiaItems.COPPER_TENTACLE_RIG.asStack());
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // recipe columns run from x=5 down to x=3, rows from y=3 down to y=1
                BlockPos pos = util.grid().at(5 - col, 3 - row, 6);
                // With the column and row mapping, rows[0][0] goes to (5, 3, 6) as a Tentacle, and
                // rows[1][1] goes to (4, 2, 6) as the Copper Backtank.
                ItemStack stack = new ItemStack(rows[row][col]);
                // Only the centre slot gets a right-click hint, shown holding the Backtank stack.
                if (row == 1 && col == 1)
                    scene.overlay().showControls(util.vector().blockSurface(pos, Direction.NORTH), Pointing.DOWN, 20)
                            .rightClick()
                            .withItem(stack);
                // A copy is inserted so that the stack handed to the hint overlay is kept separate
                // from the one placed in the crafter.
                scene.world().modifyBlockEntity(pos, MechanicalCrafterBlockEntity.class,
                        be -> be.getInventory().insertItem(0, stack.copy(), false));
                // At 4 ticks per slot, the nine slots take 36 ticks to fill.
                scene.idle(4);
            }
        }
        scene.idle(30);
        // adjacent crafters turn in opposite directions, in a checkerboard
        scene.world().setKineticSpeed(grid, -48f);
        // Cells whose x+y is odd are flipped to +48: (3,2), (4,1), (4,3) and (5,2). The other five
        // keep -48, so every pair of side-by-side crafters turns in opposite directions.
        for (int x = 3; x <= 5; x++)
            for (int y = 1; y <= 3; y++)
                if ((x + y) % 2 == 1)
                    scene.world().multiplyKineticSpeed(util.select().position(x, y, 6), -1);
        // Leaves time for the crafting animation to finish before the result text.
        scene.idle(120);
        scene.overlay().showText(70)
                .text("The Rig lands on the depot. A Netherite Backtank makes a Netherite Rig: longer Reach, half the Air")
                .pointAt(util.vector().topOf(util.grid().at(2, 1, 6)))
                .placeNearTarget()
                .colored(PonderPalette.GREEN)
                .attachKeyFrame();
        scene.idle(80);
        scene.world().hideSection(grid.add(depot), Direction.UP);
        scene.idle(15);
    }

    /**
     * Places a Rig as a Backtank and refills it from a turning shaft above.
     */
    private static void refill(CreateSceneBuilder scene, SceneBuildingUtil util) {
        BlockPos rig = util.grid().at(1, 1, 1);
        Selection tank = util.select().position(rig);
        Selection motor = util.select().position(1, 2, 1);
        // Both start still, so no refill is implied until the shaft has appeared.
        scene.world().setKineticSpeed(tank.add(motor), 0);
        scene.world().showSection(tank, Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(70)
                .text("Use a Rig on a block to place it. A placed Rig is a Backtank")
                .pointAt(util.vector().blockSurface(rig, Direction.NORTH))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(80);
        scene.world().showSection(motor, Direction.DOWN);
        scene.idle(10);
        // The Rig and the shaft are set turning together, in the same tick as the refill text.
        scene.world().setKineticSpeed(tank.add(motor), 64f);
        scene.overlay().showText(80)
                .text("A turning shaft above refills its Air. This is the only way to refill a Rig")
                .pointAt(util.vector().blockSurface(util.grid().at(1, 2, 1), Direction.NORTH))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(90);
        // The click hint on the Rig's top illustrates the pickup described by the next text.
        scene.overlay().showControls(util.vector().topOf(rig), Pointing.DOWN, 40).rightClick();
        scene.idle(10);
        scene.overlay().showText(60)
                .text("Use it with an empty hand to pick it up again, with its Air, enchantments and settings")
                .pointAt(util.vector().blockSurface(rig, Direction.NORTH))
                .placeNearTarget();
        scene.idle(70);
        scene.world().hideSection(tank.add(motor), Direction.UP);
        scene.idle(15);
    }

    /**
     * Shows the Rig carrying the puppet up a wall, under a ledge and back down to the floor.
     */
    private static void carry(CreateSceneBuilder scene, SceneBuildingUtil util) {
        // Shows the wall column at x=7 (y 1 to 5, z 0 to 4) and the ledge slab at y=6. These
        // blocks back the WALL and LEDGE planes the puppet grips.
        scene.world().showSection(util.select()
                .fromTo(7, 1, 0, 7, 5, 4)
                .add(util.select().fromTo(4, 6, 2, 7, 6, 4)), Direction.DOWN);
        scene.idle(10);
        Vec3 start = new Vec3(2.5, 1, 1.5);
        RigPuppetElement puppet = new RigPuppetElement(RigTier.COPPER, start, -90f);
        // The element and the script get the same start and yaw, so the script's tracked body
        // position matches where the element is drawn. A reach of 3.2 limits which face points the
        // arms may take.
        PuppetScript rig = new PuppetScript(scene, puppet, start, -90f, 3.2);
        rig.show(15);
        rig.idle(20);
        scene.overlay().showText(70)
                .text("Worn in the chest slot, the Rig carries you. Double Jump to activate it")
                .pointAt(start.add(0, 1.8, 0))
                .placeNearTarget()
                .attachKeyFrame();
        rig.idle(40);
        // Only the floor is offered, so all arms grip the floor before the body rises to y=2.5.
        rig.activate(1.5, List.of(FLOOR));
        rig.idle(30);
        scene.overlay().showText(70)
                .text("Tentacles grip floors, walls and ceilings. You move where you look, Space goes up, Sneak goes down")
                .pointAt(new Vec3(3.5, 2.5, 1.5))
                .placeNearTarget()
                .attachKeyFrame();
        // The floor and the wall are both offered, so arms can move onto the wall as the body
        // nears x=7.
        rig.move(new Vec3(5.4, 2.5, 1.5), 36, List.of(FLOOR, WALL));
        rig.idle(10);
        rig.move(new Vec3(5.6, 4.0, 1.5), 30, List.of(FLOOR, WALL));
        rig.idle(20);
        scene.overlay().showText(70)
                .text("Look up at a wall to climb it. The hands stay free the whole time")
                .pointAt(new Vec3(7, 4.5, 1))
                .placeNearTarget()
                .attachKeyFrame();
        rig.idle(30);
        // The floor is dropped from the list here, so arms no longer target it and move to the
        // wall and the ledge underside.
        rig.move(new Vec3(5.6, 3.8, 2.4), 20, List.of(WALL, LEDGE));
        rig.move(new Vec3(4.9, 3.5, 2.4), 16, List.of(WALL, LEDGE));
        rig.idle(10);
        scene.overlay().showText(80)
                .text("Under a ledge the Rig simply hangs on. Holding still, moving and climbing all use the Backtank's Air")
                .pointAt(new Vec3(5.5, 6, 2.4))
                .placeNearTarget()
                .attachKeyFrame();
        rig.idle(90);
        scene.overlay().showText(90)
                .text("Double Jump again to be Set Down: the Rig lowers you to the floor and Stows. With no floor in Reach, it lets go")
                .pointAt(new Vec3(4.9, 4.5, 2.4))
                .placeNearTarget()
                .attachKeyFrame();
        rig.idle(40);
        // Ends at y=1.0, the starting height, with the floor offered again so arms plant on it
        // during the descent.
        rig.move(new Vec3(4.9, 1.0, 2.4), 40, List.of(WALL, FLOOR));
        rig.idle(6);
        // Stowing comes after the move and a short idle, so the arms release only once the body is
        // back on the floor.
        rig.stow();
        rig.idle(70);
        scene.overlay().showText(70)
                .text("Out of Air, the Rig only Crawls slowly down to the nearest floor. Refill it in time")
                .pointAt(new Vec3(4.9, 2.0, 2.4))
                .placeNearTarget()
                .colored(PonderPalette.RED);
        // The final idle holds the last text on screen before the scene is marked finished.
        rig.idle(80);
    }
}
