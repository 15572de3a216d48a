package com.obnevia.core.http;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * An injector for HttpClientImpl. Note that this
 * is left as a public class in case other code needs to
 * call it. When possible, it's better to disallow direct
 * access to this class because linkers can develop strange
 * optimizations when a class is only referred to using
 * a string literal obtained from {@code getClass().getName()}.
 *
 * This class is public for use by generated code. It should only be
 * used by other injector classes.
 */
public final class HttpClientImpl$$InjectAdapter extends Binding<HttpClientImpl> implements Provider<HttpClientImpl> {
  public HttpClientImpl$$InjectAdapter() {
    // The true flag mirrors the @Singleton on HttpClientImpl, so every injection shares one pooled
    // client.
    super("com.obnevia.core.http.HttpClientImpl", "members/com.obnevia.core.http.HttpClientImpl", true, HttpClientImpl.class);
  }

  /**
   * Return the requested object.
   */
  @Override public HttpClientImpl get() {
    HttpClientImpl result = new HttpClientImpl();
    return result;
  }
}
