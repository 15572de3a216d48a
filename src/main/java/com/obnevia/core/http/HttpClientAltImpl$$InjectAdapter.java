package com.obnevia.core.http;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * An injector for HttpClientAltImpl. Note that this
 * is left as a public class in case other code needs to
 * call it. When possible, it's better to disallow direct
 * access to this class because linkers can develop strange
 * optimizations when a class is only referred to using
 * a string literal obtained from {@code getClass().getName()}.
 *
 * This class is public for use by generated code. It should only be
 * used by other injector classes.
 */
public final class HttpClientAltImpl$$InjectAdapter extends Binding<HttpClientAltImpl> implements Provider<HttpClientAltImpl> {
  public HttpClientAltImpl$$InjectAdapter() {
    // The false flag matches the lack of @Singleton, so each injection builds a new instance.
    super("com.obnevia.core.http.HttpClientAltImpl", "members/com.obnevia.core.http.HttpClientAltImpl", false, HttpClientAltImpl.class);
  }

  /**
   * Return the requested object.
   */
  @Override public HttpClientAltImpl get() {
    HttpClientAltImpl result = new HttpClientAltImpl();
    return result;
  }
}
