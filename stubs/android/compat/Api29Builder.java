/*
 * Stand-in for emoji2 and core internals merged into the app, under names no served version has.
 */
package compat;

/** Builds a content info on API 29. */
public class Api29Builder extends BaseBuilder {
}
