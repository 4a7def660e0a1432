/*
 * Maps action names to translator factories. Each factory is stored as a registration service
 * through the ServiceRegistry base, and lookups are answered from an immutable map built lazily
 * from the current registrations. The name is the translator class's simple name without its
 * Translator suffix, so FooTranslator registers as Foo, which is the node name
 * ActionTranslator.toTmlAstNode looks up. Map building and clearing are both synchronized on the
 * registry.
 */
package com.ixrevex.taf.compiler.taf;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.ServiceRegistry;

import javax.annotation.Nullable;

import org.osgi.framework.BundleContext;

public final class ActionTranslatorFactoryRegistry
    extends ServiceRegistry<ActionTranslatorFactoryRegistry.ActionTranslatorFactoryRegistration> {

  public static final class ActionTranslatorFactoryRegistration {

    /**
     * Private, so registrations are created only by registerActionTranslatorFactory.
     */
    private ActionTranslatorFactoryRegistration(final String actionName,
        final ActionTranslatorFactory actionTranslatorFactory) {
      this.actionTranslatorFactory = Preconditions.checkNotNull(actionTranslatorFactory);
      this.actionName = Preconditions.checkNotNull(actionName);
    }

    public String getActionName() {
      return actionName;
    }

    public ActionTranslatorFactory getActionTranslatorFactory() {
      return actionTranslatorFactory;
    }

    private final ActionTranslatorFactory actionTranslatorFactory;

    private final String actionName;

  }

  public ActionTranslatorFactoryRegistry(final BundleContext bundleContext) {
    super(ActionTranslatorFactoryRegistration.class, bundleContext);
  }

  @Nullable
  public ActionTranslatorFactory getActionTranslatorFactoryNullable(final String actionName) {
    // Returns null for an unknown name; ActionTranslator.toTmlAstNode turns that into an
    // AstTransformerException.
    return __getCache().get(actionName);
  }

  public void registerActionTranslatorFactory(final Class<? extends ActionTranslator> actionTranslatorClass,
      final ActionTranslatorFactory actionTranslatorFactory) {
    String actionName = actionTranslatorClass.getSimpleName();
    // Remove the "Translator" suffix if required:
    if (actionName.endsWith("Translator")) {
      actionName = actionName.substring(0, actionName.length() - "Translator".length());
    }
    // Register the translator factory as a service.
    _registerService(new ActionTranslatorFactoryRegistration(actionName, actionTranslatorFactory));
  }

  /**
   * Discards the cached map so that the next lookup rebuilds it from the current registrations.
   */
  protected synchronized void _clearCaches() {
    cache = null;
  }

  private synchronized ImmutableMap<String,ActionTranslatorFactory> __getCache() {
    if (cache != null) {
      return cache;
    }
    final ImmutableList<ActionTranslatorFactoryRegistration> registrations = _getRegisteredServices();
    // No registrations cache an empty map, so every lookup returns null until the cache is
    // cleared.
    if (registrations.isEmpty()) {
      cache = ImmutableMap.of();
      return cache;
    }
    // ImmutableMap.Builder.build throws IllegalArgumentException on a repeated key, so two
    // registrations with the same action name make every lookup fail.
    final ImmutableMap.Builder<String,ActionTranslatorFactory> builder = ImmutableMap.builder();
    for (final ActionTranslatorFactoryRegistration registration : registrations) {
      builder.put(registration.getActionName(), registration.getActionTranslatorFactory());
    }
    cache = builder.build();
    return cache;
  }

  @Nullable
  private ImmutableMap<String,ActionTranslatorFactory> cache = null;

}
