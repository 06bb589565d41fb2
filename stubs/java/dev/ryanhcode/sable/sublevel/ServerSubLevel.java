/* Stand-in for Sable's ServerSubLevel, written from the mod's calls: only the members it uses. */
package dev.ryanhcode.sable.sublevel;

public class ServerSubLevel {
}
