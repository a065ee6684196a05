package com.drarinor.utils;

/**
 * The context of the current thread: the one of the HTTP request being served (set by
 * {@link com.drarinor.utils.filter.ContexteFilter}), or one made for a treatment without request.
 */
public final class ContexteUtil {

    private static final ThreadLocal<ContexteUniv> CONTEXTE = new ThreadLocal<>();

    /**
     * The context of the thread; a context without request is made when there is none.
     */
    public static ContexteUniv getContexteUniv() {
        if (CONTEXTE.get() == null) {
            setContexteSansRequete();
        }
        return CONTEXTE.get();
    }

    /**
     * Gives the thread this context; the one it had is released.
     */
    public static void setContexteUniv(final ContexteUniv ctx) {
        if (CONTEXTE.get() != ctx) {
            releaseContexteUniv();
        }
        CONTEXTE.set(ctx);
    }

    /**
     * Gives the thread a new context without request, for a batch or a thread of its own.
     */
    public static void setContexteSansRequete() {
        releaseContexteUniv();
        CONTEXTE.set(new ContexteUniv(""));
    }

    public static boolean isContexteRequeteHttp() {
        return CONTEXTE.get() != null && CONTEXTE.get().getRequeteHTTP() != null;
    }

    /**
     * Releases the context of the thread (its connection goes back to the pool) and forgets it.
     */
    public static void releaseContexteUniv() {
        final ContexteUniv ctx = CONTEXTE.get();
        if (ctx != null) {
            ctx.release();
            CONTEXTE.remove();
        }
    }
}
