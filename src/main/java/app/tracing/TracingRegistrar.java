package app.tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrarProcessor;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the factory of each named Firebase component in TracingComponentFactory so its creation is
 * traced. The output keeps the registrar's order.
 */
public class TracingRegistrar implements ComponentRegistrarProcessor {
  @Override
  public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
    List<Component<?>> output = new ArrayList<>();

    for (Component<?> component : registrar.getComponents()) {
      if (component.getName() == null) {
        // only named components get a trace section
        output.add(component);
        continue;
      }
      // The copy keeps the name, interfaces, dependencies, instantiation, type and published
      // events; only its factory is wrapped.
      output.add(
          ((Component) component).withFactory(
              new TracingComponentFactory(component.getName(), component)));
    }

    return output;
  }
}
