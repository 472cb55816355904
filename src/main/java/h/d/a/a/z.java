package h.d.a.a;

/**
 * Empty final class with no fields, methods or behaviour.
 */
public final class z {}
