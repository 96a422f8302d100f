package app.tracing;

import a8.c_2;
import a8.d_2;
import a8.f;

import android.os.Trace;

public final class TracingComponent implements f {
  public final String sectionName;
  public final c_2 delegate;

  public TracingComponent(String sectionName, c_2 delegate) {
    this.sectionName = sectionName;
    this.delegate = delegate;
  }

  @Override
  public Object b(d_2 container) {
    try {
      Trace.beginSection(sectionName);
      return delegate.f.b(container);
    } finally {
      Trace.endSection();
    }
  }
}
