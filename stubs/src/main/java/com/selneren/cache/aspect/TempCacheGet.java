/*
 * Stand-in for an outside caching aspect that no registry serves (see README, "Stubs"): the
 * annotation alone; the methods it marks run uncached.
 */
package com.selneren.cache.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TempCacheGet {

    String key();

    boolean contextual() default true;
}
