/*
 * Supplies RSyntaxTextArea with a token maker for the single key text/tml, creating a new
 * TmlTokenMaker bound to the registries passed at construction on each request. getTokenMakerImpl
 * rejects any other key with IllegalStateException.
 */
package com.ixrevex.terascribe.model.tml;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.Registries;

import java.util.Set;

import org.fife.ui.rsyntaxtextarea.TokenMaker;
import org.fife.ui.rsyntaxtextarea.TokenMakerFactory;

final class TmlTokenMakerFactory extends TokenMakerFactory {
    TmlTokenMakerFactory(final Registries registries) {
        this.registries = Preconditions.checkNotNull(registries);
    }

    @Override
    public Set<String> keySet() {
        return keySet;
    }

    @Override
    protected TokenMaker getTokenMakerImpl(final String key) {
        Preconditions.checkState(keySet.contains(key));
        return new TmlTokenMaker(registries);
    }

    // data fields

    private static final ImmutableSet<String> keySet = ImmutableSet.of("text/tml");

    private final Registries registries;
}
