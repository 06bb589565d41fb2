/* Stand-in for Create's SeatBlock, written from the mod's calls: only the members it uses. */
package com.simibubi.create.content.contraptions.actors.seat;

public class SeatBlock {
}
