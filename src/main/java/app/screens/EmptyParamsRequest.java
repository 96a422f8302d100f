/*
 * Volley string request whose form parameters are always an empty map, so no fields are encoded
 * into the request. The activity argument is not kept.
 */
package app.screens;

import com.jalnoto.over.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class EmptyParamsRequest extends com.android.volley.toolbox.StringRequest {
  public EmptyParamsRequest(MainActivity a, int m, String url, com.android.volley.Response.Listener s, com.android.volley.Response.ErrorListener e) {
    super(m, url, s, e);
  }

  @Override
  public Map<String, String> getParams() {
    return new HashMap<>();
  }
}
