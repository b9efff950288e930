/*
 * Selects which analytics tracker the application's getTracker returns.
 */
package ru.rennolix.antitow;

public enum TrackerType {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER
}
