package t3.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import app.utils.connman.ConnectionNode;

/**
 * Repairs connection lists written by old versions.
 */
public final class ConnectionListRepair {

    private ConnectionListRepair() {
    }

    /**
     * Trims the names and makes them unique among their siblings (ignoring case).
     */
    public static void normalizeNames(List<ConnectionNode> connections) {
        // Names taken per parent folder; a null parent uuid groups the top-level entries.
        Map<UUID, List<String>> taken = new HashMap<>();
        for (ConnectionNode node : connections) {
            List<String> siblings = taken.computeIfAbsent(node.getParentUuid(), k -> new ArrayList<>());
            // A null name is treated as empty before it is made unique.
            String name = UniqueNames.makeUnique(node.getName() == null ? "" : node.getName().trim(), siblings);
            // Recorded after making it unique, so later siblings avoid this name too.
            siblings.add(name);
            node.setName(name);
        }
    }

    /**
     * Moves each entry behind its parent folder, keeping the order otherwise.
     */
    public static void normalizeOrder(List<ConnectionNode> connections) {
        Set<UUID> ids = new HashSet<>();
        connections.forEach(c -> ids.add(c.getUuid()));
        List<ConnectionNode> pending = new ArrayList<>(connections);
        List<ConnectionNode> ordered = new ArrayList<>();
        Set<UUID> placed = new HashSet<>();
        while (!pending.isEmpty()) {
            // Each pass places every ready entry in list order; a child can share its parent's
            // pass only when it comes after the parent.
            boolean progress = pending.removeIf(c -> {
                // Ready when it has no parent, its parent is not in the list, or its parent is
                // already placed.
                boolean ready = c.getParentUuid() == null || !ids.contains(c.getParentUuid()) || placed.contains(c.getParentUuid());
                if (ready) {
                    ordered.add(c);
                    placed.add(c.getUuid());
                }
                return ready;
            });
            // A pass that places nothing means the rest wait on each other; they are appended so
            // the loop ends.
            if (!progress) {
                // entries in a parent cycle keep their order
                ordered.addAll(pending);
                pending.clear();
            }
        }
        // Changed in place, so the caller's list holds the new order.
        connections.clear();
        connections.addAll(ordered);
    }
}
