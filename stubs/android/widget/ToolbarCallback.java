/*
 * Stand-in for appcompat's menu internals merged into the app (MenuBuilder, ActionMenuPresenter,
 * Toolbar), whose members no served version keeps.
 */
package widget;

/** A toolbar's menu callback. */
public interface ToolbarCallback {
}
