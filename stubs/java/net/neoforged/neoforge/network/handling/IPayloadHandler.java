/* Stand-in for NeoForge's IPayloadHandler: what runs when a payload of one type arrives. */
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
