/* Stand-in for Flywheel's PartialModel, written from the mod's calls: only the members it uses. */
package dev.engine_room.flywheel.lib.model.baked;

public class PartialModel {
}
