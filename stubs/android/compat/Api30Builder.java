/*
 * Stand-in for emoji2 and core internals merged into the app, under names no served version has.
 */
package compat;

/** Builds a content info on API 30 and later. */
public class Api30Builder extends BaseBuilder {
}
