/*
 * Wraps a Firebase component's factory so each instance it creates is built inside an Android
 * trace section named sectionName. The finally block ends the section even when the delegate
 * factory throws, keeping begin and end calls paired on the thread.
 */
package app.tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import android.os.Trace;

public final class TracingComponentFactory implements ComponentFactory<Object> {
  public final String sectionName;
  public final Component<?> delegate;

  public TracingComponentFactory(String sectionName, Component<?> delegate) {
    this.sectionName = sectionName;
    this.delegate = delegate;
  }

  @Override
  public Object create(ComponentContainer container) {
    try {
      Trace.beginSection(sectionName);
      return delegate.getFactory().create(container);
    } finally {
      Trace.endSection();
    }
  }
}
