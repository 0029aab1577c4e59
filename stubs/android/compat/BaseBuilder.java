/*
 * Stand-in for emoji2 and core internals merged into the app, under names no served version has.
 */
package compat;

/** Builds a content info. */
public class BaseBuilder {
}
