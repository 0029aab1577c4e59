/*
 * Stand-in for appcompat's menu internals merged into the app (MenuBuilder, ActionMenuPresenter,
 * Toolbar), whose members no served version keeps.
 */
package compat;

/** A menu provider. */
public interface MenuListener {
}
