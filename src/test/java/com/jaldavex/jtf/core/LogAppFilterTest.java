/*
 * Tests LogAppFilter by changing logapp.filter and logs.path in the PropertyConfigurer properties,
 * which the filter reads. Because those properties outlive the test, restore sets the filter back
 * to 0 and drops the log path after each test. One test writes two requests into a temporary
 * folder and checks the file once the appender is stopped; the other checks that nothing is
 * written while the filter is off.
 */
package com.jaldavex.jtf.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.calrafen.core.config.PropertyConfigurer;

/**
 * The request log: with logapp.filter=1, one line per request in &lt;logs&gt;/app/requetes.log,
 * with the site of the request's host; the request goes on either way.
 */
class LogAppFilterTest {

    /**
     * Changes made here reach every reader of the same Properties instance; restore undoes them.
     */
    private final Properties settings = PropertyConfigurer.getInstance().getProperties();

    @AfterEach
    void restore() {
        settings.setProperty("logapp.filter", "0");
        settings.remove("logs.path");
    }

    @Test
    void oneLinePerRequest(@TempDir final Path logs) throws Exception {
        settings.setProperty("logapp.filter", "1");
        settings.setProperty("logs.path", logs.toString());
        final LogAppFilter filter = new LogAppFilter();
        for (String uri : new String[] {"/a.kjsp", "/b.kjsp"}) {
            final MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
            request.setServerName("localhost");
            final MockFilterChain chain = new MockFilterChain();
            filter.doFilter(request, new MockHttpServletResponse(), chain);
            // The chain got the very request the filter received, so the filter passed it on
            // unchanged.
            assertEquals(request, chain.getRequest());
        }
        // Switching the setting off stops the appender, which writes what it holds.
        settings.setProperty("logapp.filter", "0");
        // Called only for its side effect of reading the setting again; its boolean result is
        // ignored.
        filter.isActivated();
        final List<String> lines = Files.readAllLines(logs.resolve("app" + File.separator + "requetes.log"),
                StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        // Fields in the line are separated by semicolons. This pins the "site" field, the two
        // empty fields and the URI of the first request, and prints the line if the check fails.
        assertTrue(lines.get(0).contains(";site;;;/a.kjsp;"), lines.get(0));
        assertTrue(lines.get(1).contains("/b.kjsp"));
    }

    @Test
    void noLogWhenOff(@TempDir final Path logs) throws Exception {
        settings.setProperty("logs.path", logs.toString());
        final MockFilterChain chain = new MockFilterChain();
        new LogAppFilter().doFilter(new MockHttpServletRequest("GET", "/"), new MockHttpServletResponse(), chain);
        // With the filter off, not even the "app" folder under the log path is created.
        assertEquals(false, Files.exists(logs.resolve("app")));
        assertTrue(chain.getRequest() != null);
    }
}
