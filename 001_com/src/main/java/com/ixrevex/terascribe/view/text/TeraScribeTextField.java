package com.ixrevex.terascribe.view.text;

/**
 * The contract for a text-based field that supports TeraScribe-specific extensions.
 */
public interface TeraScribeTextField extends TeraScribeTextComponent {}
