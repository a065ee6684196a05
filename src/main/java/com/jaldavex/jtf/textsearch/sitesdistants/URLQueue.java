package com.jaldavex.jtf.textsearch.sitesdistants;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Les files (FIFO) des URL à aspirer, une par niveau de profondeur. Une URL n'entre qu'une fois
 * dans l'ensemble des files, et au plus maxElements URL y entrent (-1 : sans limite).
 */
class URLQueue {

    private final Map<Integer, LinkedList<URL>> files = new HashMap<>();

    private final Set<String> connues = new HashSet<>();

    private int maxElements = -1;

    synchronized void setMaxElements(final int maxElements) {
        this.maxElements = maxElements;
    }

    synchronized void push(final URL url, final int niveau) {
        if ((maxElements == -1 || connues.size() < maxElements) && connues.add(url.toExternalForm())) {
            files.computeIfAbsent(niveau, n -> new LinkedList<>()).addLast(url);
        }
    }

    /**
     * @return la première URL du niveau, retirée de sa file ; null s'il n'y en a plus
     */
    synchronized URL pop(final int niveau) {
        final LinkedList<URL> file = files.get(niveau);
        return file == null || file.isEmpty() ? null : file.removeFirst();
    }

    synchronized int getQueueSize(final int niveau) {
        final LinkedList<URL> file = files.get(niveau);
        return file == null ? 0 : file.size();
    }
}
