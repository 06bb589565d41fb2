/* Stand-in for NeoForge's IKeyConflictContext: when a key mapping is live, and which others it clashes with. */
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
