package app.screens;

import com.jalnoto.over.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class EmptyParamsRequest extends x1.k_2 {
  public EmptyParamsRequest(MainActivity a, int m, String url, w1.n_2.b_2 s, w1.n_2.a_2 e) {
    super(m, url, s, e);
  }

  @Override
  public Map<String, String> getParams() {
    return new HashMap<>();
  }
}
