package com.ralrofen.sociality.lib.config;

/**
 * Shared page names for the classes that implement it. The code spells them as literals, so
 * it declares none.
 */
public interface ActivityIntentConfig {
}
