package app.tracing;

import a8.c_2;
import a8.g_2;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

public class TracingRegistrar implements g_2 {
  @Override
  public List<c_2<?>> a(ComponentRegistrar lib) {
    List<c_2<?>> output = new ArrayList<>();

    for (c_2<?> component : lib.getComponents()) {
      if (component.a == null) {
        // only named components get a trace section
        output.add(component);
        continue;
      }
      output.add(
          new c_2<>(
              component.a,
              component.b,
              component.c,
              component.d,
              component.e,
              new TracingComponent(component.a, component),
              component.g));
    }

    return output;
  }
}
