// Stand-in for NeoForge's TicketSet: the packed chunk positions one owner forces, non-ticking and ticking.
package net.neoforged.neoforge.common.world.chunk;

import java.util.Set;

public record TicketSet(Set<Long> nonTicking, Set<Long> ticking) {
}
