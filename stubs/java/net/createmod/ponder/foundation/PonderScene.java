/* Stand-in for Ponder's PonderScene: a storyboard's instruction list, played by ticking its instructions in order. */
package net.createmod.ponder.foundation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.foundation.element.PonderElementBase;
import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class PonderScene {
    private final String namespace;
    private final ResourceLocation component;
    private String sceneId = "";
    private final Map<String, String> lang = new LinkedHashMap<>();
    private int textCount;

    private final List<PonderInstruction> schedule = new ArrayList<>();
    private final Deque<PonderInstruction> pending = new ArrayDeque<>();
    private final List<PonderInstruction> active = new ArrayList<>();
    private final List<PonderElementBase> elements = new ArrayList<>();
    private final Set<BlockPos> shown = new HashSet<>();
    private final PonderLevel world = new PonderLevel();
    private int basePlateOffsetX, basePlateOffsetZ, basePlateSize;
    private boolean basePlateShown;
    private float scaleFactor = 1;
    private boolean finished;
    private int currentTime;

    public PonderScene(String namespace, ResourceLocation component) {
        this.namespace = namespace;
        this.component = component;
    }

    public void setTitle(String sceneId, String title) {
        this.sceneId = sceneId;
        lang.put(namespace + ".ponder." + sceneId + ".header", title);
    }

    /** Registers one line of scene text and gives back its lang key. */
    public String addText(String text) {
        String key = namespace + ".ponder." + sceneId + ".text_" + (++textCount);
        lang.put(key, text);
        return key;
    }

    public String getId() {
        return namespace + ":" + sceneId;
    }

    public ResourceLocation getComponent() {
        return component;
    }

    public Map<String, String> getLang() {
        return lang;
    }

    public void addInstruction(PonderInstruction instruction) {
        schedule.add(instruction);
    }

    public List<PonderInstruction> getInstructions() {
        return schedule;
    }

    /** Restarts playback from the first instruction. */
    public void begin() {
        for (PonderElementBase e : elements) e.reset(this);
        elements.clear();
        shown.clear();
        active.clear();
        pending.clear();
        world.restart();
        basePlateShown = false;
        finished = false;
        currentTime = 0;
        for (PonderInstruction i : schedule) i.reset(this);
        pending.addAll(schedule);
    }

    /** One tick: elements first, then every running instruction; a blocking one holds back those after it. */
    public void tick() {
        world.tick();
        for (PonderElementBase e : List.copyOf(elements)) e.tick(this);
        active.removeIf(PonderInstruction::isComplete);
        while (!pending.isEmpty() && active.stream().noneMatch(PonderInstruction::isBlocking)) {
            PonderInstruction next = pending.poll();
            next.onScheduled(this);
            active.add(next);
        }
        for (PonderInstruction i : List.copyOf(active)) i.tick(this);
        currentTime++;
    }

    public boolean isPlaying() {
        return !pending.isEmpty() || active.stream().anyMatch(i -> !i.isComplete());
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void addElement(PonderElementBase element) {
        if (!elements.contains(element)) elements.add(element);
    }

    public <E> List<E> getElements(Class<E> type) {
        return elements.stream().filter(type::isInstance).map(type::cast).toList();
    }

    public PonderLevel getWorld() {
        return world;
    }

    public Set<BlockPos> getShown() {
        return shown;
    }

    public void configureBasePlate(int xOffset, int zOffset, int size) {
        basePlateOffsetX = xOffset;
        basePlateOffsetZ = zOffset;
        basePlateSize = size;
    }

    public int getBasePlateOffsetX() {
        return basePlateOffsetX;
    }

    public int getBasePlateOffsetZ() {
        return basePlateOffsetZ;
    }

    public int getBasePlateSize() {
        return basePlateSize;
    }

    public void showBasePlate() {
        basePlateShown = true;
    }

    public boolean isBasePlateShown() {
        return basePlateShown;
    }

    public void scaleSceneView(float factor) {
        scaleFactor = factor;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }
}
