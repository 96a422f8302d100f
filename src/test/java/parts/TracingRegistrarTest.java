package parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Dependency;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.tracing.TracingRegistrar;

/** TracingRegistrar as the processor of a Firebase component runtime: named components are created inside a trace section. */
@RunWith(RobolectricTestRunner.class)
public class TracingRegistrarTest {
    static class Meter {
    }

    static class Engine {
        final Meter meter;

        Engine(Meter meter) {
            this.meter = meter;
        }
    }

    @Test
    public void namedComponentsAreTracedWhenCreatedAndUnnamedOnesPassUnchanged() {
        Component<Meter> meter = Component.builder(Meter.class).factory(c -> new Meter()).build();
        Component<Engine> engine = Component.builder(Engine.class).name("engine").add(Dependency.required(Meter.class))
                .factory(c -> new Engine(c.get(Meter.class))).build();
        // Meter is listed first and engine second, and the processed list keeps that order.
        ComponentRegistrar registrar = () -> Arrays.asList(meter, engine);

        List<Component<?>> processed = new TracingRegistrar().processRegistrar(registrar);
        // An unnamed component is returned as the very same instance.
        assertSame(meter, processed.get(0));
        // A named component is rebuilt, keeping its name and dependencies.
        assertNotSame(engine, processed.get(1));
        assertEquals("engine", processed.get(1).getName());
        assertEquals(engine.getDependencies(), processed.get(1).getDependencies());

        // Clears sections recorded earlier, so only this runtime's sections are counted.
        ShadowTrace.reset();
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run).addComponentRegistrar(registrar)
                .setProcessor(new TracingRegistrar()).build();
        Engine created = runtime.get(Engine.class);
        // The rebuilt factory still resolves its dependency from the runtime.
        assertSame(runtime.get(Meter.class), created.meter);
        // A single "engine" section: the unnamed Meter is created untraced. No current section
        // means it was closed.
        assertEquals(Arrays.asList("engine"), new ArrayList<>(ShadowTrace.getPreviousSections()));
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
    }
}
