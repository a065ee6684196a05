package com.jaldavex.jtf.textsearch.sitesdistants;

import java.util.LinkedList;

/**
 * La file (FIFO) des pages aspirées qui attendent d'être indexées : leur code HTML et leur URL.
 */
class QueueFluxHTML {

    /** Une page aspirée. */
    static class FluxHTML {

        private final String page;

        private final String url;

        FluxHTML(final String page, final String url) {
            this.page = page;
            this.url = url;
        }

        String getPage() {
            return page;
        }

        String getUrl() {
            return url;
        }
    }

    private final LinkedList<FluxHTML> pages = new LinkedList<>();

    synchronized void push(final String page, final String url) {
        pages.addLast(new FluxHTML(page, url));
    }

    /**
     * @return la première page, retirée de la file ; null si la file est vide
     */
    synchronized FluxHTML pop() {
        return pages.isEmpty() ? null : pages.removeFirst();
    }

    synchronized int getTaille() {
        return pages.size();
    }
}
