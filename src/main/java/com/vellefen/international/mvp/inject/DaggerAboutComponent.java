/*
 * Builds the about screen's injector: the Builder supplies an AboutModule, or a default one when
 * none is given, and inject hands the activity a presenter taken straight from the module through
 * the factory's static proxy, with nothing cached between calls.
 */
package com.vellefen.international.mvp.inject;

import com.vellefen.international.mvp.v2.AboutActivity;
import com.vellefen.international.mvp.v2.AboutActivity_MembersInjector;

import dagger.internal.Preconditions;

/** Dagger component for the about screen: each inject gives the activity a new presenter. */
public final class DaggerAboutComponent implements AboutComponent {
  private final AboutModule aboutModule;

  private DaggerAboutComponent(Builder builder) {
    this.aboutModule = builder.aboutModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static AboutComponent create() {
    return new Builder().build();
  }

  @Override
  public void inject(AboutActivity activity) {
    AboutActivity_MembersInjector.injectPresenter(
        activity, AboutModule_ProvidePresenterFactory.proxyProvidePresenter(aboutModule));
  }

  public static final class Builder {
    private AboutModule aboutModule;

    private Builder() {}

    public AboutComponent build() {
      // Supplying a module is optional: without one, build creates a default AboutModule, so
      // inject never works with a null module.
      if (aboutModule == null) {
        this.aboutModule = new AboutModule();
      }
      return new DaggerAboutComponent(this);
    }

    public Builder aboutModule(AboutModule aboutModule) {
      this.aboutModule = Preconditions.checkNotNull(aboutModule);
      return this;
    }
  }
}
