/*
 * Tests that loading extension contexts from a classpath folder through
 * ApplicationContextManager.refresh merges list, map and overriding beans into the core context,
 * and that a load that fails is retried. Each test calls load with its own folder, so the contexts
 * are static state shared by every test, and reset points the manager back at the default location
 * once all tests are done. Holder and Override are public nested beans whose instances the asserts
 * read back from the loaded contexts.
 */
package com.jaldavex.jtf.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.calrafen.core.context.OverridedContextBean;
import com.calrafen.extension.ExtensionConfigurer;

/**
 * The cross-context merges: ListToAddBean, MapToAddBean and OverridedContextBean beans of an
 * extension context change the beans of the core context when the contexts load.
 */
class ApplicationContextManagerTest {

    private static void load(final String folder) {
        final ExtensionConfigurer configurer = new ExtensionConfigurer();
        configurer.setLocation("classpath*:" + folder + "/*.xml");
        ApplicationContextManager.refresh(configurer);
    }

    @AfterAll
    static void reset() {
        // A configurer with no location set makes the next load use the default location again, so
        // later test classes do not see the test folders' beans.
        ApplicationContextManager.refresh(new ExtensionConfigurer());
    }

    @Test
    void extensionBeansMergeIntoCoreBeans() {
        load("merge-contexts");
        // The core bean "menu" now equals a one-element list holding the extension's entry.
        assertEquals(Collections.singletonList("ext-entry"), ApplicationContextManager.getCoreContextBean("menu"));
        assertEquals(Arrays.asList("a", "b"),
                ((Holder) ApplicationContextManager.getCoreContextBean("holder")).getItems());
        assertEquals(Collections.singletonMap("newsletter", "on"), ApplicationContextManager.getCoreContextBean("services"));
        // The merge of an absent bean is not mandatory: it is skipped and the contexts load.
        assertEquals(null, ApplicationContextManager.getCoreContextBean("absent"));
    }

    @Test
    void overridingBeanReplacesTheNamedBean() {
        load("merge-contexts");
        final Object override = ApplicationContextManager.getBean("ext", "extLayout");
        assertSame(override, ApplicationContextManager.getBean("core", "layout"));
        assertSame(override, ApplicationContextManager.getCoreContextBean("layout"));
        // Keys join the bean id and the context id with '#'. The single key shows that the
        // overriding instance is counted once, under its own extension, even though core "layout"
        // resolves to it too.
        final Map<String, Override> all = ApplicationContextManager.getAllBeansOfType(Override.class);
        assertEquals(Collections.singleton("extLayout#ext"), all.keySet());
    }

    @Test
    void failingMandatoryMergeStopsTheLoad() {
        // A mandatory merge that cannot be applied makes refresh throw IllegalStateException,
        // instead of being skipped as "absent" is.
        assertThrows(IllegalStateException.class, () -> load("merge-mandatory"));
    }

    @Test
    void failedLoadIsRetried() {
        assertThrows(RuntimeException.class, () -> load("failing-contexts"));
        // The next look-up loads the contexts again, from the default location.
        assertNotNull(ApplicationContextManager.getCoreContextBean("extensionManager"));
    }

    /**
     * getItems hands out the live list, so after load it shows whatever the merge put into it
     * ("a", "b").
     */
    public static class Holder {
        private final List<Object> items = new ArrayList<>();

        public List<Object> getItems() {
            return items;
        }
    }

    /**
     * Carries its own ids and the ids of the bean it replaces, as OverridedContextBean requires.
     * The test expects core "layout" to resolve to the "extLayout" instance of "ext".
     */
    public static class Override implements OverridedContextBean {
        private String idBean;
        private String idExtension;
        private String idBeanToOverride;
        private String idExtensionToOverride;

        public String getIdBean() { return idBean; }
        public void setIdBean(String idBean) { this.idBean = idBean; }
        public String getIdExtension() { return idExtension; }
        public void setIdExtension(String idExtension) { this.idExtension = idExtension; }
        public String getIdBeanToOverride() { return idBeanToOverride; }
        public void setIdBeanToOverride(String id) { this.idBeanToOverride = id; }
        public String getIdExtensionToOverride() { return idExtensionToOverride; }
        public void setIdExtensionToOverride(String id) { this.idExtensionToOverride = id; }
    }
}
