/*
 * Iterative depth-first search from one root that stops at the first back edge and can then report
 * the cycle. Each reached CircleNode gets one DfsNode in nodeMap holding its colour and the node
 * it was reached from. detect() fills this state and records cycleStart, and getCirclePath() reads
 * both afterwards. Only nodes reachable from the root are examined.
 */
package com.calnolio.lisa.util.circle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Erkennt Kreisabhängigkeiten in einem Graph.
 * Funktioniert, indem DepthFirstSearch mit Markierung der duchlaufenen Knoten und Kanten durchgeführt wird.
 * Kreise existieren, wenn eine Rückwarts-Kante gefunden wird (der DFS-Baum bleibt kreisfrei).
 * Im Gegensatz zu einem Tarjan SCC Algorithmus erkennt CircleDetection auch Self-Referenzen.
 * Sobald ein einzelner Zyklus erkannt wurden wird die Suche abgebrochen.
 */
public class CircleDetection {

    private enum VisitState {WHITE, GREY, BLACK}

    private static class DfsNode {
        private VisitState state = VisitState.WHITE;
        private final CircleNode circleNode;
        /**
         * Overwritten whenever a parent pushes this node or closes a cycle through it, so it holds
         * the most recent parent.
         */
        private DfsNode predecessor;

        private DfsNode(final CircleNode circleNode) {
            this.circleNode = circleNode;
        }

        public VisitState getState() {
            return state;
        }

        public void setState(final VisitState state) {
            this.state = state;
        }

        public CircleNode getCircleNode() {
            return circleNode;
        }

        public DfsNode getPredecessor() {
            return predecessor;
        }

        public void setPredecessor(final DfsNode predecessor) {
            this.predecessor = predecessor;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (!(o instanceof DfsNode)) return false;
            final DfsNode dfsNode = (DfsNode) o;
            return !(circleNode != null ? !circleNode.equals(dfsNode.circleNode) : dfsNode.circleNode != null);
        }

        @Override
        public int hashCode() {
            return circleNode != null ? circleNode.hashCode() : 0;
        }
    }

    private final CircleNode root;
    private final Map<CircleNode, DfsNode> nodeMap = new HashMap<>();
    /**
     * Node whose incoming back edge closed the cycle; null until detect() returns true.
     */
    private DfsNode cycleStart;
    private final List<CircleNode> emptyPath = new ArrayList<>();

    public CircleDetection(final CircleNode root) {
        this.root = root;
    }

    /**
     * Walks predecessor links back from cycleStart, prepending each node, until it returns to the
     * start or runs out of predecessors. For edges A→B, B→C, C→B, detect() leaves cycleStart at B
     * with predecessor C, and the walk yields [B, C, B]; a self-loop on A yields [A, A]. Without a
     * detected cycle emptyPath is returned.
     */
    public List<CircleNode> getCirclePath() {
        if (cycleStart == null) {
            return emptyPath;
        }
        DfsNode nextNode = cycleStart;
        List<CircleNode> path = new ArrayList<>();
        path.add(cycleStart.getCircleNode());

        while (true) {
            cycleStart = cycleStart.getPredecessor();
            if (cycleStart == null) {
                break;
            }
            path.add(0, cycleStart.getCircleNode());
            if (cycleStart == nextNode) {
                break;
            }
        }
        return path;
    }

    public boolean detect() {
        Stack<DfsNode> stack = new Stack<>();
        stack.push(nodeFor(root));

        while (!stack.empty()) {
            DfsNode n = stack.pop();

            if (n.getState() == VisitState.GREY) {
                // WHITE = noch nicht besucht; GREY = Besuch angefangen; BLACK = alles besucht.
                // Alle Nachfolger sind abgearbeitet, der Knoten wird jetzt geschlossen.
                n.setState(VisitState.BLACK);
            } else if (n.getState() == VisitState.WHITE) {
                // Pushing the node back under its children makes it pop again as GREY after all of
                // them. GREY nodes are therefore exactly those on the current path, because pushed
                // children stay WHITE until popped.
                n.setState(VisitState.GREY);
                stack.push(n);
                Iterator<? extends CircleNode> kids = n.getCircleNode().getDescendants();
                while (kids.hasNext()) {
                    DfsNode kid = nodeFor(kids.next());
                    // A BLACK child needs nothing. A WHITE child can be pushed by several parents;
                    // the lower copies pop only after the node is BLACK and are skipped.
                    if (kid.getState() == VisitState.WHITE) {
                        stack.push(kid);
                        kid.setPredecessor(n);
                    } else if (kid.getState() == VisitState.GREY) {
                        // Kreis gefunden (der Knoten liegt auf dem aktuellen Pfad)
                        kid.setPredecessor(n);
                        cycleStart = kid;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Keeps one wrapper per CircleNode so colours persist across edges; lookup relies on
     * CircleNode's equals and hashCode.
     */
    private DfsNode nodeFor(final CircleNode circleNode) {
        DfsNode node = nodeMap.get(circleNode);
        if (node == null) {
            node = new DfsNode(circleNode);
            nodeMap.put(circleNode, node);
        }
        return node;
    }
}
