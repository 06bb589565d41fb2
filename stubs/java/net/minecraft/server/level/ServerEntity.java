/* Stand-in for Minecraft's ServerEntity: sends an entity's position changes as deltas from the codec's base. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.game.VecDeltaCodec;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ServerEntity {

    private final ServerLevel level;
    private final Entity entity;
    private final VecDeltaCodec positionCodec = new VecDeltaCodec();
    /** Each sent position change: the delta from the base the client had. */
    public final List<Vec3> sentDeltas = new ArrayList<>();

    public ServerEntity(ServerLevel level, Entity entity) {
        this.level = level;
        this.entity = entity;
        positionCodec.setBase(entity.position());
    }

    /** Sends the move since the last base, if any, and makes the current position the base. */
    public void sendChanges() {
        Vec3 pos = entity.position();
        Vec3 delta = pos.subtract(positionCodec.getBase());
        if (delta.lengthSqr() > 0) sentDeltas.add(delta);
        positionCodec.setBase(pos);
    }
}
